/*
 * SQLite store for categories, communications and documents, with one small read-only repository
 * per table. Each repository queries all columns ordered by id and turns each cursor row into a
 * model object with its own reader. The readers pick columns by index, so they depend on the
 * column order in the CREATE TABLE statements. This class offers no insert methods.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Indexes 0 and 1 are id and title.
     */
    private final Repository<Category> categoryRepository = new Repository<>("category",
            row -> new Category(row.getInt(0), row.getString(1)));
    /**
     * Skips id and category and reads title, subtitle and file. A NULL file stays null, so hasFile
     * can tell rows without one.
     */
    private final Repository<Communication> communicationRepository = new Repository<>("communication",
            row -> new Communication(row.getString(2), row.getString(3), row.isNull(4) ? null : row.getInt(4)));
    /**
     * Reads only the url, at index 1.
     */
    private final Repository<Document> documentRepository = new Repository<>("document", row -> new Document(row.getString(1)));

    public DatabaseManager(Context context) {
        // Version 1 of valreren.db; onCreate runs when the file is first opened and does not exist
        // yet.
        super(context, "valreren.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE communication (id INTEGER PRIMARY KEY, category INTEGER, title TEXT, subtitle TEXT, file INTEGER)");
        db.execSQL("CREATE TABLE document (id INTEGER PRIMARY KEY, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Repository<Category> getCategoryRepository() {
        return categoryRepository;
    }

    public Repository<Communication> getCommunicationRepository() {
        return communicationRepository;
    }

    public Repository<Document> getDocumentRepository() {
        return documentRepository;
    }

    /**
     * Inner, not static, so its queries reach the outer helper's readable database.
     */
    public class Repository<T> {

        private final String table;
        private final Function<Cursor, T> reader;

        Repository(String table, Function<Cursor, T> reader) {
            this.table = table;
            this.reader = reader;
        }

        /**
         * Returns the first row with that id, or null. It is typed Object, so callers cast.
         */
        public Object findOneById(Object id) {
            List<T> rows = findBy("id", id);
            return rows.isEmpty() ? null : rows.get(0);
        }

        public List<T> findAll() {
            return find(null, null);
        }

        public List<T> findBy(String column, Object value) {
            // The value is bound as text through String.valueOf, e.g. findBy("category", 3) binds
            // "3". A null value becomes the text "null", not an IS NULL test. The column name is
            // concatenated, so it must name a real column.
            return find(column + " = ?", new String[]{String.valueOf(value)});
        }

        private List<T> find(String selection, String[] selectionArgs) {
            List<T> rows = new ArrayList<>();
            // Passing null for the columns selects all of them in table order, which the
            // index-based readers rely on. try-with-resources closes the cursor even if a reader
            // throws.
            try (Cursor cursor = getReadableDatabase().query(table, null, selection, selectionArgs, null, null, "id")) {
                while (cursor.moveToNext()) {
                    rows.add(reader.apply(cursor));
                }
            }
            return rows;
        }
    }
}
