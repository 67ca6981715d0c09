/*
 * Persists per-server app state: a join-meeting history stored as JSON, several boolean media
 * settings, and AES-encrypted account, password and phone number. History and credential keys
 * include the current server IP from ConfigService, so each server keeps its own entries, and
 * clear operations touch only the current server. History methods read the whole list, edit it in
 * memory and write it back. Credentials go to a separate private preferences file opened through
 * the given Context, while history and settings go through SharedPreferencesUtils.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.util.SharedPreferencesUtils;
import com.drabefen.manager.util.encrypt.AesUtil;

import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * APP 缓存管理
 */

public class AppCache {
    /**
     * The same key is passed to AesUtil for encrypting and decrypting credentials; values saved
     * under one key cannot be decrypted by the getters after it changes.
     */
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    /**
     * Name of the private preferences file that holds only the encrypted credential entries.
     */
    private static final String AES_FILE_NAME = "aes_encrypted_file";

    /**
     * Suffixes appended to the server IP to form per-server keys, such as ip + "ACCOUNT".
     */
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_PHONE = "PHONE_NUMBER";

    private AppCache() {
    }

    /**
     * Returns a new empty list when nothing is stored; otherwise it parses the JSON written by the
     * save and delete methods, newest record first.
     */
    public static LinkedList<JoinMeetingRecord> getJoinMeetingHistory() {
        String joinMeetingList = SharedPreferencesUtils
                .getString("4u_JoinMeetingRecord_" +
                        ConfigService.getConfigEntityInstance().serverIp, null);
        if (TextUtils.isEmpty(joinMeetingList)) return new LinkedList<>();
        return GsonPool.getGson().fromJson(
                joinMeetingList, new TypeToken<LinkedList<JoinMeetingRecord>>() {
                }.getType());
    }

    /**
     * Keeps at most five records, newest first, with each joinValue appearing once. Example:
     * [A,B,C,D,E] plus a model with a new joinValue F gives [F,A,B,C,D]. A model matching C's
     * joinValue with a new room name gives [model,A,B,D,E]. A match on both joinValue and roomName
     * returns without writing. model.joinValue and model.roomName must be non-null, since equals
     * is called on them.
     */
    public static void saveJoinMeetingHistory(JoinMeetingRecord model) {

        LinkedList<JoinMeetingRecord> joinMeetingRecords = getJoinMeetingHistory();

        // 查询出历史协作记录中相同的项，进行更新
        for (int i = 0; i < joinMeetingRecords.size(); i++) {
            JoinMeetingRecord tempModel = joinMeetingRecords.get(i);
            if (model.joinValue.equals(tempModel.joinValue)) {
                if (model.roomName.equals(tempModel.roomName)) {
                    return;
                }
                // The existing entry is renamed and taken out of the list, and the model is
                // added at the front below, so each joinValue appears only once.
                tempModel.roomName = model.roomName;
                joinMeetingRecords.remove(i);
                break;
            }
        }

        // Checked after any removal, so updating an existing entry never drops the oldest record.
        if (joinMeetingRecords.size() >= 5) {
            joinMeetingRecords.removeLast();
        }
        joinMeetingRecords.addFirst(model);

        String newJoinMeetingList = GsonPool.getGson().toJson(joinMeetingRecords);
        SharedPreferencesUtils.putString("4u_JoinMeetingRecord_"
                + ConfigService.getConfigEntityInstance().serverIp, newJoinMeetingList);
    }

    /**
     * Removes the first record with the same joinValue and writes the list back even when nothing
     * matched. Returns the updated list so callers can refresh without reading it again.
     */
    public static List<JoinMeetingRecord> delJoinMeetingHistory(JoinMeetingRecord model) {

        LinkedList<JoinMeetingRecord> joinMeetingRecords = getJoinMeetingHistory();
        for (int i = 0; i < joinMeetingRecords.size(); i++) {
            JoinMeetingRecord tempModel = joinMeetingRecords.get(i);
            if (model.joinValue.equals(tempModel.joinValue)) {
                joinMeetingRecords.remove(i);
                break;
            }
        }

        String newJoinMeetingList = GsonPool.getGson().toJson(joinMeetingRecords);
        SharedPreferencesUtils.putString("4u_JoinMeetingRecord_"
                + ConfigService.getConfigEntityInstance().serverIp, newJoinMeetingList);
        return joinMeetingRecords;
    }

    /**
     * Removes only the current server's history key; other servers' histories remain.
     */
    public static void clearJoinMeetingHistory() {
        SharedPreferencesUtils.remove("4u_JoinMeetingRecord_"
                + ConfigService.getConfigEntityInstance().serverIp);
    }

    /**
     * These media settings use fixed keys without the server IP, so they apply across servers.
     * Video and audio default to false when unset, while audio enhancement and local preview
     * default to true.
     */
    public static void setCustomVideoState(boolean isOpened) {
        SharedPreferencesUtils.putBoolean("custom_type_video_state", isOpened);
    }

