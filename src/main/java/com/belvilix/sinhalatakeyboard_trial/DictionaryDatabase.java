/*
 * Wraps an SQLiteOpenHelper for the file dictionary.db. The first open builds every table in
 * TABLES and loads the word list into them; later opens reuse the file. open must be called before
 * query or insert, which work on the database it stores, and close shuts that database through the
 * helper.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The word lists, one table a language (en_us, sin_lka), each row a word and the key sequence
 * typed for it. The tables are made and filled from res/raw/words.txt when the database is first
 * created.
 */
public class DictionaryDatabase {
    private static final String NAME = "dictionary.db";
    private static final String[] TABLES = {"en_us", "sin_lka"};

    private final Helper helper;
    private SQLiteDatabase database;

    public DictionaryDatabase(Context context) {
        helper = new Helper(context);
    }

    public void open(boolean readOnly) {
        // A read-only open still goes through the helper, so it too runs onCreate when the file
        // does not exist yet.
        database = readOnly ? helper.getReadableDatabase() : helper.getWritableDatabase();
    }

    public Cursor query(String sql) {
        // Runs the SQL as given, with no bound arguments. The caller owns the returned Cursor and
        // must close it.
        return database.rawQuery(sql, null);
    }

    public void insert(String table, ContentValues values) {
        database.insert(table, null, values);
    }

    public void close() {
        helper.close();
    }

    private static class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context) {
            // Version 1 with an empty onUpgrade: the tables are built once and are left as they
            // are on every later open.
            super(context, NAME, null, 1);
            this.context = context;
        }

        /** Each line of the word list is: table, key sequence, word, separated by spaces. */
        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES)
                db.execSQL("CREATE TABLE " + table + " (word_key_seq TEXT, word TEXT)");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.words), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Splits on single spaces, so a blank line or a doubled space gives a field
                    // count other than three and the line is skipped; "sin_lka ab  c", for
                    // example, splits into four fields.
                    String[] fields = line.trim().split(" ");
                    if (fields.length != 3)
                        continue;
                    ContentValues values = new ContentValues();
                    values.put("word_key_seq", fields[1]);
                    values.put("word", fields[2]);
                    db.insert(fields[0], null, values);
                }
            } catch (IOException e) {
                // SQLiteOpenHelper runs onCreate inside a transaction, so throwing here leaves no
                // half-filled tables, and the next open tries again.
                throw new IllegalStateException("Unreadable word list", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
