/*
 * Receives progress text, then a result or an error tagged with the action code.
 */
package com.valreren.app.api.listener;

public interface ApiTaskListener {

    void setMessage(String message);

    void onApiResult(Integer action, Object result);

    void onApiError(Integer action, Exception error);
}
