/*
 * Serializable holder for a contact's code, name, address parts, phone numbers, fax, notes and
 * website, all strings that start null. Implementing Serializable lets an instance be written out
 * whole, for example into a Bundle or Intent extra, which works while every field stays
 * serializable as Strings are.
 */
package com.galnobex.mobile.app.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or changing
 * members makes copies serialized earlier unreadable.
 */
public class ContactDetails implements Serializable
{
    private String code;
    private String name;
    private String address;
    private String city;
    private String state;
    /**
     * Kept as text, so leading zeros and letters in postal codes survive.
     */
    private String zipCode;
    private String country;
    private String mobile;
    private String phone;
    private String fax;
    private String notes;
    private String website;

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCity() {
        return city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMobile() {
        return mobile;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
