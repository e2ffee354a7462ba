/*
 * Row model for an expandable list: title and subtitle come from the constructor, expanded starts
 * false and changes through setExpanded, and tag defaults to an empty string rather than null.
 */
package com.galnobex.mobile.app.model;

import android.animation.TimeInterpolator;

public class ExpandableItem {

    public String title;
    public String subtitle;
    public boolean expanded = false;
    public TimeInterpolator interpolator;
    public String tag = "";

    public ExpandableItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.interpolator = interpolator;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
