// The start: the app under Robolectric, with the API server stand-in and rows. Tests share its helpers.
package com.valreren.app;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.valreren.app.api.ApiManager;
import com.valreren.app.application.ValrerenContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import server.ApiServer;

/**
 * The helpers need ValrerenContext.getInstance() set, which happens when the Robolectric runner
 * creates the application.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Static so that tests can stop it after using launch or startServer.
     */
    public static ApiServer server;

    /** The API server stand-in on the port of the api_url setting, serving the project's files. */
    public static void startServer() throws Exception {
        server = new ApiServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort(), new File("."));
    }

    public static void signIn() throws Exception {
        // Fetches a client-credentials token from the server and stores it where
        // ApiManager.getToken looks. commit writes synchronously, so later tasks see the sign-in
        // at once.
        String accessToken = ValrerenContext.getInstance().getApiManager().getClient().getGlobalAccessToken().getAccessToken();
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiManager.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(ApiManager.ACCESS_TOKEN, accessToken).commit();
    }

    /** Inserts each line, "table", then "column=value", tab-separated. */
    public static void loadRows(File file) throws Exception {
        for (String line : Files.readAllLines(file.toPath())) {
            String[] fields = line.split("\t");
            ContentValues values = new ContentValues();
            for (int i = 1; i < fields.length; i++) {
                // The limit of 2 keeps any further "=" in the value:
                // "communication\tid=1\ttitle=a=b" inserts id "1" and title "a=b". Values go in as
                // text, and SQLite's column affinity turns "1" into an integer.
                String[] column = fields[i].split("=", 2);
                values.put(column[0], column[1]);
            }
            // insertOrThrow throws when an insert fails, for example on a duplicate id.
            ValrerenContext.getInstance().getDatabaseManager().getWritableDatabase().insertOrThrow(fields[0], null, values);
        }
    }

    public static ListView list(Activity activity) {
        // Assumes the content view is a single ListView, as CommunicationActivity sets.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The list's rows: "== title" for a header, else the visible "title | subtitle | button". */
    public static List<String> rows(Activity activity) {
        ListView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getCount(); position++) {
            // Builds a fresh row per position with no convertView, so nothing depends on the list
            // being laid out.
            View row = list.getAdapter().getView(position, null, list);
            // A visible container_1 marks a header row, e.g. "== Congress".
            String text = row.findViewById(R.id.container_1).getVisibility() == View.VISIBLE ? "== " : "";
            for (int id : new int[]{R.id.title, R.id.subtitle, R.id.button}) {
                TextView view = row.findViewById(id);
                // Hidden views are skipped and the title gets no separator, so a row without a
                // subtitle reads "Shuttle | Download".
                text += view.getVisibility() != View.VISIBLE ? "" : (id == R.id.title ? "" : " | ") + view.getText();
            }
            rows.add(text);
        }
        return rows;
    }

    public static Activity launch() throws Exception {
        startServer();
        // Rows go in before the activity starts, so its first refresh lists them.
        loadRows(new File("stubs/rows.txt"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valreren.app");
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup() runs onCreate through onResume, so the list is filled when this returns.
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        // Prints the rows for inspection; nothing is asserted.
        rows(launch()).forEach(System.out::println);
        server.stop();
    }
}