    public static boolean isCustomVideoEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_video_state", false);
    }

    public static void setCustomAudioState(boolean isOpened) {
        SharedPreferencesUtils.putBoolean("custom_type_audio_state", isOpened);
    }

    public static boolean isCustomAudioEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_audio_state", false);
    }

    public static void setCustomAudioEnhancementState(boolean isOpened) {
        SharedPreferencesUtils.putBoolean("custom_type_audio_enhancement_state", isOpened);
    }

    public static boolean isCustomAudioEnhancementEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_audio_enhancement_state", true);
    }


    public static void setCustomLocalVideoPreviewState(boolean isOpened) {
        SharedPreferencesUtils.putBoolean("custom_type_local_video_preview_state", isOpened);
    }

    public static boolean isCustomLocalVideoPreviewEnable() {
        return SharedPreferencesUtils.getBoolean("custom_type_local_video_preview_state", true);
    }

    /**
     * 获取保存的账号信息
     */
    public static String getSaveAccount(Context context) {
        String ip = ConfigService.getConfigEntityInstance().serverIp; //不同的cloud
        SharedPreferences sharedPreferences = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        String strAccount = sharedPreferences.getString(ip + SHARED_PREFERENCES_EDITOR_ACCOUNT, "");

        // A missing entry reads as "" and yields null without decryption; a stored value is
        // decrypted with ENCRYPT_KEY.
        if (!TextUtils.isEmpty(strAccount)) {
            return AesUtil.aes(strAccount, ENCRYPT_KEY, Cipher.DECRYPT_MODE);
        } else {
            return null;
        }
    }

    /**
     * 获取保存的密码信息
     */
    public static String getSavePassword(Context context) {
        String ip = ConfigService.getConfigEntityInstance().serverIp; //不同的cloud
        SharedPreferences sharedPreferences = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        String strPassWord = sharedPreferences.getString(ip + SHARED_PREFERENCES_EDITOR_PASSWORD, "");

        // Same rule as the account: an empty or missing password returns null.
        if (!TextUtils.isEmpty(strPassWord)) {
            return AesUtil.aes(strPassWord, ENCRYPT_KEY, Cipher.DECRYPT_MODE);
        } else {
            return null;
        }
    }

    /**
     * 获取保存的手机号
     */
    public static String getSavePhoneNumber(Context context) {
        String ip = ConfigService.getConfigEntityInstance().serverIp; //不同的cloud
        SharedPreferences sharedPreferences = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        String strPhoneNumber = sharedPreferences.getString(ip + SHARED_PREFERENCES_EDITOR_PHONE, "");
        // An empty or missing phone number returns null; otherwise the stored value is decrypted.
        if (!TextUtils.isEmpty(strPhoneNumber)) {
            return AesUtil.aes(strPhoneNumber, ENCRYPT_KEY, Cipher.DECRYPT_MODE);
        } else {
            return null;
        }
    }

    /**
     * 保存账号和密码信息对外进行加密
     */
    public static void saveAccountAndPassword(Context context,
                                              String strAccount, String strPassword) {
        // Nothing is saved unless both values are non-empty, so account and password are always
        // written as a pair.
        if (TextUtils.isEmpty(strAccount) || TextUtils.isEmpty(strPassword)) return;

        String account = AesUtil.aes(strAccount, ENCRYPT_KEY, Cipher.ENCRYPT_MODE);
        String password = AesUtil.aes(strPassword, ENCRYPT_KEY, Cipher.ENCRYPT_MODE);
        String ip = ConfigService.getConfigEntityInstance().serverIp; //不同的cloud

        //保存
        SharedPreferences sharedPreferences = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ip + SHARED_PREFERENCES_EDITOR_ACCOUNT, account);
        editor.putString(ip + SHARED_PREFERENCES_EDITOR_PASSWORD, password);
        // apply writes to disk asynchronously, but the getters already see the new values from the
        // in-memory preferences.
        editor.apply();
    }

    /**
     * 保存手机号对外进行加密
     */
    public static void savePhoneNumber(Context context, String strPhoneNumber) {
        // An empty number is ignored, leaving any earlier saved number in place.
        if (TextUtils.isEmpty(strPhoneNumber)) return;

        String phoneNumber = AesUtil.aes(strPhoneNumber, ENCRYPT_KEY, Cipher.ENCRYPT_MODE);
        String ip = ConfigService.getConfigEntityInstance().serverIp; //不同的cloud

        //保存
        SharedPreferences sharedPreferences = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ip + SHARED_PREFERENCES_EDITOR_PHONE, phoneNumber);
        editor.apply();
    }

    /**
     * 清除当前登录的cloud上面保存的用户名和密码信息
     */
    public static void clearSaveInfoForServer(Context context){
        // Removes all three credential keys for the current server only; history, settings and
        // other servers' credentials are untouched.
        String ip = ConfigService.getConfigEntityInstance().serverIp; //不同的cloud

        SharedPreferences sharedPreferences = context.getSharedPreferences(AES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(ip + SHARED_PREFERENCES_EDITOR_ACCOUNT);
        editor.remove(ip + SHARED_PREFERENCES_EDITOR_PASSWORD);
        editor.remove(ip + SHARED_PREFERENCES_EDITOR_PHONE);
        editor.apply();
    }
}
