/*
 * Logs the attendee out in the background: it takes the global access token from the API client
 * and posts the basic data to /api/attendee/logout, returning whatever postResource yields as the
 * task result.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

public class ApiLogoutTask extends ApiTask {

    public ApiLogoutTask(ApiTaskListener listener) {
        super(listener);
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client oauth2Client = valrerenContext.getApiManager().getClient();
        Token globalToken = oauth2Client.getGlobalAccessToken();
        return globalToken.postResource(oauth2Client, globalToken, "/api/attendee/logout", valrerenContext.getBasicData(null));
    }

    @Override
    protected Integer getAction() {
        return 48;
    }
}
