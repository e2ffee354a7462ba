/*
 * Plain holder for an article's name, date, description and URL, all strings that start null and
 * change only through setters. Nothing checks or formats them, so the date stays whatever text was
 * set.
 */
package com.galnobex.mobile.app.model;

public class Article {

    private String name;
    private String date;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
