/*
 * Holds an app id and an auth key for a token request.
 */
package com.dranonix.art.generator.http.request;

import java.util.Locale;
import java.util.UUID;

public class TokenGenerateRequest {
    public String appid = "YOUR_APP_ID";
    public String authKey;

    /**
     * authKey stays null until this runs; each call makes a new key from the first 12 characters
     * of a random UUID, followed by t.
     */
    public void setAuthKey(long t) {
        String uuid = UUID.randomUUID()
                .toString()
                .substring(0, 12);

        // t is formatted with ASCII digits.
        authKey = String.format(Locale.US,
                "%s_YOUR_AUTH_KEY_SECRET_%d", uuid, t);
    }

}
