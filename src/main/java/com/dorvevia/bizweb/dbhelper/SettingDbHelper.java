/*
 * Stores per-account settings rows and per-site notification counters in a local SQLite database
 * with two tables. The nested DBHelper creates both tables the first time the database is opened,
 * and drops and recreates them when the version changes. Settings rows are looked up by user id or
 * by site id. An active column holding 1 or 0 marks the current account, and several methods
 * rewrite it so that a chosen row is active. Counter rows are matched to sites by site_id alone,
 * and their update methods overwrite one counter column per call. Most methods get a database
 * handle from the shared helper, run one statement and close the handle before returning.
 */
package com.dorvevia.bizweb.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevia.bizweb.entities.GcmCountEntity;
import com.dorvevia.bizweb.entities.SettingEntity;

import java.util.ArrayList;
import java.util.List;

public class SettingDbHelper {
    //region DB Info
    private static final String DATABASE_NAME = "bizweb_settings.db";
    /**
     * Raising this value makes DBHelper.onUpgrade drop both tables and create them again empty, so
     * stored accounts and counters are lost on that upgrade.
     */
    private static final int DATABASE_VERSION = 1;
    //endregion

    //region Tables
    public static final String TABLE_SETTINGS = "settings";
    /**
     * Holds contact, order and review counters per site, linked to settings rows only by an equal
     * site_id value; the schema has no foreign key between the two tables.
     */
    public static final String TABLE_GCM_COUNTING = "gcm_counting";
    //endregion

    //region Common Columns
    private static final String ROW_ID = "_id";
    /**
     * Serves as the lookup key for counter rows and for site lookups in settings; the schema does
     * not make it unique, so lookups that read a single row take whichever match comes first.
     */
    public static final String SITE_ID_COLUMN_TITLE = "site_id";
    //endregion

    //region Setting Columns
    public static final String DOMAIN_COLUMN_TITLE = "domain";
    public static final String USER_ID_COLUMN_TITLE = "user_id";
    public static final String TOKEN_COLUMN_TITLE = "token";
    public static final String CHECK_SUM_COLUMN_TITLE = "checksum";
    public static final String APP_VERSION_COLUMN_TITLE = "app_version";
    public static final String GCM_REGISTERED_ID_COLUMN_TITLE = "gcm_registration_id";
    public static final String GCM_REGISTERED_COLUMN_TITLE = "gcm_registered";
    /**
     * Holds 1 for the active account and 0 otherwise; getActiveSite and getActiveAccountCount
     * match the value 1 only.
     */
    public static final String ACTIVE_COLUMN_TITLE = "active";
    //endregion
    //region GCM counting Columns
    public static final String CONTACT_COUNT_COLUMN_TITLE = "contact_count";
    public static final String ORDER_COUNT_COLUMN_TITLE = "order_count";
    public static final String REVIEW_COUNT_COLUMN_TITLE = "review_count";

    //endregion

    //region DB operation lists
    // Setting
    private static final String[] mSettingProjection = new String[]{ROW_ID, DOMAIN_COLUMN_TITLE,
            SITE_ID_COLUMN_TITLE, USER_ID_COLUMN_TITLE, TOKEN_COLUMN_TITLE, CHECK_SUM_COLUMN_TITLE,
            APP_VERSION_COLUMN_TITLE, GCM_REGISTERED_ID_COLUMN_TITLE, GCM_REGISTERED_COLUMN_TITLE, ACTIVE_COLUMN_TITLE};
    // GCM
    private static final String[] mGcmProjection = new String[]{ROW_ID, SITE_ID_COLUMN_TITLE, CONTACT_COUNT_COLUMN_TITLE,
            ORDER_COUNT_COLUMN_TITLE, REVIEW_COUNT_COLUMN_TITLE};
    //endregion
    //region Create and Drop DB scripts
    private static final String CREATE_SETTINGS_TABLE_QUERY = "CREATE TABLE " + TABLE_SETTINGS + " ("
            + ROW_ID + " INTEGER PRIMARY KEY,"
            + DOMAIN_COLUMN_TITLE + " TEXT,"
            + SITE_ID_COLUMN_TITLE + " INTEGER,"
            + USER_ID_COLUMN_TITLE + " INTEGER,"
            + TOKEN_COLUMN_TITLE + " TEXT,"
            + CHECK_SUM_COLUMN_TITLE + " TEXT,"
            + APP_VERSION_COLUMN_TITLE + " INTEGER,"
            + GCM_REGISTERED_ID_COLUMN_TITLE + " TEXT,"
            + ACTIVE_COLUMN_TITLE + " INTEGER,"
            + GCM_REGISTERED_COLUMN_TITLE + " INTEGER);";

