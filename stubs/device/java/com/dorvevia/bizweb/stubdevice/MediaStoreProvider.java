/*
 * Stand-in for the device's photo gallery, the MediaStore provider (content://media), which
 * ImageBucket and CustomImageGallery read: its images as a table on SQLite, queried through
 * SQLiteQueryBuilder as the media provider does; an insert adds an image as the media scanner does.
 */
package com.dorvevia.bizweb.stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private static SQLiteDatabase db; // kept open for the whole run, emptied each time the device starts

    @Override
    public boolean onCreate() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER)");
        }
        db.delete("images", null, null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        // The uri is ignored: every query reads the one images table, whatever volume or media
        // type the uri names.
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override public String getType(Uri uri) { return null; }
    /**
     * Deletes and updates change nothing and report 0 rows, where the media provider applies them.
     */
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
