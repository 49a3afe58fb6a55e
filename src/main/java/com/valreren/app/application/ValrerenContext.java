/*
 * Application object that builds the shared managers once at process start and exposes them
 * through a static instance. Photos go to app-specific external picture storage and documents to a
 * private "documents" folder. The database and API managers share this context. Request fields get
 * the device language added through getBasicData.
 */
package com.valreren.app.application;

import android.app.Application;
import android.os.Environment;

import com.valreren.app.api.ApiManager;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.manager.PhotoManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ValrerenContext extends Application {

    /**
     * Null until onCreate runs. Every caller of getInstance, including field initializers in
     * adapters and tasks, needs the application created first.
     */
    private static ValrerenContext instance;

    private PhotoManager photoManager;
    private DocumentManager documentManager;
    private DatabaseManager databaseManager;
    private ApiManager apiManager;

    public static ValrerenContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        photoManager = new PhotoManager(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        documentManager = new DocumentManager(new File(getFilesDir(), "documents"));
        databaseManager = new DatabaseManager(this);
        apiManager = new ApiManager(this);
    }

    public PhotoManager getPhotoManager() {
        return photoManager;
    }

    public DocumentManager getDocumentManager() {
        return documentManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public ApiManager getApiManager() {
        return apiManager;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The given fields, or new ones, with those that each request carries. */
    public Map<String, String> getBasicData(Map<String, String> params) {
        // The given map is changed and returned, not copied. For example, an empty map becomes
        // {language=en} under an English locale, and an existing language key is overwritten.
        Map<String, String> data = params != null ? params : new HashMap<>();
        data.put("language", getLanguage());
        return data;
    }
}
