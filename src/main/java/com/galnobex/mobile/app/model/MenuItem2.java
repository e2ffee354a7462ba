/*
 * Menu entry model with a label, a name, an icon URL and an enabled flag; enabled is false until
 * setEnabled(true) runs, and the strings stay null until set.
 */
package com.galnobex.mobile.app.model;

public class MenuItem2 {

    private String label;
    private String name;
    private String iconUrl;
    private boolean enabled;

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
