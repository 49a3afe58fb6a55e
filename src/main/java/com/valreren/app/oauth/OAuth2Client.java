/*
 * Builds API URLs from the api_url resource and obtains an application-level token with the
 * client-credentials grant.
 */
package com.valreren.app.oauth;

import android.content.Context;

import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OAuth2Client {

    private final Context context;

    public OAuth2Client(Context context) {
        this.context = context;
    }

    public String getBaseUrl() {
        return context.getString(R.string.api_url);
    }

    public Token getGlobalAccessToken() throws ApiException, IOException {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", context.getString(R.string.api_client_id));
        params.put("client_secret", context.getString(R.string.api_client_secret));
        try {
            // Posts the grant without a bearer token and reads access_token from the JSON reply. A
            // non-200 reply fails in Token.post before this point.
            return new Token(new JSONObject(Token.post(getBaseUrl() + "/oauth/v2/token", null, params)).getString("access_token"));
        } catch (JSONException e) {
            // A reply that isn't JSON or lacks access_token becomes an ApiException, so callers
            // see one error type for bad replies.
            throw new ApiException(e.getMessage());
        }
    }
}
