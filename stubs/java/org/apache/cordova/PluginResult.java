// Stand-in bridge for Apache Cordova, written for this project: a plugin's answer, kept as a JavaScript literal.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String encodedMessage;

    public PluginResult(Status status) {
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = String.valueOf(message);
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.encodedMessage = String.valueOf(message);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON, ready to be put into a script. */
    public String getEncodedMessage() {
        return encodedMessage;
    }
}
