/*
 * Single-method callback receiving one ContactDetails object, returning nothing.
 */
package com.galnobex.mobile.app.callback;

import com.galnobex.mobile.app.model.ContactDetails;

public interface DataCallback {
    void onData(ContactDetails contactDetails);
}
