/*
 * Keeps each translation as one row of a single SQLite table and reads rows back newest first.
 * open must run before insertResult, deleteResult or either reader, since all of them use the
 * database handle it sets. getLastTranslation and getTranslations share query, which sorts by id
 * descending, so "newest" means the highest id; the last row is the same query limited to "1".
 */
package com.lanlevio.languages.translator.texttospeech.voice.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevio.languages.translator.texttospeech.voice.model.TranslationModel;

import java.util.ArrayList;

/**
 * The translations made so far (the history), one row each.
 */
public class DatabaseClassTranslation extends SQLiteOpenHelper {

    private static final String DB_NAME = "translations.db";
    private static final String TABLE = "translations";
    /**
     * The order here fixes the cursor indexes read in query: 0 is id and 7 is date, with to_code
     * at 5 before from_code at 6, the reverse of insertResult's parameter order.
     */
    private static final String[] COLUMNS = {"id", "from_lang", "to_lang", "from_text", "to_text", "to_code", "from_code", "date"};

    /**
     * Null until open runs; set once and shared by every read and write.
     */
    private SQLiteDatabase mDatabase;

    public DatabaseClassTranslation(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so sorting by id
        // descending stays in insertion order after deletes.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, from_lang TEXT, to_lang TEXT,"
                + " from_text TEXT, to_text TEXT, to_code TEXT, from_code TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        mDatabase = getWritableDatabase();
    }

    public void insertResult(String from, String to, String fromText, String toText, String fromCode, String toCode, String date) {
        ContentValues values = new ContentValues();
        values.put("from_lang", from);
        values.put("to_lang", to);
        values.put("from_text", fromText);
        values.put("to_text", toText);
        values.put("from_code", fromCode);
        values.put("to_code", toCode);
        values.put("date", date);
        // A null argument is stored as SQL NULL in its column.
        mDatabase.insert(TABLE, null, values);
    }

    /**
     * The row inserted last, or null when there is none.
     */
    public TranslationModel getLastTranslation() {
        ArrayList<TranslationModel> last = query("1");
        return last.isEmpty() ? null : last.get(0);
    }

    /**
     * Every row, newest first.
     */
    public ArrayList<TranslationModel> getTranslations() {
        return query(null);
    }

    public void deleteResult(int id) {
        // An id with no row deletes nothing.
        mDatabase.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<TranslationModel> query(String limit) {
        ArrayList<TranslationModel> list = new ArrayList<>();
        // A null limit adds no LIMIT clause, so every row comes back; try-with-resources closes
        // the cursor even if building a model throws.
        try (Cursor cursor = mDatabase.query(TABLE, COLUMNS, null, null, null, null, "id DESC", limit)) {
            while (cursor.moveToNext()) {
                // Indexes follow COLUMNS, so TranslationModel gets to_code before from_code.
                list.add(new TranslationModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
            }
        }
        return list;
    }
}
