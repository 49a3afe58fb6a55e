/*
 * Shows every category followed by its communications in one list, downloads a document on request
 * and opens the stored file once the download finishes. The list is rebuilt from the database on
 * create and after every API result. Download progress goes to the title bar and errors to a
 * toast. The activity is itself the listener that the download task reports to.
 */
package com.valreren.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valreren.app.R;
import com.valreren.app.adapter.CommunicationAdapter;
import com.valreren.app.api.ApiDownloadDocumentTask;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.model.Category;
import com.valreren.app.model.Document;
import com.valreren.app.model.Openable;

import java.util.ArrayList;
import java.util.List;

public class CommunicationActivity extends Activity implements ApiTaskListener {

    private final ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Created in onCreate; refresh writes into it, so refresh must not run before onCreate.
     */
    private CommunicationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter = new CommunicationAdapter(this));
        setContentView(listView);
        refresh();
    }

    private void refresh() {
        DatabaseManager databaseManager = valrerenContext.getDatabaseManager();
        List<Object> items = new ArrayList<>();
        // Flattens categories and their communications into one list ordered by category id, then
        // communication id, so the adapter gets Category and Communication objects mixed, e.g.
        // Congress, Welcome, Doors open at 8:00, Travel, and so on.
        for (Category category : databaseManager.getCategoryRepository().findAll()) {
            items.add(category);
            // A category with no communications adds only its own entry.
            items.addAll(databaseManager.getCommunicationRepository().findBy("category", category.id));
        }
        adapter.setItems(items);
    }

    public void downloadDocument(Document document) {
        // The last argument comes back as the task's result, which onApiResult then opens.
        new ApiDownloadDocumentTask(this, document.url, document.getSuffix(), document).execute();
    }

    @Override
    public void setMessage(String message) {
        // Progress arrives as a bare number, so "40" shows as the title "40%"; onApiResult
        // restores the app name.
        setTitle(message + "%");
    }

    @Override
    public void onApiResult(Integer action, Object result) {
        // Reset before anything else so the progress title doesn't linger, even when the result is
        // not Openable.
        setTitle(R.string.app_name);
        if (result instanceof Openable) {
            Openable openable = (Openable) result;
            // The file lives in app-private storage, so it is shared through the authority
            // "<package>.provider" with a read grant. Its path is the same hashed name the
            // download wrote, and the MIME type comes from the suffix.
            Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setDataAndType(
                    FileProvider.getUriForFile(this, getPackageName() + ".provider",
                            valrerenContext.getDocumentManager().getFileHashed(openable.getUrl(), openable.getSuffix())),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(openable.getSuffix()));
            startActivity(intent);
        }
        // Refreshing after any result lets rows reflect the newly stored file.
        refresh();
    }

    @Override
    public void onApiError(Integer action, Exception error) {
        // Only a toast; the title keeps its last progress text.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
