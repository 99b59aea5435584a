package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login data the RSDK server confirmed; toString() gives it as JSON.
 */
public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;
    public String token;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("pid", pid).put("pid_prefix", pid_prefix)
                    .put("user_type", user_type).put("token", token).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
