/*
 * Checks the communication list, the opening of a downloaded document, the logout request and the
 * download outcomes against the local API server. The test class is itself the listener and
 * records each callback in order, so a run's events read like ["40", "81", "100", document]. Tasks
 * run synchronously: execute does the background work inline, and idling the main looper delivers
 * the result.
 */
package com.valreren.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.Start;
import com.valreren.app.api.*;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Document;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CommunicationActivityTest implements ApiTaskListener {

    /**
     * Holds progress strings, results and exceptions in arrival order.
     */
    private final List<Object> events = new ArrayList<>();

    public void setMessage(String message) {
        events.add(message);
    }

    public void onApiResult(Integer action, Object result) {
        events.add(result);
    }

    public void onApiError(Integer action, Exception error) {
        events.add(error);
    }

    private List<Object> download(Document document) {
        return run(new ApiDownloadDocumentTask(this, document.url, document.getSuffix(), document));
    }

    private List<Object> run(ApiTask task) {
        // run returns this same list, so the next run clears any list an earlier run returned.
        events.clear();
        task.execute();
        ShadowLooper.idleMainLooper();
        return events;
    }

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work inside execute, on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Every test starts a server, through launch or startServer.
        Start.server.stop();
    }

    @Test
    public void listsCategoriesWithTheirCommunicationsThenDownloadsAndOpensADocument() throws Exception {
        Activity activity = Start.launch();
        Start.signIn();
        assertEquals(List.of("== Congress", "Welcome | The programme | Download", "Doors open at 8:00",
                "== Travel", "Shuttle | Download", "Hotels"), Start.rows(activity));

        ListView list = Start.list(activity);
        // Position 1 is the Welcome row under the Congress header. After the click, idling the
        // looper lets the download finish and the viewer start.
        list.getAdapter().getView(1, null, list).findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type comes from the document's suffix.
        assertEquals("text/plain", view.getType());
        // The refresh after the result relabels the row's button from Download to Open.
        assertEquals("Welcome | The programme | Open", Start.rows(activity).get(1));
    }

    @Test
    public void logoutPostsTheBasicDataWithAGlobalToken() throws Exception {
        Start.startServer();
        // Matches the form body that getBasicData and Token.post build under an English default
        // locale.
        assertEquals(List.of("language=en"), run(new ApiLogoutTask(this)));
    }

    @Test
    public void downloadStoresTheFileWithProgressOnceOrGivesTheError() throws Exception {
        Start.startServer();
        Document missing = new Document("http://localhost:8089/target/missing.bin");
        assertTrue(download(missing).get(0) instanceof ApiException);
        Start.signIn();
        // The missing file fails as an ApiException both before and after sign-in.
        assertTrue(download(missing).get(0) instanceof ApiException);

        byte[] served = new byte[10000];
        // A non-zero last byte makes the byte comparison check the end of the file too.
        served[9999] = 7;
        Files.write(new File("target/served.bin").toPath(), served);
        Document document = new Document("http://localhost:8089/target/served.bin");
        // Progress strings come first, then the document as the result.
        assertEquals(List.of("40", "81", "100", document), download(document));
        // Stored under the hashed URL, with the suffix "bin" that getSuffix gives.
        assertArrayEquals(served, Files.readAllBytes(ValrerenContext.getInstance().getDocumentManager().getFileHashed(document.url, "bin").toPath()));
        Start.server.stop();
        // With the server stopped, the stored document comes back with no progress, so no request
        // was needed.
        assertEquals(List.of(document), download(document));
        // An unreachable server surfaces as an IOException.
        assertTrue(download(missing).get(0) instanceof IOException);
    }
}
