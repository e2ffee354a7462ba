/*
 * Mutable holder filled through its setters; every field is null until set, and nothing checks or
 * converts the values.
 */
package com.galnobex.mobile.app.model;

/**
 * Sport in the how-to-play list: node id, name (English or Hindi) and image URL.
 */
public class Sport {

    private String nid;
    private String name;
    private String imageUrl;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
