/*
 * Holds a bearer token and sends form-encoded POST requests to the API, returning the reply body
 * as a string.
 */
package com.valreren.app.oauth;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class Token {

    private final String accessToken;

    public Token(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String postResource(OAuth2Client client, Token token, String path, Map<String, String> params) throws ApiException, IOException {
        // Authorizes with the token passed in, and appends the path, such as "/oauth/v2/token", to
        // the client's base URL.
        return post(client.getBaseUrl() + path, token, params);
    }

    static String post(String url, Token token, Map<String, String> params) throws ApiException, IOException {
        Uri.Builder body = new Uri.Builder();
        // Uri.Builder percent-encodes each key and value; {language=en} becomes the body
        // "language=en".
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.appendQueryParameter(param.getKey(), param.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        if (token != null) {
            // Left out when token is null, as for the token request itself.
            connection.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
        }
        connection.getOutputStream().write(body.build().getEncodedQuery().getBytes());
        // Any status but 200 fails, e.g. with "HTTP 404 from <url>", before the body is read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new ApiException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        // The delimiter \A matches only at the start of input, so next() returns the whole body;
        // an empty body yields "".
        try (InputStream is = connection.getInputStream(); Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
