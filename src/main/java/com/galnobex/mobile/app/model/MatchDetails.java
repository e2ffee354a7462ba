/*
 * Serializable holder for a match's name, title and sport and where it is held: venue, city,
 * country and region. All are strings that start null and change only through setters, with no
 * validation.
 */
package com.galnobex.mobile.app.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, changing the members changes the derived one and breaks
 * earlier serialized copies.
 */
public class MatchDetails implements Serializable
{
    private String name;
    private String title;
    private String sport;
    private String venue;
    private String city;
    private String country;
    private String region;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getCity() {
        return city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public void setCity(String city) {
        this.city = city;
    }
}
