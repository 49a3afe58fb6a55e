/*
 * Checked exception for API failures, carrying only a message.
 */
package com.valreren.app.api.exception;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
