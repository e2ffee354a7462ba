/*
 * A label and its text, both public and constructor-set.
 */
package com.galnobex.mobile.app.model;

public class LabeledText {

    public String label;
    public String text;

    public LabeledText(String label, String text) {
        this.label = label;
        this.text = text;
    }
}
