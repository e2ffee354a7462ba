/*
 * Serializable key and value strings, set by the two-argument constructor or left null by the
 * empty one.
 */
package com.galnobex.mobile.app.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable
{
    private String key;
    private String value;

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
