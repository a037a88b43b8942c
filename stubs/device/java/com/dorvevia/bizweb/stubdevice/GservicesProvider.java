/*
 * Stand-in for the device's Google services framework (its gservices provider,
 * content://com.google.android.gsf.gservices), which the push registration reads: it answers a
 * query for keys with the device's android_id, as a device does.
 */
package com.dorvevia.bizweb.stubdevice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class GservicesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gsf.gservices";
    /**
     * The same fixed id is given on every install, where each device's provider gives that device
     * its own.
     */
    public static final String ANDROID_ID = "3897462051923847563";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        for (String key : args)
            cursor.addRow(new Object[] {key, "android_id".equals(key) ? ANDROID_ID : null});
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
