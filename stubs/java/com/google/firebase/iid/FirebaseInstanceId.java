// Stand-in for Firebase Instance ID: a plain stand-in written for this app (firebase-iid of the
// app's time is not served and there is no token service here). getToken() answers null, as the
// real one does while no token has been issued yet.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token: none here. */
    public String getToken() {
        return null;
    }
}
