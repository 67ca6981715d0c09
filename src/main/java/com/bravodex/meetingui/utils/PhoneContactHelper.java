/*
 * Keeps a local SQLite copy of the phone's address book, one row per telephone number, and can
 * also write a contact back into the system contacts provider. getLocalContacts reads device
 * contacts through ContactsContract into CallUserInfo records, insertContact upserts them with
 * replace, and the query methods map rows back into CallUserInfo. The async methods run on a
 * lazily started HandlerThread, then send their result to the main looper, where handleMessage
 * routes message codes 1, 2 and 3 to the registered callbacks. ContentValues objects are taken
 * from and returned to a small static pool. release stops the worker thread, drops queued
 * main-thread messages, closes the database and clears both callbacks.
 */
package com.bravodex.meetingui.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import com.ixrodor.meeting.utils.SynchronizedPool;
import com.bravodex.meetingui.Log;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The class is its own Handler.Callback, so messages sent to mainHandler are delivered to
 * handleMessage on the main thread.
 */
public class PhoneContactHelper extends SQLiteOpenHelper implements Handler.Callback {

    private static final String TAG = "PhoneContactHelper";

    public static final int DB_VERSION = 1;

    public static final String TABLE_CONTACTS = "contacts";

    public static final String DB_NAME = "phone_contacts.db";

    /**
     * Optional prefix 0, 86 or 17951, then a three-digit block from the listed ranges and exactly
     * eight more digits. For example, "13812345678" matches as 138 plus 12345678, and
     * "8613812345678" matches with the 86 prefix. getLocalContacts uses it to choose which of a
     * contact's numbers to keep.
     */
    public static final String REGEX_MOBILE = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
    /**
     * Static, so the pool is shared by every instance and by the static addContact;
     * getContentValues falls back to a new instance when acquire returns null.
     */
    private static SynchronizedPool<ContentValues> pool = new SynchronizedPool<>(3);


    /**
     * telephone is the primary key, so a replace with a number already present overwrites that row
     * instead of adding a second one. userid and username are not null, and a replace that breaks
     * either constraint stores nothing.
     */
    private static final String CONTACTS_CREATE_TABLE_SQL =
            "create TABLE " +
                    TABLE_CONTACTS +
                    "(id text ," +
                    "userid integer not null," +
                    "username varchar(20) not null," +
                    "telephone text primary key not null," +
                    "email text," +
                    "rank text," +
                    "company text ," +
                    "address text ," +
                    "localstatus integer );";

    /**
     * Both methods are called on the main thread: onAsyncQueryContacts after asyncQueryContacts
     * and onContactsSyncCompleted after syncContacts, each with the whole table sorted by name.
     */
    public interface HelperCallback {
        void onAsyncQueryContacts(List<CallUserInfo> callUserInfo);

        void onContactsSyncCompleted(List<CallUserInfo> callUserInfo);
    }

    /**
     * Receives the device contacts exactly as getLocalContacts returns them, unsorted and not
     * written to the table.
     */
    public interface HelperLocalCallback {
        void onLocalContactsLoaded(List<CallUserInfo> mLocalUser);
    }

    private HelperCallback helperCallback;

    private HelperLocalCallback helperLocalCallback;
    /**
     * Created on first use by getWorkHandler and set back to null by stopWorkThread; both are
     * synchronized, so only one worker thread exists at a time.
     */
    private Handler workHandler;

    private Handler mainHandler;
    /**
     * The table's "username ASC" order uses SQLite's default binary collation, so the async paths
     * sort again with this Chinese-locale Collator.
     */
    private final Collator cmp = Collator.getInstance(Locale.CHINESE);

    /**
     * username is declared not null, so rows from queryContacts never give the comparator a null
     * nickname.
     */
    private final Comparator<CallUserInfo> userComparator = (o1, o2) -> cmp.compare(o1.userNickname, o2.userNickname);


    /**
     * Cached connection, set by onOpen when the connection is writable or by getDatabase.
     */
    private SQLiteDatabase db;

    public PhoneContactHelper(Context context) {
        // The literal version 1 matches DB_VERSION, so onUpgrade is never reached.
        super(context, DB_NAME, null, 1);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CONTACTS_CREATE_TABLE_SQL);
        // Sets the locale used by SQLite's LOCALIZED collation. The queries here do not ask for
        // that collation, which is why sorting is left to the Java comparator.
        db.setLocale(Locale.CHINESE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // A read-only connection is not cached, so getDatabase never hands one to the write
        // methods.
        if (!db.isReadOnly()) {
            this.db = db;
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys = 1;");
            db.execSQL(String.format("PRAGMA foreign_keys = %s", "ON"));
        }
    }