    /**
     * Used only by DBHelper.onUpgrade, together with DROP_GCM_TABLE_IF_EXIST.
     */
    private static final String DROP_SETTING_TABLE_IF_EXIST = "DROP TABLE IF EXISTS " + TABLE_SETTINGS;

    private static final String CREATE_GCM_TABLE_QUERY = "CREATE TABLE " + TABLE_GCM_COUNTING + " ("
            + ROW_ID + " INTEGER PRIMARY KEY,"
            + SITE_ID_COLUMN_TITLE + " INTEGER,"
            + CONTACT_COUNT_COLUMN_TITLE + " INTEGER,"
            + ORDER_COUNT_COLUMN_TITLE + " INTEGER,"
            + REVIEW_COUNT_COLUMN_TITLE + " INTEGER);";

    private static final String DROP_GCM_TABLE_IF_EXIST = "DROP TABLE IF EXISTS " + TABLE_GCM_COUNTING;

    //endregion
    private SQLiteOpenHelper mSqHelper;
    /**
     * Kept only to build the open helper in the constructor.
     */
    private Context mContext;

    /**
     * Building the helper does not open the file; the database is created or opened lazily on the
     * first getReadableDatabase or getWritableDatabase call, which runs onCreate when the file is
     * new.
     */
    public SettingDbHelper(Context context) {
        mContext = context;
        mSqHelper = new DBHelper(this.mContext);
    }

    // region Common operations
    public void closeDb() {
        // Closes the helper's cached connection; a later call on this object opens it again
        // through the same helper.
        mSqHelper.close();
    }

    // endregion

    // region Settings operations
    public long insert(SettingEntity settingEntity) {

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        // Every entity field is copied into the new row, but the row id is left out so that SQLite
        // picks the next one.
        values.put(DOMAIN_COLUMN_TITLE, settingEntity.domain);
        values.put(SITE_ID_COLUMN_TITLE, settingEntity.siteId);
        values.put(USER_ID_COLUMN_TITLE, settingEntity.userId);
        values.put(TOKEN_COLUMN_TITLE, settingEntity.token);
        values.put(CHECK_SUM_COLUMN_TITLE, settingEntity.checkSum);
        values.put(APP_VERSION_COLUMN_TITLE, settingEntity.appVersion);
        values.put(GCM_REGISTERED_ID_COLUMN_TITLE, settingEntity.gcmRegisteredId);
        values.put(GCM_REGISTERED_COLUMN_TITLE, settingEntity.gcmRegistered);
        values.put(ACTIVE_COLUMN_TITLE, settingEntity.active);

        SQLiteDatabase db = mSqHelper.getWritableDatabase();

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TABLE_SETTINGS, null, values);
        db.close();
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing; this turns it
        // into an exception, and since row ids start at 1, any value of 0 or less counts as a
        // failure.
        if (newRowId <= 0) throw new SQLException("Failed to insert row into setting");

