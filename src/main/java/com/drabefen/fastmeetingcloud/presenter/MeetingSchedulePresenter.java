/*
 * Backs a meeting-schedule screen. It creates instant meetings, lists instant meetings, pages
 * through scheduled meetings, looks up room info, and turns scheduled meetings into list rows and
 * per-day headings. Each request goes out through an HttpRequest with an HttpCallback. The reply
 * is parsed into a BaseResponse, and resCode 1 counts as success before anything is passed to the
 * view. The paging fields are shared between scheduleMeeting and refresh. refresh bumps a
 * generation counter so that replies from older requests are ignored. onStop clears the view
 * reference, and the callbacks check it before reporting.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseResponse;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.PageResponse;
import com.drabefen.fastmeetingcloud.okhttp.bean.ScheduleMeetingInfo;
import com.drabefen.fastmeetingcloud.util.JsonUtils;
import com.drabefen.fastmeetingcloud.util.TimeUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingEntity;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.manager.util.HandlerUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingSchedulePresenter implements IMeetingScheduleContract.IMeetingSchedulePresenter {

    /**
     * Set to null by onStop. After that, results that arrive later are discarded instead of
     * reported.
     */
    private IMeetingScheduleContract.IMeetingScheduleView meetingScheduleView;

    /**
     * Created on first use and kept for later createMeeting calls. dispose is called on it before
     * each new create request.
     */
    private HttpRequest createMeetingRequest;

    /**
     * True while a schedule page request is outstanding. A second scheduleMeeting call returns
     * false until the reply clears it or refresh resets it.
     */
    private boolean loadingScheduleMeeting;
    /**
     * Total row count from the most recent page the server returned. Together with the page number
     * it tells whether another page exists.
     */
    private int totalCount;
    private final int schedulePageSize = 50;
    /**
     * One-based number of the next page to ask for. It moves forward only after a page arrives
     * successfully.
     */
    private int scheduleCurrentPage = 1;
    /**
     * Each schedule request captures this value when it starts, and refresh increments it. A reply
     * whose captured value no longer matches is dropped.
     */
    private int scheduleGeneration;

    /**
     * Holds every scheduled meeting received since the last refresh, in arrival order.
     */
    private List<ScheduleMeetingInfo> scheduleMeetings = new ArrayList<>();

    public MeetingSchedulePresenter(IMeetingScheduleContract.IMeetingScheduleView meetingScheduleView) {
        this.meetingScheduleView = meetingScheduleView;
        // Hands itself to the view, so the view and presenter hold references to each other from
        // construction on.
        this.meetingScheduleView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void createMeeting() {
        if (createMeetingRequest == null){
            createMeetingRequest = new HttpRequest();
        }
        createMeetingRequest.dispose();
        Application application = ApplicationInstance.getInstance().getApplication();
        String userName = GlobalData.getCurrentUserInfo().getDisplayName();
        String meetingName = String.format(application.getString(R.string.instant_meeting_name), userName);
        // meetingType is set to 2, the same literal this class passes to getInstantMeetingList and
        // MeetingEntity.
        InstantMeetingParam instantMeetingParam =  InstantMeetingParam.getDefault(meetingName, null);
        instantMeetingParam.meetingType = 2;
        createMeetingRequest.createInstantMeeting(instantMeetingParam, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                Gson gson = new Gson();
                try {
                    // The body is read and parsed on the callback's thread. Only the view update
                    // is posted to the main thread.
                    InstantMeetingDto instantMeetingDto = gson.fromJson(response.body().string(), InstantMeetingDto.class);
                    int resultCode = instantMeetingDto.getCode();
                    InstantMeetingDto.InstantMeetingInfo meetingInfo = instantMeetingDto.getResult();
                    HandlerUtils.postToMain(() -> processCreateMeetingResult(resultCode, meetingInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body read or parse failure is sent through the same path as a network failure, so
                    // the view always gets exactly one result callback.
                    fail(call, -1);
                }
            }

            @Override
            public void fail(Call call, int error) {
                Logger.info("MeetingSchedulePresenter", "createMeeting error :" + error);
                HandlerUtils.postToMain(() -> processCreateMeetingResult(-1, null));
            }
        });
    }

    /**
     * Maps the create result to a single view callback. Code 1 passes the invite code, parsed as
     * an int. Code 20820 shows the payment-needed toast. Any other code, including the -1 produced
     * by failures, shows the network-error toast; both failure cases report (false, 0).
     */
    private void processCreateMeetingResult(int resultCode, InstantMeetingDto.InstantMeetingInfo meetingInfo) {
        if (meetingScheduleView == null){
            return;
        }
        if (resultCode == 1) {
            meetingScheduleView.onCreateMeetingResult(true, Integer.parseInt(meetingInfo.getInviteCode()));
        } else if (resultCode == 20820) {
            ToastUtils.shortToast(R.string.RESULT_NEEDPAYMENT);
            meetingScheduleView.onCreateMeetingResult(false, 0);
        }else {
            ToastUtils.shortToast(R.string.hst_netError);
            meetingScheduleView.onCreateMeetingResult(false, 0);
        }
    }

    @Override
    public void getInstantMeetings() {
        // A fresh request object is used per call, so overlapping list requests share no state.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.getInstantMeetingList(2, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Call call, Response response) throws Exception {
                if (meetingScheduleView == null){
                    return;
                }
                // The anonymous TypeToken subclass keeps the nested generic type, so the JSON
                // parses into a list of InstantMeetingInfo.
                Type type = new TypeToken<BaseResponse<List<InstantMeetingInfo>>>(){}.getType();
                BaseResponse<List<InstantMeetingInfo>> baseResponse;
                try {
                    baseResponse = JsonUtils.parseJson(response.body().string(), type);
                } catch (Exception e) {
                    // A body that is not JSON counts as a failed answer.
                    baseResponse = null;
                }
                // Failures are told apart by code. A missing parse result is -1 with an empty
                // message, and a server rejection passes on the server's code and message.
                if (baseResponse == null){
                    meetingScheduleView.onInstantMeetingsFailed(-1, "");
                }else if (baseResponse.getResCode() != 1){
                    meetingScheduleView.onInstantMeetingsFailed(baseResponse.getResCode(), baseResponse.getResMessage());
                }else {
                    meetingScheduleView.onInstantMeetingsResult(baseResponse.getResult());
                }
            }

            @Override
            public void fail(Call call, int error) {
                if (meetingScheduleView != null){
                    meetingScheduleView.onInstantMeetingsFailed(error, "");
                }
            }
        });
    }

    @Override
    public boolean scheduleMeeting(int hopeCountPerPage) {
        // Skipped on page 1, because totalCount is not yet known. Example with totalCount 120:
        // before page 3, (3-1)*50 = 100 < 120, so it loads; before page 4, 150 >= 120, so the view
        // hears there is nothing more and false is returned.
        if (scheduleCurrentPage > 1 && totalCount <= (scheduleCurrentPage - 1) * schedulePageSize){
            if (meetingScheduleView != null){
                meetingScheduleView.onNoMoeScheduleMeeting();
            }
            return false;
        }

        // Checked after the end-of-data test, so a caller at the end is told so even while a
        // request is running. A concurrent call here returns false without notifying the view.
        if (loadingScheduleMeeting){
            return false;
        }
        loadingScheduleMeeting = true;
        final int generation = scheduleGeneration;
        HttpRequest httpRequest = new HttpRequest();
        String beforeDate = "";
        // The return value says whether the request could be started. It becomes this method's
        // result.
        boolean success = httpRequest.meetingSchedule(beforeDate, hopeCountPerPage, scheduleCurrentPage, schedulePageSize, new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // A response to a request started before the last refresh() is dropped.
                if (generation != scheduleGeneration){
                    return;
                }
                // The flag is cleared only when the reply belongs to the current generation. A
                // stale reply therefore cannot release a request that started after refresh.
                loadingScheduleMeeting = false;
                if (meetingScheduleView == null){
                    return;
                }
                // The body is read once into a string so it can be logged and then parsed.
                String bodyString = response.body().string();
                Logger.debug("MeetingSchedulePresenter", bodyString);
                Type type = new TypeToken<BaseResponse<PageResponse<ScheduleMeetingInfo>>>(){}.getType();
                BaseResponse<PageResponse<ScheduleMeetingInfo>> baseResponse;
                try {
                    baseResponse = JsonUtils.parseJson(bodyString, type);
                } catch (Exception e) {
                    baseResponse = null;
                }
                if (baseResponse == null){
                    meetingScheduleView.onScheduleMeetingFailed(-1, "");
                }else if (baseResponse.getResCode() != 1){
                    meetingScheduleView.onScheduleMeetingFailed(baseResponse.getResCode(), baseResponse.getResMessage());
                }else {
                    PageResponse<ScheduleMeetingInfo> pageResponse = baseResponse.getResult();
                    List<ScheduleMeetingInfo> items;
                    // A successful reply with no page adds nothing and leaves totalCount as it
                    // was.
                    if (pageResponse == null){
                        items = new ArrayList<>();
                    }else {
                        items = pageResponse.getItems();
                        totalCount = pageResponse.getTotalRowsAmount();
                    }
                    // The view receives only this page's items with the page number just loaded.
                    // The counter moves forward afterwards, so the next call asks for the
                    // following page.
                    scheduleMeetings.addAll(items);
                    meetingScheduleView.onScheduleMeetingResult(items, scheduleCurrentPage);
                    scheduleCurrentPage ++;
                }
            }

            @Override
            public void fail(Call call, int error) {
                if (generation != scheduleGeneration){
                    return;
                }
                loadingScheduleMeeting = false;
                if (meetingScheduleView == null){
                    return;
                }
                meetingScheduleView.onScheduleMeetingFailed(error, "");
            }
        });
        // A request that could not be started never reaches a callback. So the flag is cleared
        // here, and -1 is reported directly.
        if (!success){
            loadingScheduleMeeting = false;
            meetingScheduleView.onScheduleMeetingFailed(-1, "");
        }
        return success;
    }

    @Override
    public void refresh() {
        // Resetting totalCount and the page lets the paging guard pass again. A request already in
        // flight is released and its later result is dropped.
        scheduleGeneration++;
        loadingScheduleMeeting = false;
        totalCount = 0;
        scheduleCurrentPage = 1;
        // Emptying the list means pages loaded after the refresh do not append to the old ones.
        scheduleMeetings.clear();
    }

    @Override
    public List<ScheduleMeetingInfo> getScheduleMeetings() {
        // Returns the presenter's own list. Later pages and refresh change what a caller sees
        // through it.
        return scheduleMeetings;
    }

    @Override
    public List<MeetingEntity> transform(List<ScheduleMeetingInfo> meetings) {
        // Null and empty input both give a new empty list.
        if (meetings == null || meetings.isEmpty()){
            return new ArrayList<>();
        }
        List<MeetingEntity> list = new ArrayList<>();
        for (ScheduleMeetingInfo scheduleMeeting : meetings){
            // Shows start and end as a single range, for example "09:00-10:30".
            String meetingTime = TimeUtil.formatDate(scheduleMeeting.getHopeStartDate(), "HH:mm")
                    + "-" + TimeUtil.formatDate(scheduleMeeting.getHopeEndDate(), "HH:mm");
            MeetingEntity entity = new MeetingEntity(2,
                    scheduleMeeting.getRoomName(), meetingTime, scheduleMeeting.getInviteCode(),
                    scheduleMeeting.getRoomId());
            list.add(entity);
        }
        return list;
    }

    @Override
    public void onStop() {
        // Callbacks that arrive after this see a null view and return without reporting.
        meetingScheduleView = null;
    }

    @Override
    public Map<Integer, String> getSubTitle(Context context, List<ScheduleMeetingInfo> meetings) {
        // Position 0 is used when the list starts at the top.
        return getSubTitle(context, meetings, 0);
    }

    @Override
    public Map<Integer, String> getSubTitle(Context context, List<ScheduleMeetingInfo> meetings, int startPosition) {
        // Keys are positions in the full list, and each value is the heading for the meeting at
        // that position. Each meeting is compared only with the one before it, so a heading goes
        // wherever the day changes. Example: days Mon, Mon, Tue with startPosition 50 give keys 50
        // and 52.
        Map<Integer, String> titleList = new HashMap<>();

        Date lastDate = null;
        // Starts at -1 so the first increment makes the first meeting position 0.
        int position = -1;
        for (ScheduleMeetingInfo scheduleMeeting : meetings){
            position ++;
            Date date = scheduleMeeting.getHopeStartDate();
            if (lastDate == null || !TimeUtil.isTheSameDay(lastDate, date)){
                // The offset lets a later page line up with rows that earlier pages already put in
                // the list.
                titleList.put(position + startPosition, getTitle(context, date));
            }
            lastDate = date;
        }
        return titleList;
    }

    @Override
    public void queryRoomInfo(long roomId) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.roomInfoRequest(roomId, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                if (meetingScheduleView == null){
                    return;
                }
                // Any exception while reading or parsing the body is logged and reported as -1
                // with an empty message.
                try {
                    String bodyString = response.body().string();
                    Type type = new TypeToken<BaseResponse<MeetingRoomInfo>>(){}.getType();
                    BaseResponse<MeetingRoomInfo> baseResponse = JsonUtils.parseJson(bodyString, type);
                    if (baseResponse == null){
                        meetingScheduleView.onQueryRoomInfoFailed(-1, "");
                    }else if (baseResponse.getResCode() == 1){
                        meetingScheduleView.onQueryRoomInfoResult(baseResponse.getRoomInfo());
                    }else {
                        meetingScheduleView.onQueryRoomInfoFailed(baseResponse.getResCode(), baseResponse.getResMessage());
                    }
                } catch (Exception e){
                    Logger.error("MeetingSchedulePresenter", e.getMessage());
                    meetingScheduleView.onQueryRoomInfoFailed(-1, "");
                }
            }

            @Override
            public void fail(Call call, int error) {
                if (meetingScheduleView == null){
                    return;
                }
                meetingScheduleView.onQueryRoomInfoFailed(error, "");
            }
        });
    }

    /**
     * The heading is the date as yyyy-MM-dd, a space, the weekday name, and then "(today)" or
     * "(tomorrow)" with no space, or nothing at all.
     */
    private String getTitle(Context context, Date date){
        String dateString = TimeUtil.formatDate(date, "yyyy-MM-dd");
        return dateString + " " + getDayOfWeek(context, date) + getTodayOrTomorrow(context, date);
    }

    private String getDayOfWeek(Context context, Date date){
        int resId;
        // Values 1 to 7 map to Sunday through Saturday. Any other value falls back to Sunday.
        switch (TimeUtil.dateOfWeek(date)){
            case 1:
                resId = R.string.sunday;
                break;
            case 2:
                resId = R.string.monday;
                break;
            case 3:
                resId = R.string.tuesday;
                break;
            case 4:
                resId = R.string.wednesday;
                break;
            case 5:
                resId = R.string.thursday;
                break;
            case 6:
                resId = R.string.friday;
                break;
            case 7:
                resId = R.string.saturday;
                break;
            default:
                resId = R.string.sunday;
                break;

        }
        return context.getString(resId);
    }

    private String getTodayOrTomorrow(Context context, Date date){
        // Today is checked first, so a date is labelled tomorrow only when it is not today.
        if (TimeUtil.isToday(date)){
            return String.format("(%s)", context.getString(R.string.today));
        }
        if (TimeUtil.isTomorrow(date)){
            return String.format("(%s)", context.getString(R.string.tomorrow));
        }
        return "";
    }


}
