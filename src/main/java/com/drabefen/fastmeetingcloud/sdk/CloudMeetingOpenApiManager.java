/*
 * Gives callers one process-wide CloudMeetingOpenApi. The eagerly created static instance holds a
 * CloudMeetingOpenApiImpl and forwards each call to it unchanged, so callers depend only on the
 * interface. initSDK must be called before the other methods, because the implementation's init
 * and join paths read the Application that initSDK stores.
 */
package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;

public final class CloudMeetingOpenApiManager implements CloudMeetingOpenApi {

    private static CloudMeetingOpenApiManager proxy = new CloudMeetingOpenApiManager();

    public static CloudMeetingOpenApi getOpenApi() {
        return proxy;
    }

    private CloudMeetingOpenApi cloudMeetingOpenApi;

    private CloudMeetingOpenApiManager() {
        cloudMeetingOpenApi = new CloudMeetingOpenApiImpl();
    }

    @Override
    public void initSDK(Application application) {
        cloudMeetingOpenApi.initSDK(application);
    }

    @Override
    public void init() {
        cloudMeetingOpenApi.init();
    }

    @Override
    public void setServer(Activity activity, String host, String port, OnSetServerListener listener) {
        cloudMeetingOpenApi.setServer(activity, host, port, listener);
    }

    @Override
    public void joinMeeting(Activity activity, String meetingNumber, String nickname, String pwd, int requestCode) {
        cloudMeetingOpenApi.joinMeeting(activity, meetingNumber, nickname, pwd, requestCode);
    }

    @Override
    public void joinMeetingAnonymous(Activity activity, String meetingNumber, String nickname, String pwd, int requestCode) {
        cloudMeetingOpenApi.joinMeetingAnonymous(activity, meetingNumber, nickname, pwd, requestCode);
    }


}
