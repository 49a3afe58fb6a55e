/*
 * Hands out API clients and reads the signed-in user's token from private preferences, under the
 * file and key names declared here.
 */
package com.valreren.app.api;

import android.content.Context;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

public class ApiManager {

    public static final String PREFERENCES = "valreren", ACCESS_TOKEN = "access_token";

    private final Context context;

    public ApiManager(Context context) {
        this.context = context;
    }

    public OAuth2Client getClient() {
        return new OAuth2Client(context);
    }

    public Token getToken() throws ApiException {
        // A missing key means nobody signed in; it is reported as ApiException, so tasks route it
        // to onApiError.
        String accessToken = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ACCESS_TOKEN, null);
        if (accessToken == null) {
            throw new ApiException("no user is signed in");
        }
        return new Token(accessToken);
    }
}
