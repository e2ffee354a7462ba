/*
 * One form input: its hint, the entered value and a selected flag, each behind plain accessors;
 * selected starts false, while hint and value start null.
 */
package com.galnobex.mobile.app.model;

public class FormField {

    private String hint;
    private String value;
    private boolean selected;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getHint() {
        return hint;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
