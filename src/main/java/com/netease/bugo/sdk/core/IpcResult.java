/*
 * Builds the JSON text answers returned to the game through its callbacks.
 */
package com.netease.bugo.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON text sent back to the game: {"code": 0, "message": ...} on success, {"code": n} else.
 */
public class IpcResult {

    public static String fromMessage(String message) {
        return build(0, message);
    }

    public static String fromCode(int code) {
        return build(code, null);
    }

    private static String build(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // org.json's put with a null value removes the key, so fromCode(1001) gives
            // {"code":1001} with no message.
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
