/*
 * Runs one API action off the main thread and reports its result or failure to a listener on the
 * main thread. Subclasses supply doAction and an action code. The base class turns an ApiException
 * or IOException into an onApiError call, and anything returned into onApiResult.
 */
package com.valreren.app.api;

import android.os.AsyncTask;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;

import java.io.IOException;

public abstract class ApiTask extends AsyncTask<Object, Object, Object> {

    protected ApiTaskListener listener;
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Set in the background and read in onPostExecute, which AsyncTask runs after doInBackground
     * returns.
     */
    private Exception error;

    public ApiTask(ApiTaskListener listener) {
        this.listener = listener;
    }

    protected abstract Object doAction() throws ApiException, IOException;

    protected abstract Integer getAction();

    @Override
    protected Object doInBackground(Object... params) {
        try {
            return doAction();
        } catch (ApiException | IOException e) {
            error = e;
            // A null result paired with a set error; other exception types are not caught here.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (error != null) {
            listener.onApiError(getAction(), error);
        } else {
            listener.onApiResult(getAction(), result);
        }
    }
}
