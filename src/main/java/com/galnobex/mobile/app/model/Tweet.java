/*
 * Mutable holder for one feed post. SportsFeedsActivity.toTweet fills it from either a network
 * post or a stored tweets_list row. Every value stays a string as received, no field is parsed or
 * checked, and a field not set stays null.
 */
package com.galnobex.mobile.app.model;

/**
 * One post of the sports news feed. The creation date is kept as the feed's text, e.g.
 * "Mon Dec 14 10:00:00 +0000 2026", and the counts as plain strings.
 */
public class Tweet {

    /**
     * Holds the post owner's name (tweeter_owner_name), not a headline.
     */
    private String title;
    /**
     * Holds the post text (tweet_text).
     */
    private String description;
    private String createdAt;
    /**
     * Holds the poster's profile picture URL (tweeter_profile_url).
     */
    private String imageUrl;
    private String accountName;
    private String screenName;
    /**
     * Holds the count text as received, e.g. "12", with no parsing into a number.
     */
    private String retweetCount;
    private String favoriteCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getRetweetCount() {
        return retweetCount;
    }

    public void setRetweetCount(String retweetCount) {
        this.retweetCount = retweetCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }
}
