/*
 * Copies a read-only SQLite dictionary out of the app assets and queries its words table.
 * createDataBase copies the asset into the app's database folder only when no openable file is
 * there yet. openDataBase must then be called before any query, since every query method uses the
 * connection it stores. Lookups return cursors over lang_from and _id for exact or prefix matches,
 * while getWord and getResult map an _id back to its lang_from or lang_to text.
 */
package com.lanlevio.languages.translator.texttospeech.voice.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseClassDictionary extends SQLiteOpenHelper {
    /**
     * Static, and reset by every constructor to the context's database folder with a trailing
     * slash, which the path strings below rely on.
     */
    private static String DB_PATH;
    private static String DB_NAME = "dictionary.db";
    private SQLiteDatabase myDataBase;
    private final Context myContext;


    /**
     * Keeps a reference of the passed context in order to access the application assets.
     */
    public DatabaseClassDictionary(Context context) {
        // Version 1 with empty onCreate and onUpgrade, so the schema and data come only from the
        // copied asset file.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
    }


    /**
     * Creates an empty database on the system and overwrites it with the bundled database.
     */
    public void createDataBase() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through the helper makes it create the database file; closing it before the
            // copy lets the bundled file overwrite it.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (Exception e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Any file that opens read-only counts as present, so once copied the asset is not
            // copied again; a missing or unreadable file throws SQLiteException and leaves checkDB
            // null.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies the database from the assets folder to the just created empty database in the system folder.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() {
        try {
            InputStream myInput = myContext.getAssets().open(DB_NAME);
            String outFileName = DB_PATH + DB_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[2048];
            int length;
            // read returns -1 at end of stream, and only the bytes actually read are written, so a
            // 5,000-byte file is copied as 2,048, 2,048 and 904 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception ex) {
            // Copy errors are shown as a toast and not rethrown to createDataBase.
            Toast.makeText(myContext, "" + ex, Toast.LENGTH_LONG).show();
        }
    }

    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor getCursor() {
        Cursor myCursor = null;
        try {

            String from[] = { "lang_from", "_id" };

            // No selection, so every row's lang_from and _id; getName reads column 0, which is
            // lang_from, at the cursor's current row.
            myCursor = myDataBase.query("words", from, null, null,
                    null, null, null);
        } catch (Exception e) {
            System.out.print("" + e);
        }
        return myCursor;
    }

    public String getName(Cursor cursor) {
        return cursor.getString(0);
    }

    public Cursor getExactWord(String word) {
        Cursor myCursor = null;
        try {

            String from[] = { "lang_from", "_id" };

            // The word is bound as a ? argument rather than built into the SQL text; the caller
            // owns the returned cursor and must close it.
            myCursor = myDataBase.query("words", from, "lang_from=?", new String[]{ String.valueOf(word) },
                    null, null, null);

            if (null != myCursor && myCursor.getCount() > 0) {
                System.out.print("" + myCursor.getString(0));
            }
        } catch (Exception e) {
            System.out.print("" + e);
        }

        return myCursor;
    }

    public Cursor getMatchingWords(String word, int limit) {
        Cursor myCursor = null;
        try {

            String from[] = { "lang_from", "_id" };

            // Prefix match: "ca" becomes "ca%" and matches every word starting with ca; the limit
            // is appended to the order clause as "_id ASC LIMIT n", and being an int it adds only
            // digits.
            myCursor = myDataBase.query("words", from, "lang_from like ?", new String[]{ word + "%" },
                    null, null, "_id ASC LIMIT " + limit);

            if (null != myCursor && myCursor.getCount() > 0) {
                System.out.print("" + myCursor.getString(0));
            }
        } catch (Exception e) {
            System.out.print("" + e);
        }

        return myCursor;
    }

    public Cursor getMatchingWords(String word) {
        Cursor myCursor = null;
        try {

            String from[] = { "lang_from", "_id" };

            myCursor = myDataBase.query("words", from, "lang_from like ?", new String[]{ word + "%" },
                    null, null, null);

            if (null != myCursor && myCursor.getCount() > 0) {
                System.out.print("" + myCursor.getString(0));
            }
        } catch (Exception e) {
            System.out.print("" + e);
        }

        return myCursor;
    }

    public String getResult(long id) {
        try {
            String from[] = { "_id", "lang_from", "lang_to" };

            // The id is a long, so concatenating it adds only a number; column 2 of the selected
            // columns is lang_to, read from the first row after moveToNext, and null means no such
            // row or a query error.
            Cursor cursor = myDataBase.query("words", from,
                    "_id=" + id,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                String result = cursor.getString(2);
                cursor.close();
                return result;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            System.out.print("" + e);
        }

        return null;
    }

    public String getWord(long id) {
        try {
            String from[] = { "_id", "lang_from", "lang_to" };

            Cursor cursor = myDataBase.query("words", from,
                    "_id=" + id,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                // Same lookup as getResult but reads column 1, lang_from.
                String result = cursor.getString(1);
                cursor.close();
                return result;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            System.out.print("" + e);
        }

        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