    /**
     * Single-contact upsert. userPhoneNumber must be non-null, because contactToContentValues
     * calls replaceAll on it.
     */
    public void insertContact(CallUserInfo model) {
        final ContentValues values = getContentValues();
        contactToContentValues(model, values);
        final SQLiteDatabase database = getDatabase();
        database.replace(TABLE_CONTACTS, null, values);
        pool.release(values);
    }

    /**
     * Skips entries with a null or empty number, which getLocalContacts produces for contacts that
     * have no phone. One ContentValues is reused for every row, and if the list holds the same
     * number twice, the later entry overwrites the earlier row.
     */
    public void insertContact(ArrayList<CallUserInfo> models) {
        final SQLiteDatabase database = getDatabase();
        ContentValues values = getContentValues();
        for (CallUserInfo model : models) {
            if (model.userPhoneNumber != null && !model.userPhoneNumber.isEmpty()) {
                // contactToContentValues clears the values first, so fields from the previous
                // model never carry over into this row.
                contactToContentValues(model, values);

                database.replace(TABLE_CONTACTS, null, values);
            }
        }

        pool.release(values);
    }

    /**
     * Returns every row, ordered by username with binary collation. The localstatus column is not
     * read back.
     */
    public ArrayList<CallUserInfo> queryContacts() {
        final SQLiteDatabase db = getDatabase();
        final ArrayList<CallUserInfo> contacts = new ArrayList<>();
        //联系人按照用户名排序
        Cursor cursor = db.query(TABLE_CONTACTS, null, null, null, null, null, "username ASC", null);
        while (cursor.moveToNext()) {
            final CallUserInfo contact = new CallUserInfo();
            // id is a text column holding the number, read back as a long through SQLite's type
            // conversion.
            contact.id = cursor.getLong(cursor.getColumnIndex("id"));
            contact.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            contact.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            contact.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            contact.email = cursor.getString(cursor.getColumnIndex("email"));
            contact.rank = cursor.getString(cursor.getColumnIndex("rank"));
            contact.company = cursor.getString(cursor.getColumnIndex("company"));
            contact.address = cursor.getString(cursor.getColumnIndex("address"));
            contacts.add(contact);

        }
        cursor.close();

        Log.i(TAG, "Query DAO BY CONTACTS : data Size:" + contacts.size());

        return contacts;
    }

    /**
     * telephone is the primary key, so at most one row matches. The method returns null when
     * nothing matches.
     */
    public CallUserInfo queryContactByPhone(String phoneNUmber) {
        Cursor cursor = getDatabase().query(TABLE_CONTACTS, null, "telephone = ? ", new String[]{phoneNUmber}, null, null, null, null);

        CallUserInfo contact = null;
        while (cursor.moveToNext()) {
            contact = new CallUserInfo();
            contact.id = cursor.getLong(cursor.getColumnIndex("id"));
            contact.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            contact.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            contact.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            contact.email = cursor.getString(cursor.getColumnIndex("email"));
            contact.rank = cursor.getString(cursor.getColumnIndex("rank"));
            contact.company = cursor.getString(cursor.getColumnIndex("company"));
            contact.address = cursor.getString(cursor.getColumnIndex("address"));

        }
        cursor.close();

        // The logged flag is true when no contact was found.
        Log.i(TAG, "Query DAO BY CONTACTS ID : ID:" + phoneNUmber + "User :" + (contact == null));
        return contact;
    }

    public ArrayList<CallUserInfo> queryContactByKey(String name) {
        // Matches the key anywhere in the name, and any % or _ inside it act as wildcards. A null
        // key becomes the pattern "%null%".
        Cursor cursor = getDatabase().query(TABLE_CONTACTS, null, "username like ? ", new String[]{"%" + name + "%"}, null, null, "username ASC", null);

        // getCount presizes the list to the number of matching rows.
        ArrayList<CallUserInfo> searchContacts = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            CallUserInfo contact = new CallUserInfo();
            contact.id = cursor.getLong(cursor.getColumnIndex("id"));
            contact.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            contact.userNickname = cursor.getString(cursor.getColumnIndex("username"));
            contact.userPhoneNumber = cursor.getString(cursor.getColumnIndex("telephone"));
            contact.email = cursor.getString(cursor.getColumnIndex("email"));
            contact.rank = cursor.getString(cursor.getColumnIndex("rank"));
            contact.company = cursor.getString(cursor.getColumnIndex("company"));
            contact.address = cursor.getString(cursor.getColumnIndex("address"));
            searchContacts.add(contact);
        }
        cursor.close();

        Log.i(TAG, "Query DAO BY CONTACTS KEY : key:" + name + " Size:" + searchContacts.size());

