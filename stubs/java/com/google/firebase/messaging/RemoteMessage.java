// Stand-in for Firebase Messaging's RemoteMessage: a plain stand-in written for this app. A push
// message: its data are the String extras of the delivered intent (without the sender's
// "from", "collapse_key" and "google."/"gcm." entries).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !"from".equals(key) && !"collapse_key".equals(key)
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    values.put(key, (String) value);
                }
            }
        }
        this.data = Collections.unmodifiableMap(values);
    }

    public Map<String, String> getData() {
        return data;
    }
}
