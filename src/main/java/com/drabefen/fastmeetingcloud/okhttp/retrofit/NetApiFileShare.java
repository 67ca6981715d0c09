/*
 * Retrofit service for the file-sharing endpoints under a fixed path prefix. The leading slash
 * makes each path resolve against the host root of the base URL, dropping any path the base URL
 * carries. Callers supply the headers and a prebuilt body, and shareToOther returns the raw body
 * unparsed.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import com.drabefen.fastmeetingcloud.domain.fileshare.FileRecordResponse;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileShareResponse;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface NetApiFileShare {

    @POST("/meeting-resource-server/security/recordTaskList")
    Flowable<FileRecordResponse> getRecordTaskList(@HeaderMap Map<String, String> head, @Body RequestBody requestBody);

    @POST("/meeting-resource-server/security/shareTaskList")
    Flowable<FileShareResponse> getShareTaskList(@HeaderMap Map<String, String> head, @Body RequestBody requestBody);

    @POST("/meeting-resource-server/security/share")
    Flowable<ResponseBody> shareToOther(@HeaderMap Map<String, String> head, @Body RequestBody requestBody);
}
