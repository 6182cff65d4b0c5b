package com.jalnovex.contact.client.handler;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnovex.contact.client.JalnovexApplication;

/**
 * Helper over the push_v2 table. Queries and inserts always go through the static instance, not
 * through this object.
 */
public class FcmDatabase extends SQLiteOpenHelper {

    private static FcmDatabase fcmDatabase = null;
    private SQLiteDatabase mDB = null;
    private final String TABLE_NAME = "push_v2";
    public FcmDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Lazily creates the instance; this is not synchronized. The file sits under the external
     * cache dir in a folder named after the app label. The label comes from labelRes, or from
     * nonLocalizedLabel when labelRes is 0.
     */
    public static FcmDatabase getInstance() {
        if(fcmDatabase == null) {
            JalnovexApplication application = JalnovexApplication.getJalnovexApplicationContext();
            ApplicationInfo applicationInfo = application.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            String appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() :  application.getString(stringId);
            fcmDatabase = new FcmDatabase(application, application.getExternalCacheDir() + "/" + appName + "/MOML/org.fenmevex.moml.framework.db/MOMLDB.db", null, 1);
        }
        return fcmDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _date is the primary key, so a second row with the same date string is rejected and
        // insert returns -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(userId TEXT, msg TEXT, messageId TEXT, linkUrl TEXT, menuType TEXT, storeId TEXT, isRead TEXT, _date TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored push before recreating the table.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

    public Cursor select(String userId) {

        mDB=fcmDatabase.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor cursor = mDB.query(TABLE_NAME, null, "userId=?", new String[]{userId}, null, null, "_date DESC");

        return cursor;
    }
    public Cursor select(String whereClause, String[] whereArgs) {

        mDB=fcmDatabase.getReadableDatabase();
        Cursor cursor = mDB.query(TABLE_NAME, null, whereClause, whereArgs, null, null, "_date DESC");

        return cursor;
    }
    public Cursor selectUnRead(String userId) {

        mDB=fcmDatabase.getReadableDatabase();
        // isRead is text; only the exact value "N" counts as unread.
        Cursor cursor = mDB.query(TABLE_NAME, null, "userId=? and isRead=?", new String[]{userId, "N"}, null, null, "_date DESC");

        return cursor;
    }

    public void insert(String userId,String msg,String messageId,String linkUrl,String menuType,String storeId,String isRead,String date) {
        // 쓰기가 가능하게 DB 열기
        mDB = fcmDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        // SQLite column names are case-insensitive, so "userid" fills the userId column.
        values.put("userid", userId);
        values.put("msg", msg);
        values.put("messageId", messageId);
        values.put("linkUrl", linkUrl);
        values.put("menuType", menuType);
        values.put("storeId", storeId);
        values.put("isRead", isRead);
        values.put("_date", date);
        long result = mDB.insert(TABLE_NAME, null, values);
        Log.d("MOML", "inserted ::: " + values.toString() + ",," + result);
        // The database is closed after each insert; the next call reopens it through
        // getReadable/WritableDatabase.
        mDB.close();
    }
    @Override
    public void close() {
        super.close();
    }

}
