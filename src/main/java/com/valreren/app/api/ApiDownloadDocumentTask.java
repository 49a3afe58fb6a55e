/*
 * Makes sure a document file is stored locally. If DocumentManager already has the file for the
 * url and suffix, the task returns the given Openable at once. Otherwise it sends a GET with a
 * bearer token and a file_locale parameter and streams the body into DocumentManager's output
 * stream, publishing percentage progress to the listener. On an IOException, including
 * cancellation, the partial file is deleted and the exception rethrown.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Openable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class ApiDownloadDocumentTask extends ApiTask {

    protected String url;
    protected String suffix;
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private Openable openable;


    public ApiDownloadDocumentTask(ApiTaskListener listener, String url, String suffix, Openable openable) {
        super(listener);
        this.url = url;
        this.suffix = suffix;
        this.openable = openable;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        Object response = null;
        DocumentManager documentManager = valrerenContext.getDocumentManager();
        // An already stored file skips the network entirely.
        if (documentManager.documentExists(url, suffix)) {
            response = openable;
        } else {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(addUrlParams(url)).openConnection();
                // The access token is fetched from the ApiManager for each request rather than
                // cached in the task.
                urlConnection.setRequestProperty("Authorization", "Bearer " + getAccessToken());
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int fileLength = urlConnection.getContentLength();
                    InputStream is = urlConnection.getInputStream();
                    int count;
                    OutputStream os = documentManager.getOutputStream(url, suffix);
                    byte data[] = new byte[4096];
                    long total = 0;
                    // Try-with-resources closes both streams on normal end, cancellation or a
                    // write failure.
                    try (is; os) {
                        while ((count = is.read(data)) != -1) {

                            // Cancellation is checked once per 4096-byte read and thrown as
                            // IOException, so the catch below removes the partial file.
                            if (isCancelled()) {
                                throw new IOException("download cancelled");
                            }
                            total += count;
                            // getContentLength returns -1 when the length is unknown, in which
                            // case no progress is sent; with a known length, total is a long so
                            // total*100 cannot overflow, e.g. 2048 of 8192 bytes publishes "25".
                            if (fileLength>0) {
                                publishProgress(String.valueOf((int)(total*100/fileLength)));
                            }
                            os.write(data, 0, count);
                        }
                    }

                } else {
                    throw new ApiException("no se pudo descargar el fichero");
                }

            } catch (IOException e) {
                // Deletes the file stored under the same url and suffix key, so documentExists
                // does not report a truncated download as present.
                documentManager.getFileHashed(url, suffix).delete();
                throw e;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // The Openable when one was given, otherwise a FinishDownloadEvent marker, so the
            // listener always gets a non-null result after a download.
            response = openable != null ? openable : new FinishDownloadEvent();
        }
        return response;
    }

    private String addUrlParams(String url) {
        // Appends the current language as the file_locale query parameter, e.g. ".../doc" becomes
        // ".../doc?file_locale=" plus the language.
        return url + "?file_locale=" + valrerenContext.getLanguage();
    }

    private String getAccessToken() throws ApiException {
        return valrerenContext.getApiManager().getToken().getAccessToken();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Forwards each percentage string to the listener as its message.
        listener.setMessage((String)values[0]);
    }

    @Override
    protected Integer getAction() {
        return 2;
    }

    /**
     * Stateless marker result for a finished download that has no Openable to open.
     */
    public class FinishDownloadEvent {
        public FinishDownloadEvent() {
        }
    }
}
