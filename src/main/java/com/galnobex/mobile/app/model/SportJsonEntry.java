/*
 * Immutable pair fixed at construction: an asset path and the key that goes with it, both returned
 * exactly as passed.
 */
package com.galnobex.mobile.app.model;

/**
 * Pairs an asset file path with the key that says where its content is stored.
 */
public class SportJsonEntry {

    private String assetPath;
    private String key;

    public SportJsonEntry(String assetPath, String key) {
        this.assetPath = assetPath;
        this.key = key;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getKey() {
        return key;
    }
}
