/*
 * Mutable pair of a title and a URL; both are null until set and are stored exactly as given.
 */
package com.galnobex.mobile.app.model;

/**
 * Video with a title and its YouTube watch URL.
 */
public class Video {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