        return newRowId;
    }

    /**
     * Matches rows by the entity's userId, not its row id, so every row with that user id is
     * overwritten with all of the entity's values, including site_id and active. Returns the
     * number of rows changed, which is 0 when no row has that user.
     */
    public long update(SettingEntity settingEntity) {

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(DOMAIN_COLUMN_TITLE, settingEntity.domain);
        values.put(SITE_ID_COLUMN_TITLE, settingEntity.siteId);
        values.put(USER_ID_COLUMN_TITLE, settingEntity.userId);
        values.put(TOKEN_COLUMN_TITLE, settingEntity.token);
        values.put(CHECK_SUM_COLUMN_TITLE, settingEntity.checkSum);
        values.put(APP_VERSION_COLUMN_TITLE, settingEntity.appVersion);
        values.put(GCM_REGISTERED_ID_COLUMN_TITLE, settingEntity.gcmRegisteredId);
        values.put(GCM_REGISTERED_COLUMN_TITLE, settingEntity.gcmRegistered);
        values.put(ACTIVE_COLUMN_TITLE, settingEntity.active);

        SQLiteDatabase db = mSqHelper.getWritableDatabase();

        // Update the rows of this user, returning the number of rows affected
        long updatedRows = db.update(TABLE_SETTINGS, values, USER_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(settingEntity.userId)});
        db.close();
        return updatedRows;
    }

    /**
     * Moves the cursor to its first row and passes it to getSettingFromCursor, which returns null
     * for an empty result; with several matches, only the first in SQLite's order is returned.
     */
    public SettingEntity getSettingByUserId(long userId) {
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTINGS, mSettingProjection, USER_ID_COLUMN_TITLE + "=?",
                new String[]{String.valueOf(userId)}, null, null, null, null);

        SettingEntity se;
        if (cursor != null) {
            // The boolean from moveToFirst is not checked here, because getSettingFromCursor
            // handles the empty case through its getCount test.
            cursor.moveToFirst();
            se = getSettingFromCursor(cursor);
            cursor.close();
            db.close();
        } else {
            se = null;
        }
        return se;
    }

    //get account detail by site id
    public SettingEntity getSettingBySiteId(long siteId) {
        // Same lookup as getSettingByUserId but on site_id, so it gives the first matching row or
        // null when none matches.
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTINGS, mSettingProjection, SITE_ID_COLUMN_TITLE + "=?",
                new String[]{String.valueOf(siteId)}, null, null, null, null);

        SettingEntity se;
        if (cursor != null) {
            cursor.moveToFirst();
            se = getSettingFromCursor(cursor);
            cursor.close();
            db.close();
        } else {
            se = null;
        }
        return se;
    }


    /**
     * Returns every settings row in the order SQLite yields them; an empty table gives an empty
     * list rather than null.
     */
    public List<SettingEntity> getSettings() {
        List<SettingEntity> settings = new ArrayList<SettingEntity>();
        // SELECT * returns all columns, and getSettingFromCursor reads them by name, so the
        // table's column order does not matter here.
        String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;

        SQLiteDatabase db = mSqHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            // A fresh cursor sits before the first row, so the first moveToNext lands on row zero
            // and the loop ends after the last row.
            while (cursor.moveToNext()) {
                SettingEntity se = getSettingFromCursor(cursor);
                settings.add(se);
            }

            cursor.close();
            db.close();
        } else {
            settings = null;
        }
        return settings;
    }

    /**
     * Returns the count of number of entries in the setting table
     *
     * @return count
     * @ - Returns the number of entries in the setting table
     */
    public int getCount() {
        // Counts by fetching every row and taking the cursor's row count instead of using SQL
        // COUNT; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_SETTINGS;
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Writes only the push registration id, the registered flag as 1 or 0, and the app version,
     * leaving the other columns alone; for example updateGcm(7, id, true, 12) sets gcm_registered
     * to 1 and app_version to 12 on every row with user_id 7 and returns how many rows matched.
     */
    public long updateGcm(long userId, String gcmId, boolean isGcmRegistered, int appVersion) {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put(GCM_REGISTERED_ID_COLUMN_TITLE, gcmId);
        values.put(GCM_REGISTERED_COLUMN_TITLE, (isGcmRegistered) ? 1 : 0);
        values.put(APP_VERSION_COLUMN_TITLE, appVersion);

        SQLiteDatabase db = mSqHelper.getWritableDatabase();

        // Update the rows of this user, returning the number of rows affected
        long updatedRows = db.update(TABLE_SETTINGS, values, USER_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(userId)});
        db.close();
        return updatedRows;
    }

    /**
     * Removes all settings rows for the user but leaves the counter table alone; deleteGcmCount
     * clears counters by site id.
     */
    public int delete(long userId) {
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        // Delete the rows of this user, returning the number of rows removed
        int i = db.delete(TABLE_SETTINGS, USER_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(userId)});
        db.close();
        return i;
    }

    /**
     * Update the status for active site to 1 after logged in
     *
     * @param userId the user whose site becomes active; all others become inactive
     */
    public int updateActiveStatus(long userId) {
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        ContentValues contentValuesActive = new ContentValues();
        contentValuesActive.put(ACTIVE_COLUMN_TITLE, 1);
        // Set site active status as 0
        ContentValues contentValuesInactive = new ContentValues();
        contentValuesInactive.put(ACTIVE_COLUMN_TITLE, 0);

        // Both updates run in one transaction so they commit together; if either throws,
        // endTransaction runs without setTransactionSuccessful and both are rolled back.
        db.beginTransaction();
        int result = 0;
        try {
            result = db.update(TABLE_SETTINGS, contentValuesActive, USER_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(userId)});
            // The result adds both counts, so with three rows of which one has this user id it
            // returns 1 + 2 = 3, the total rows written. Rows whose user_id is NULL match neither
            // condition in SQL and keep their old value.
            result = result + db.update(TABLE_SETTINGS, contentValuesInactive, USER_ID_COLUMN_TITLE + "!=?", new String[]{String.valueOf(userId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * Clears the active flag for one user's rows without activating another row, so afterwards
     * getActiveAccountCount can be 0; updateFirstStatus can then pick a row to activate.
     */
    public int inActiveSite(long userId) {
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        // Set site inactive status as 0
        ContentValues contentValues = new ContentValues();
        contentValues.put(ACTIVE_COLUMN_TITLE, 0);
        int result = 0;

        // Adding to the starting 0 leaves the plain update count as the result.
        result = result + db.update(TABLE_SETTINGS, contentValues, USER_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(userId)});
        db.close();

        return result;
    }

    /**
     * Set the active status of the given user's site
     *
     * @param userId the user whose site is updated
     */
    public int updateStatus(long userId, int status) {
        // Accepts any int status, but the queries in this class treat only 1 as active.
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACTIVE_COLUMN_TITLE, status);

        int result = 0;
        result = db.update(TABLE_SETTINGS, values, USER_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(userId)});
        db.close();
        return result;
    }

    /**
     * Returns the count of number of active status in the setting table
     *
     * @return count
     * @ - Returns the number of active status in the setting table
     */
    public int getActiveAccountCount() {
        // The value 1 is joined into the SQL text as a constant, not passed as a bound argument;
        // the count is taken from the cursor's row total.
        String countQuery = "SELECT  * FROM " + TABLE_SETTINGS + " WHERE " + ACTIVE_COLUMN_TITLE + " = " + 1;
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the user id of the first row, or -1 when there is none
     *
     * @return long
     */
    public long getFirstUserId() {
        // Stays -1 when the table is empty or the cursor is null.
        long userId = -1;
        // The query uses LIMIT 1 with no ORDER BY, so which row counts as first is left to SQLite.
        String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS + " limit 1";
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            // The column is read only after confirming a row exists, since reading from an empty
            // cursor would fail.
            if (count >= 1) {
                userId = cursor.getLong(cursor.getColumnIndex(USER_ID_COLUMN_TITLE));
            }
            cursor.close();
            db.close();
        }
        return userId;
    }

    /**
     * Activate the first account when no account is active
     *
     */
    public int updateFirstStatus() {
        // Returns -1 when an account is already active or when no usable first user id exists,
        // otherwise the count from updateStatus. For example, with no active rows and a first row
        // whose user id is 42, it calls updateStatus(42, 1), which returns 1 if one row has that
        // user.
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        int result = -1;
        if (getActiveAccountCount() < 1) {
            long userId = getFirstUserId();
            // User ids below 1 count as absent, which also covers the -1 that getFirstUserId
            // returns for an empty table.
            if (userId < 1) {
                db.close();
                return -1;
            }

            // updateStatus, like getActiveAccountCount and getFirstUserId above, opens and closes
            // its own handle from the same helper.
            result = updateStatus(userId, 1);
        }
        db.close();
        return result;
    }

    /**
     * Sets status on every row whose user id differs from userId; rows with a NULL user_id are
     * skipped because != against NULL is never true in SQL.
     */
    public int updateOthersStatus(long userId, int status) {
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        ContentValues contentValuesActive = new ContentValues();
        contentValuesActive.put(ACTIVE_COLUMN_TITLE, status);

        int result = db.update(TABLE_SETTINGS, contentValuesActive, USER_ID_COLUMN_TITLE + "!=?", new String[]{String.valueOf(userId)});
        db.close();
        return result;
    }

    // get active account detail without based on the user id
    public SettingEntity getActiveSite() {
        // Returns the first row with active equal to 1, or null when no row is active.
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTINGS, mSettingProjection, ACTIVE_COLUMN_TITLE + "=?",
                new String[]{String.valueOf(1)}, null, null, null, null);

        SettingEntity se;
        if (cursor != null) {
            cursor.moveToFirst();
            se = getSettingFromCursor(cursor);
            cursor.close();
            db.close();
        } else {
            se = null;
        }
        return se;
    }

    //get site domain by site Id
    public String getSiteById(long siteId) {
        // Returns only the domain of the first row with this site id; it stays null when no row
        // matches.
        String siteDomain = null;
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTINGS, mSettingProjection, SITE_ID_COLUMN_TITLE + "=?",
                new String[]{String.valueOf(siteId)}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                cursor.close();
                db.close();
            } else {
                siteDomain = cursor.getString(cursor.getColumnIndex(DOMAIN_COLUMN_TITLE));
                cursor.close();
                db.close();
            }
        }
        return siteDomain;
    }

    //check whether a site with this Id exists
    public boolean isSiteExist(long siteId) {
        // True when at least one settings row has this site id; the counter table is not checked.
        boolean ret = false;
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTINGS, mSettingProjection, SITE_ID_COLUMN_TITLE + "=?",
                new String[]{String.valueOf(siteId)}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            ret = true;
        }
        cursor.close();
        db.close();
        return ret;
    }

    /**
     * Reads the row at the cursor's current position, so callers must move the cursor there first,
     * and returns null only when the cursor holds no rows. Columns are found by name, so the
     * cursor must include every column read below.
     */
    private SettingEntity getSettingFromCursor(Cursor cursor) {
        SettingEntity settingInfo = null;

        if (cursor == null || cursor.getCount() != 0) {
            settingInfo = new SettingEntity();

            settingInfo.id = cursor.getInt(cursor.getColumnIndex(ROW_ID));
            settingInfo.domain = cursor.getString(cursor.getColumnIndex(DOMAIN_COLUMN_TITLE));
            settingInfo.siteId = cursor.getInt(cursor.getColumnIndex(SITE_ID_COLUMN_TITLE));
            settingInfo.userId = cursor.getLong(cursor.getColumnIndex(USER_ID_COLUMN_TITLE));
            settingInfo.token = cursor.getString(cursor.getColumnIndex(TOKEN_COLUMN_TITLE));
            settingInfo.checkSum = cursor.getString(cursor.getColumnIndex(CHECK_SUM_COLUMN_TITLE));
            settingInfo.appVersion = cursor.getInt(cursor.getColumnIndex(APP_VERSION_COLUMN_TITLE));
            settingInfo.gcmRegisteredId = cursor.getString(cursor.getColumnIndex(GCM_REGISTERED_ID_COLUMN_TITLE));
            settingInfo.gcmRegistered = cursor.getInt(cursor.getColumnIndex(GCM_REGISTERED_COLUMN_TITLE));
            settingInfo.active = cursor.getInt(cursor.getColumnIndex(ACTIVE_COLUMN_TITLE));
        }
        return settingInfo;
    }


    // endregion

    // region GCM counting operations

    public long insertGcmCount(long siteId, int contactCount, int orderCount, int reviewCount) {

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        // Each call adds a new counter row even when the site already has one; getGcmCountEntity
        // then reads only the first match.
        values.put(SITE_ID_COLUMN_TITLE, siteId);
        values.put(CONTACT_COUNT_COLUMN_TITLE, contactCount);
        values.put(ORDER_COUNT_COLUMN_TITLE, orderCount);
        values.put(REVIEW_COUNT_COLUMN_TITLE, reviewCount);

        SQLiteDatabase db = mSqHelper.getWritableDatabase();

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TABLE_GCM_COUNTING, null, values);
        db.close();
        // The same failure check as insert: -1 from SQLite becomes an SQLException.
        if (newRowId <= 0) throw new SQLException("Failed to insert row into setting");
        return newRowId;
    }

    /**
     * Returns the number of counter rows removed for the site, which is 0 when there were none.
     */
    public int deleteGcmCount(long siteId) {
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        // Delete the counters of this site, returning the number of rows removed
        int i = db.delete(TABLE_GCM_COUNTING, SITE_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(siteId)});
        db.close();
        return i;
    }

    /**
     * Returns the first counter row for the site, or null when none exists, because
     * getGcmCountFromCursor returns null on an empty cursor.
     */
    public GcmCountEntity getGcmCountEntity(long siteId) {
        GcmCountEntity result;
        SQLiteDatabase db = mSqHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_GCM_COUNTING, mGcmProjection, SITE_ID_COLUMN_TITLE + "=?",
                new String[]{String.valueOf(siteId)}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            result = getGcmCountFromCursor(cursor);
            cursor.close();
            db.close();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * The three wrappers differ only in the column they pass. Each one overwrites the stored value
     * rather than adding to it, so updateOrderCount(5, 3) sets order_count to 3 for site 5
     * whatever it held before.
     */
    public int updateContactCount(long siteId, long contactCount) {
        return updateGcmCount(siteId, CONTACT_COUNT_COLUMN_TITLE, contactCount);
    }

    public int updateOrderCount(long siteId, long orderCount) {
        return updateGcmCount(siteId, ORDER_COUNT_COLUMN_TITLE, orderCount);
    }


    public int updateReviewCount(long siteId, long reviewCount) {
        return updateGcmCount(siteId, REVIEW_COUNT_COLUMN_TITLE, reviewCount);
    }

    /**
     * Returns 0 when the site has no counter row and does not create one, so insertGcmCount has to
     * run first for a new site. The column name comes from the wrappers' constants.
     */
    private int updateGcmCount(long siteId, String column, long count) {
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, count);
        int result = db.update(TABLE_GCM_COUNTING, values, SITE_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(siteId)});
        db.close();
        return result;
    }

    /**
     * Update the status for active site to 1 after logged in
     *
     * @param siteId the site that becomes active; all others become inactive
     */
    public int updateActiveSite(long siteId) {
        // Works like updateActiveStatus but keyed on site id: rows with this site id get 1 and all
        // others get 0, in one transaction. For example, with rows for sites 3 and 8,
        // updateActiveSite(8) returns 1 + 1 = 2.
        SQLiteDatabase db = mSqHelper.getWritableDatabase();
        ContentValues contentValuesActive = new ContentValues();
        contentValuesActive.put(ACTIVE_COLUMN_TITLE, 1);
        ContentValues contentValuesInactive = new ContentValues();
        contentValuesInactive.put(ACTIVE_COLUMN_TITLE, 0);

        db.beginTransaction();
        int result = 0;
        try {
            result = db.update(TABLE_SETTINGS, contentValuesActive, SITE_ID_COLUMN_TITLE + "=?", new String[]{String.valueOf(siteId)});
            // Rows with a NULL site_id match neither update and keep their active value.
            result = result + db.update(TABLE_SETTINGS, contentValuesInactive, SITE_ID_COLUMN_TITLE + "!=?", new String[]{String.valueOf(siteId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * Reads the counter row at the cursor's current position by column name, and returns null when
     * the cursor holds no rows.
     */
    private GcmCountEntity getGcmCountFromCursor(Cursor cursor) {
        GcmCountEntity countEntity = null;
        if (cursor == null || cursor.getCount() != 0) {
            countEntity = new GcmCountEntity();
            countEntity.id = cursor.getInt(cursor.getColumnIndex(ROW_ID));
            countEntity.siteId = cursor.getLong(cursor.getColumnIndex(SITE_ID_COLUMN_TITLE));
            countEntity.contactCount = cursor.getInt(cursor.getColumnIndex(CONTACT_COUNT_COLUMN_TITLE));
            countEntity.orderCount = cursor.getInt(cursor.getColumnIndex(ORDER_COUNT_COLUMN_TITLE));
            countEntity.reviewCount = cursor.getInt(cursor.getColumnIndex(REVIEW_COUNT_COLUMN_TITLE));

        }
        return countEntity;
    }

    //endregion

    //region DB Open Helper class
    private static class DBHelper extends SQLiteOpenHelper {

        /**
         * A null cursor factory makes SQLite use its default cursor type.
         */
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file is first created, and creates both tables together.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SETTINGS_TABLE_QUERY);
            db.execSQL(CREATE_GCM_TABLE_QUERY);
        }

        /**
         * Drops all data on any version change, whatever oldVersion and newVersion are, then
         * rebuilds empty tables through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DROP_SETTING_TABLE_IF_EXIST);
            db.execSQL(DROP_GCM_TABLE_IF_EXIST);
            onCreate(db);
        }
    }
//endregion


}
