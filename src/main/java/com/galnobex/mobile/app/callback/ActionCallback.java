/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.galnobex.mobile.app.callback;

public interface ActionCallback {
    void onAction();
}
