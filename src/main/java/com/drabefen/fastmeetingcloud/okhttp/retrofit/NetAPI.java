/*
 * Retrofit service for the instant-meeting, company-contacts, group and join-record endpoints.
 * Every method receives its address through @Url and its auth headers through @HeaderMap, both
 * built by the caller. Each call returns a Flowable of the BaseDto envelope, parsed by the Gson
 * converter the client registers.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.ContactPageData;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.GroupInfo;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingDto;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetAPI {

    /**
     * meetingType is appended to the given url as a query parameter.
     */
    @GET
    Flowable<BaseDto<InstantMeetingDto>> getMeetingInstance(@Url String url, @HeaderMap Map<String, String> head,
                                                            @Query("meetingType") int type);

    @GET
    Flowable<BaseDto<DepartmentInfo>> fetchDepartmentTree(@Url String url, @HeaderMap Map<String, String> head,
                                                          @Query("depth") Integer depth);

    @GET
    Flowable<BaseDto<ContactPageData>> fetchCompanyContacts(@Url String url, @HeaderMap Map<String, String> head,
                                                            @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);


    /**
     * The map is serialized to a JSON object by the Gson converter; the raw BaseDto type leaves
     * the payload untyped.
     */
    @POST
    Flowable<BaseDto> reportJoinConfRecord(@Url String url, @HeaderMap Map<String, String> head,
                                           @Body Map<String, String> body);

    /**
     * size is sent as a query parameter on the record-list address.
     */
    @GET
    Flowable<BaseDto<List<JoinMeetingRecord>>> fetchJoinConfRecord(@Url String url, @HeaderMap Map<String, String> head,
                                                                   @Query("size") int size);

    /**
     * This call and clearJoinConfRecord differ only in address: the caller appends a record id to
     * delete one, or leaves it off to clear all.
     */
    @DELETE
    Flowable<BaseDto> delJoinConfRecord(@Url String url, @HeaderMap Map<String, String> head);

    @DELETE
    Flowable<BaseDto> clearJoinConfRecord(@Url String url, @HeaderMap Map<String, String> head);

    //地址本接口
    @GET
    Flowable<BaseDto<List<GroupInfo>>> queryGroup(@Url String url, @HeaderMap Map<String, String> head);

    /**
     * The group id is part of the path the caller builds, so no parameters besides url and headers
     * are needed.
     */
    @GET
    Flowable<BaseDto<List<CompanyUserInfo>>> queryGroupMembers(@Url String url, @HeaderMap Map<String, String> head
    );
}
