/*
 * Start screen offering join-meeting and login buttons. onCreate builds a fullscreen layout, looks
 * up its views and sets backgrounds and listeners in initValues, where the RE_LOGIN action also
 * closes other activities and clears global data. A launcher-pool task then reopens the login or
 * join screen if the last session did not end normally, and fetches the entrance config. The first
 * config URL is used to download the server address list, which the callback sorts into a
 * type-to-URL map and stores through ServerConfig.updateAddress.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class IssueActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "IssueActivity";

    Button btnIssueJoinMeeting;

    Button btnIssueLogin;

    ImageView ivLogo;
    LinearLayout llBg;

    /**
     * Intent action for a forced re-login, handled in initValues.
     */
    public static final String RE_LOGIN = "com.drabefen.action.RE_LOGIN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView for the no-title feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_issue);

        btnIssueJoinMeeting = findViewById(R.id.btn_issue_join_meeting);
        btnIssueLogin = findViewById(R.id.btn_issue_login);
        ivLogo = findViewById(R.id.iv_logo);
        llBg = findViewById(R.id.ll_bg);
        // Runs after the view lookups because it uses all four fields, which are filled by
        // findViewById rather than annotations.
        initValues();
        // Crash recovery runs before the config request, both on the launcher pool rather than the
        // main thread.
        LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(()->{
            dealCrashLogin();
            requestH5Url();
        });
    }

    private void requestH5Url() {
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigFailed(int errorCode) {
                Log.d(TAG, "onEntranceConfigFailed: " + errorCode);
            }

            @Override
            public void onEntranceConfigRep(String configServer, String conferenceUrl, String allUrl) {
                Log.d(TAG, "onEntranceConfigRep: " + allUrl);
                // Only the first entry of the semicolon-separated list is queried; "a;b" yields
                // "a".
                String url = allUrl.split(";")[0];
                //  去请求对应的地址
                new AnalysisRequest().getServerAddress(callback, new ServerAddressRequestDto(), url);
            }
        });

    }

    /**
     * Parses the JSON body; a null DTO or result list leaves the stored addresses unchanged.
     */
    private HttpCallback callback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) throws Exception {
            Log.d(TAG, "success: " + response);
            String body = response.body().string();
            Log.i("ConfigCenter", body);
            Gson gson = new Gson();
            ServerAddressResultDto serverAddressResultDto = gson.fromJson(body, ServerAddressResultDto.class);
            if(serverAddressResultDto == null || serverAddressResultDto.getResult() == null) {
                return;
            }
            List<ServerAddressResultDto.Result> results = serverAddressResultDto.getResult();

            Map<String, String> addresses = new HashMap<>();

            // Entries without addresses are skipped. ERR_HOMEPAGE goes to
            // GlobalData.parseFtpServer, MEETING_H5_PAGE entries are mapped by page name to fixed
            // keys, and any other type keeps only its first URL under the type name; a repeated
            // key overwrites the earlier value.
            for (ServerAddressResultDto.Result server : results) {
                List<ServerAddressResultDto.Result.Address> pairs = server.getAddresses();
                if(pairs == null || pairs.isEmpty()) {
                    continue;
                }
                if("ERR_HOMEPAGE".equals(server.getType())) {
                    GlobalData.parseFtpServer(pairs);
                } else if("MEETING_H5_PAGE".equals(server.getType())) {
                    // h5 会议相关界面
                    for (ServerAddressResultDto.Result.Address address : pairs) {
                        Map<String, Object> attr = address.getAttrs();
                        if(attr == null) {
                            continue;
                        }
                        Object terminal = attr.get("terminal");
                        // Compared with equals, so a missing or non-string terminal value is
                        // skipped as well.
                        if(!"MOBILE".equals(terminal)) {
                            // 只处理移动端的地址
                            continue;
                        }
                        Object page = attr.get("page");
                        if("register".equals(page)) {
                            addresses.put("MEETING_H5_REGISTER_PAGE", address.getUrl());
                        } else if("meetingDetail".equals(page)) {
                            addresses.put("MEETING_H5_MEETING_DETAIL_PAGE", address.getUrl());
                        } else if("createMeeting".equals(page)) {
                            addresses.put("MEETING_H5_CREATE_MEETING_PAGE", address.getUrl());
                        } else if("fileShare".equals(page)) {
                            addresses.put("MEETING_H5_FILE_SHARE_PAGE", address.getUrl());
                        } else if("roomInfo".equals(page)) {
                            addresses.put("MEETING_H5_USER_INFO_PAGE", address.getUrl());
                        }
                    }
                } else {
                    // 只取 list 第一个地址
                    addresses.put(server.getType(), pairs.get(0).getUrl());
                }
            }

            // The map may be empty when no usable entry was found; it is still passed on.
            ServerConfig.updateAddress(IssueActivity.this, addresses, true);
        }

        @Override
        public void fail(Call call, int code) {

        }
    };


    @Override
    protected void initValues() {
        super.initValues();
        Configuration configuration = getResources().getConfiguration();
        // Landscape and portrait use different background drawables.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            llBg.setBackgroundResource(R.drawable.hst_start_in_bg_hp);
        }else{
            llBg.setBackgroundResource(R.drawable.hst_start_in_bg);
        }
        // A re-login shows a toast, finishes every other activity and releases global data before
        // the buttons are wired.
        if(RE_LOGIN.equals(getIntent().getAction())) {
            ToastUtils.shortToast(R.string.hst_login_again);
            ActivityManager.getInstance().finishOtherAllActivity(IssueActivity.this);
            GlobalData.releaseGlobalData();
        }
        btnIssueJoinMeeting.setOnClickListener(this);
        btnIssueLogin.setOnClickListener(this);
        ivLogo.setImageDrawable(ContextCompat.getDrawable(
                this, R.drawable.hst_neutral_start_in_logo));  //中性版
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_issue_join_meeting) {
            issueActivty(false);
        } else if (id == R.id.btn_issue_login) {
            issueActivty(true);
        }
    }

    /**
     * 处理崩溃异常的登录情况
     */
    private void dealCrashLogin() {
        // If the saved login state did not exit the meeting room normally, userLoginType 1 reopens
        // account login and 2 reopens join meeting; other values do nothing.
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // 正常的登录退出会议室，不在该处处理
        if(loginParam.isExitNormalOnMeetingRoom) {
            return;
        }

        if(loginParam.userLoginType == 1) {
            issueActivty(true);
        } else if(loginParam.userLoginType == 2) {
            issueActivty(false);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Back on key-down finishes the activity, and the event is still passed to the superclass.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * 打开下一个页面
     * @param isLogin 是否为登录页面
     */
    private void issueActivty(boolean isLogin){
        // This activity is not finished, so back returns here from either screen.
        Intent intent = isLogin ? new Intent(this, AccountLoginActivity.class) : new Intent(this, JoinMeetingActivity.class);
        startActivity(intent);
    }


}
