/*
 * Stores contact records in the SQLite table "contacts" and reads them back as CallUserInfo
 * objects. Writes go through SQLiteDatabase.replace, so saving a contact that conflicts with a
 * uniqueness constraint overwrites the stored row instead of failing. Each read runs one query,
 * copies every column of each row into a new CallUserInfo, closes the cursor and logs the result.
 * Every instance opens its own writable handle in the constructor and uses it for all later calls.
 */
package com.drabefen.fastmeetingcloud.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;

public class ContactsDao {

    private static final String TAG = "ContactsDao";

    private SQLiteDatabase database;

    public ContactsDao() {
        // Uses the application context rather than a caller's context, so the helper does not hold
        // on to a short-lived Activity.
        SQLiteDbHelper sqLiteDbHelper =
                new SQLiteDbHelper(ApplicationInstance.getInstance().getApplication().getApplicationContext());
        database = sqLiteDbHelper.getWritableDatabase();
    }

    /**
     * The phone number must be non-null, because the key column is derived from it. The "id" value
     * is the phone number with every run of '/' characters removed, so "12//34" becomes "1234".
     * userId is boxed as a Long here but is read back with getInt in the queries.
     */
    private ContentValues contactToContentValues(CallUserInfo user){
        ContentValues values = new ContentValues();
        values.put("id", user.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid", Long.valueOf(user.userId));
        values.put("username", user.userNickname);
        values.put("telephone", user.userPhoneNumber);
        values.put("email", user.email);
        values.put("address", user.address);
        values.put("rank", user.rank);
        values.put("company", user.company);
        return values;
    }
    /**
     * 插入一行联系人数据
     *
     * @param user
     */
    public void insertContact(CallUserInfo user) {

        ContentValues values = contactToContentValues(user);
        // replace performs INSERT OR REPLACE. Calling this twice with the same key therefore
        // leaves one row holding the second call's values.
        database.replace("contacts", null, values);
    }

    /**
     * 循环插入，跳过没有电话号码的联系人
     *
     * @param callUserInfos
     */
    public void insertContact(ArrayList<CallUserInfo> callUserInfos) {
        // Contacts with a null or empty phone number are skipped, which keeps
        // contactToContentValues from dereferencing a null number. An empty list writes nothing.
        for (CallUserInfo user :
                callUserInfos) {
            if (user.userPhoneNumber == null || user.userPhoneNumber.isEmpty()) {
                continue;
            }
            ContentValues values = contactToContentValues(user);
            database.replace("contacts", null, values);
        }
    }

    /**
     * 查询全部联系人，按名称排序
     */
    public ArrayList<CallUserInfo> queryContacts() {
        ArrayList<CallUserInfo> callUserInfos = new ArrayList<>();

        // Passing null columns selects every column. The order is username ascending, and an empty
        // table yields an empty list.
        Cursor cursor = database.query("contacts", null,
                null, null, null, null, "username ASC", null);
        while (cursor.moveToNext()) {
            CallUserInfo callUserInfo = new CallUserInfo();
            callUserInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            callUserInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            callUserInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            callUserInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            callUserInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            callUserInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            callUserInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            callUserInfo.address = cursor.getString(cursor.getColumnIndex("address"));
            callUserInfos.add(callUserInfo);
        }
        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS : data Size:" + callUserInfos.size());
        return callUserInfos;
    }

    /**
     * 查询,通过 电话
     */
    public CallUserInfo queryContactByPhone(String phone) {
        CallUserInfo callUserInfo = null;

        // Matches the telephone column exactly. When several rows match, the loop overwrites
        // callUserInfo on each row, so the last row returned by the query wins. When no row
        // matches, the method returns null.
        Cursor cursor = database.query("contacts", null,
                "telephone = ? ", new String[]{phone}, null, null, null, null);
        while (cursor.moveToNext()) {
            callUserInfo = new CallUserInfo();
            callUserInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            callUserInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            callUserInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            callUserInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            callUserInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            callUserInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            callUserInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            callUserInfo.address = cursor.getString(cursor.getColumnIndex("address"));
        }
        cursor.close();
        // The trailing flag logs true when nothing was found.
        Logger.info(TAG, "Query DAO BY CONTACTS ID : ID:" + phone + "User :" + (callUserInfo == null));

        return callUserInfo;
    }

    /**
     * 查询,通过 name
     */
    public ArrayList<CallUserInfo> queryContactByKey(String key) {
        ArrayList<CallUserInfo> callUserInfos = new ArrayList<>();
        // Wraps key in '%' on both sides, so the query is a substring match: "an" matches both
        // "Dan" and "Annie". Any '%' or '_' inside key also acts as a wildcard. A null key is
        // concatenated as the text "null".
        Cursor cursor = database.query("contacts", null,
                "username like ? ", new String[]{"%" + key + "%"},
                null, null, "username ASC", null);
        while (cursor.moveToNext()) {
            CallUserInfo callUserInfo = new CallUserInfo();
            callUserInfo.id = cursor.getLong(cursor.getColumnIndex("id"));
            callUserInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            callUserInfo.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            callUserInfo.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            callUserInfo.email = cursor.getString(cursor.getColumnIndex("email"));
            callUserInfo.rank = cursor.getString(cursor.getColumnIndex("rank"));
            callUserInfo.company = cursor.getString(cursor.getColumnIndex("company"));
            callUserInfo.address = cursor.getString(cursor.getColumnIndex("address"));
            callUserInfos.add(callUserInfo);
        }

        cursor.close();
        Logger.info(TAG, "Query DAO BY CONTACTS KEY : key:" + key + " Size:" + callUserInfos.size());
        return callUserInfos;
    }

    /**
     * 根据phone删除一条数据
     *
     * @param phone
     */
    public int deleteContact(String phone) {

        Logger.info(TAG, "DELETE DAO BY CONTACTS phone : phone:" + phone);
        // Returns the number of rows deleted, which is 0 when no row has exactly this telephone
        // value.
        return database.delete("contacts", "telephone = ?", new String[]{phone});
    }

    /**
     * 根据Id修改一条数据
     *
     * @param user
     */
    public void updateContact(CallUserInfo user) {
        // Builds the same columns as contactToContentValues and writes them with replace. This
        // "update" therefore inserts a new row when no conflicting row exists.
        ContentValues values = new ContentValues();
        values.put("id", user.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid", Long.valueOf(user.userId));
        values.put("username", user.userNickname);
        values.put("telephone", user.userPhoneNumber);
        values.put("email", user.email);
        values.put("company", user.company);
        values.put("rank", user.rank);
        values.put("address", user.address);
        database.replace("contacts", null, values);
        Logger.info(TAG, "Update DAO BY CONTACTS ID : Name:" + user.userNickname);
    }
}