        return searchContacts;
    }

    /**
     * Returns the number of rows removed: 0 if the number is not in the table, and at most 1
     * because telephone is the key.
     */
    public int deleteContact(String phoneNumber) {
        Log.i(TAG, "DELETE DAO BY CONTACTS phone : phone:" + phoneNumber);
        return getDatabase().delete(TABLE_CONTACTS, "telephone = ?", new String[]{phoneNumber});
    }

    /**
     * Same replace as insertContact, so a number not yet in the table is inserted rather than
     * ignored.
     */
    public void updateContact(CallUserInfo model) {
        final ContentValues values = getContentValues();
        contactToContentValues(model, values);
        getDatabase().replace(TABLE_CONTACTS, null, values);
        Log.i(TAG, "Update DAO BY CONTACTS ID : Name:" + model.userNickname);
    }

    /**
     * Null model fields are stored as SQL NULL, and localState is not written.
     */
    private ContentValues contactToContentValues(CallUserInfo contact, ContentValues values) {
        values.clear();

        // The id is the number with every run of '/' removed; for example "138/1234/5678" becomes
        // "13812345678".
        values.put("id", contact.userPhoneNumber.replaceAll("/+", ""));
        values.put("userid",contact.userId);
        values.put("username", contact.userNickname);
        values.put("telephone", contact.userPhoneNumber);
        values.put("email", contact.email);
        values.put("address", contact.address);
        values.put("rank", contact.rank);
        values.put("company", contact.company);

        return values;
    }

    /**
     * Left empty, since the helper is always built with version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

    }

    /**
     * Runs on the main thread. msg.obj is cast without a check, any other code is ignored, and
     * returning false lets the Handler fall through to its own empty handleMessage. The null
     * checks also drop results that arrive after release has cleared the callbacks.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (helperCallback != null) {
                    helperCallback.onAsyncQueryContacts((List<CallUserInfo>) msg.obj);
                }
                break;
            case 2:
                if (helperCallback != null) {
                    helperCallback.onContactsSyncCompleted((List<CallUserInfo>) msg.obj);
                }
                break;
            case 3:
                if (helperLocalCallback != null) {
                    helperLocalCallback.onLocalContactsLoaded((List<CallUserInfo>) msg.obj);
                }
                break;
        }
        return false;
    }

    public void setHelperCallback(HelperCallback helperCallback) {
        this.helperCallback = helperCallback;
    }

    public void setHelperLocalCallback(HelperLocalCallback helperCallback) {
        this.helperLocalCallback = helperCallback;
    }


    /**
     * Reads the whole table on the worker thread, re-sorts it with the locale Collator and sends
     * it with code 1.
     */
    public void asyncQueryContacts() {
        getWorkHandler().post(() -> {
            ArrayList<CallUserInfo> callUserInfos = queryContacts();

            Collections.sort(callUserInfos, userComparator);

            Message message = mainHandler.obtainMessage();
            message.what = 1;
            message.obj = callUserInfos;
            mainHandler.sendMessage(message);
        });
    }

    /**
     * The device contacts are written to the table before it is read, so the result holds the new
     * device entries plus any rows cached earlier that are no longer on the device. It is sorted
     * and sent with code 2.
     */
    public void syncContacts(Context context) {
        getWorkHandler().post(() -> {
            //先插入通讯录再查询
            ArrayList<CallUserInfo> models = getLocalContacts(context);
            insertContact(models);
            ArrayList<CallUserInfo> callUserInfos = queryContacts();
            Collections.sort(callUserInfos, userComparator);
            Message message = mainHandler.obtainMessage();
            message.what = 2;
            message.obj = callUserInfos;
            mainHandler.sendMessage(message);
        });
    }

    /**
     * Reads only the device contacts, with no database write and no sorting, and sends them with
     * code 3.
     */
    public void asyncGetLocalContacts(Context context) {
        getWorkHandler().post(() -> {
            ArrayList<CallUserInfo> models = getLocalContacts(context);
            Message message = mainHandler.obtainMessage();
            message.what = 3;
            message.obj = models;
            mainHandler.sendMessage(message);
        });
    }

    /**
     * The worker is stopped first so no queued task starts. A task already running can still send
     * a message after removeCallbacksAndMessages, and that message then finds null callbacks. A
     * later async call starts a new worker thread because workHandler is null again.
     */
    public void release() {
        stopWorkThread();
        mainHandler.removeCallbacksAndMessages(null);
        close();
        helperCallback = null;
        helperLocalCallback = null;
    }

    /**
     * Opens the database again if release or close has closed the cached connection.
     */
    private SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /**
     * The thread is started before its Looper is read, because getLooper needs a running
     * HandlerThread.
     */
    private synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ADDRESS_BOOK_THREAD");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
        }
        return workHandler;
    }

    private synchronized void stopWorkThread() {
        if (workHandler == null) {
            return;
        }
        workHandler.removeCallbacksAndMessages(null);
        // quit drops messages that have not run yet; a task already in progress finishes first.
        workHandler.getLooper().quit();
        workHandler = null;
    }

    //SDK方式获取手机通讯录

    public static ArrayList<CallUserInfo> getLocalContacts(Context context) {
        // Synchronous and static; the async methods call it on the worker thread. It builds one
        // CallUserInfo per contact row, with at most one number, email, address, company and
        // title.
        ArrayList<CallUserInfo> models = new ArrayList<>();
        //联系人的Uri
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        //根据Uri查询相应的ContentProvider，cursor为获取到的数据集
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CallUserInfo model = new CallUserInfo();
                // Marks the entry as coming from the device; contactToContentValues does not save
                // this field.
                model.localState = 1;
                //获取联系人ID,和名字
                String idstr = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // _ID is a numeric row id, so the parse succeeds and the same string is used
                // directly in the follow-up selections.
                model.userId = Long.parseLong(idstr);
                model.userNickname = name;

                //查询联系人的电话号码
                Cursor phones = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + idstr,
                        null,
                        null);
                //一个联系人有可能有多个电话，取第一个匹配的手机号，否则保留最后一个
                while (phones.moveToNext()) {
                    // Dashes and spaces are removed before the regex check. For example,
                    // "138-1234-5678" becomes "13812345678", matches, and ends the loop. If no
                    // number matches, the last one read stays; if the contact has no phone,
                    // userPhoneNumber stays null.
                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    number = number.replace("-","");
                    number = number.replaceAll(" ","");
                    model.userPhoneNumber = number;
                    //电话的正则处理
                    boolean isMatch = Pattern.matches(REGEX_MOBILE, number);
                    if (isMatch) {
                        break;
                    }
                }
                phones.close();
                //查询邮箱地址
                Cursor mails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + idstr,
                        null,
                        null);
                // Keeps the first non-empty email and ignores the rest.
                while (mails.moveToNext()) {
                    String email = mails.getString(mails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (email != null &&email.length() > 0) {
                        model.email = email;
                        break;
                    }

                }
                mails.close();
                //查询地址
                Cursor address = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + idstr,
                        null,
                        null);
                // Keeps the first non-empty formatted postal address.
                while (address.moveToNext()) {
                    String formattedAddress = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    if (formattedAddress != null && formattedAddress.length() > 0) {
                        model.address = formattedAddress;
                        break;
                    }
                }
                address.close();
                //查询公司
                String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] orgWhereParams = new String[]{idstr,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                Cursor orgCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        null, orgWhere, orgWhereParams, null);
                // Only the first organization row is read. DATA is the company column and DATA4 is
                // the title column, the same one addContact writes rank into.
                if (orgCur.moveToFirst()) {
                    String company = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    String rank = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
                    if (company != null && company.length() > 0) {
                        model.company = company;
                    }
                    if (rank != null && rank.length() > 0) {
                        model.rank = rank;
                    }
                }
                orgCur.close();
                models.add(model);
            }
            cursor.close();
        }
        return models;
    }

    /**
     * 添加联系人
     */
    public static boolean addContact(Context context, CallUserInfo contacts) {
        //创建一个空的ContentValues
        final ContentValues values = getContentValues();
        // Each detail row is a separate insert, so an exception partway leaves the raw contact and
        // any rows already written, and the method returns false.
        try {
            // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            // Inserting empty values creates a raw contact with no account columns set. Its id
            // links the detail rows below, and a null URI makes parseId throw into the catch.
            long rawContactId = ContentUris.parseId(rawContactUri);

            // 往data表入姓名数据
            String displayName = contacts.userNickname;

            if (displayName!= null && !displayName.isEmpty()) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                // The whole nickname is stored as the given name.
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);//内容类型
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 往data表入电话数据
            String phoneNumber = contacts.userPhoneNumber;

            if (phoneNumber!= null && !phoneNumber.isEmpty()) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
                // Every number is saved as a mobile number.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // 往data表入Email数据
            String emailAddress = contacts.email;
            if (emailAddress != null && !emailAddress.isEmpty()) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, emailAddress);
                // The email is saved as a work email.
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            //添加单位和职业
            String rank = contacts.rank;
            String company = contacts.company;

            if (company != null && !company.isEmpty()) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
                // rank is saved as the job title, and only inside an organization row, so a rank
                // without a company is not saved.
                values.put(ContactsContract.CommonDataKinds.Organization.TITLE, rank);
                values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }


            // 往data表入住址数据
            String address = contacts.address;

            if (address != null && !address.isEmpty()) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
                // The address is saved as a formatted work address.
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();

            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            return false;
        }
        pool.release(values);
        return true;
    }

    /**
     * A pooled instance may still hold an earlier caller's values, so it is cleared before use.
     */
    private static ContentValues getContentValues() {
        ContentValues values = pool.acquire();
        if (values != null) {
            values.clear();
        } else {
            values = new ContentValues();
        }

        return values;
    }
}
