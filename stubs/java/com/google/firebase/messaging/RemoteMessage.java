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
    private final String from;
    private final String messageId;
    private final String collapseKey;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        String sender = null;
        String id = null;
        String collapse = null;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String)) continue;
                String text = (String) value;
                if ("from".equals(key)) {
                    sender = text;
                } else if ("collapse_key".equals(key)) {
                    collapse = text;
                } else if ("google.message_id".equals(key) || "message_id".equals(key)) {
                    id = text;
                } else if (!key.startsWith("google.") && !key.startsWith("gcm.")) {
                    values.put(key, text);
                }
            }
        }
        this.data = Collections.unmodifiableMap(values);
        this.from = sender;
        this.messageId = id;
        this.collapseKey = collapse;
    }

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.from = null;
        this.messageId = null;
        this.collapseKey = null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getCollapseKey() {
        return collapseKey;
    }
}
