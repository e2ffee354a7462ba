/*
 * Single-method callback receiving one MatchDetails object, returning nothing.
 */
package com.galnobex.mobile.app.callback;

import com.galnobex.mobile.app.model.MatchDetails;

public interface ItemCallback {
    void onItem(MatchDetails matchDetails);
}
