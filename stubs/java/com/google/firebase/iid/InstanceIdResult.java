// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid 17, not served by Maven
// Central for the support library): the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * The library's InstanceIdResult also has getId, which gives the instance id itself; this stub
     * has only the token.
     */
    String getToken();
}
