/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid, not served here).
 * Written for this app from its callers; it is not the original library.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
