/*
 * Holds a card's title, subtitle and footer text, each a string that starts null and is read and
 * written through plain accessors without any checks.
 */
package com.galnobex.mobile.app.model;

public class CardText {
    private String title;
    private String subtitle;
    private String footer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
