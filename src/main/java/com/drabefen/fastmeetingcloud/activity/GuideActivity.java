/*
 * Launch screen that starts CoreService and then either forwards the user or shows a three-page
 * guide. A new instance finishes at once if the app is already running, unless it came from the
 * link-login action. nextStep asks initData whether this app version has already seen the guide;
 * if it has, WaitActivity or IssueActivity is opened and this activity ends, otherwise the guide
 * layout is inflated off the main thread, bound, and given pages and indicator dots. The red dot
 * tracks swipes using pointWidth and pagePosition, which are kept across recreation through the
 * saved state. Privacy and permission dialogs are chained through onStart, and a granted
 * permission request starts the open API init.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivacyDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiManager;
import com.drabefen.fastmeetingcloud.service.CoreService;
import com.drabefen.fastmeetingcloud.util.ClassicsHeaderFooterCompat;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.util.SignatureUtils;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页面
 *
 */

public class GuideActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, DoubleButtonDialog.IOnClickListener {
    /**
     * Used both as the log tag and as the SharedPreferences file name read in initData.
     */
    private final static String TAG = "Guide2Activity";
    /**
     * Preference key holding the version name saved when the user taps enter; a match with the
     * running version skips the guide.
     */
    private static final String SHOW_GUIDE_VERSION = "show_guide_version";
    /**
     * Reference to this activity, used inside lambdas and dialog listeners.
     */
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private ArrayList<View> guideViews = new ArrayList<>();

    @BindView(R.id.rl_point_group)
    LinearLayout llGroup;
    @BindView(R.id.vp_guide)
    CustomViewPager vpGuide;
    @BindView(R.id.point_red)
    View redPointView;
    DoubleButtonDialog permissDialog;
    private PrivacyDialog privacyDialog;

    /**
     * Pixel distance between the left edges of two neighbouring dots; 0 until measured after
     * layout or restored from saved state.
     */
    private int pointWidth;
    /**
     * Index of the page to the left of the current swipe, as last reported by onPageScrolled.
     */
    private int pagePosition;

    /**
     * Link starts skip the already-started check and end in onResume or onRequestPermissionsResult
     * with result code 11.
     */
    private boolean isStartFromLink = false;
    private PermissionTipsDialog singleButtonDialog;

    // 用于判断app是否已经启动
    private static boolean isStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClassicsHeaderFooterCompat.init();
        Log.i(TAG, "onCreate()");
        activity = this;
        isStartFromLink = "INTENT_ACTION_FIRST_START_LINK_LOGIN".equals(getIntent().getAction());
        // On Android 8.0 and later the service is started with startForegroundService; earlier
        // versions use startService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(new Intent(this, CoreService.class));
        else
            startService(new Intent(this, CoreService.class));

        // A repeat launch while an activity is active just closes this instance; link starts are
        // exempt and carry on into nextStep.
        if(isStarted && ActivityManager.getInstance().hasActiveActivity() && !isStartFromLink){
            Log.i(TAG,"app have started, finish and return now");
            finish();
            return;
        }
        // Set only after the check, so the first instance in a process always proceeds.
        isStarted = true;
        GlobalData.setNormalStartEnd(true);
        // Restored values let initView put the red dot back on the saved page.
        if (null != savedInstanceState) {
            pointWidth = savedInstanceState.getInt("pointWidth");
            pagePosition = savedInstanceState.getInt("position");
        }

        nextStep();
    }

    private void nextStep(){
        if(this.isFinishing()){
            return;
        }
        // initData returns false once it has already started another screen, so this activity only
        // finishes.
        if(!initData()){
            finish();
            return;
        }
        // requestWindowFeature must come before setContentView, which here happens later in the
        // inflate callback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The callback runs on the main thread once inflation ends; ButterKnife.bind must follow
        // setContentView because the bindings search the window's views, and initView and
        // initPoint rely on those bound fields.
        new AsyncLayoutInflater(this).inflate(R.layout.activity_guide, null, (view, resid, parent) -> {
            view.setBackgroundColor(Color.WHITE);
            setContentView(view);
            ButterKnife.bind(GuideActivity.this);
            initView();
            initPoint();
        });
        // Called right away rather than in the callback, so the privacy dialog can appear before
        // the guide layout is attached.
        judgeShowPrivacyDialog();
    }

    private void judgeShowPrivacyDialog() {
        // The flag is written once the privacy dialog is agreed to, so the dialog appears until
        // it has been answered; onStart asks for the permissions once it is dismissed.
        if (ShareUtil.getBoolean(this, "privacy_protocol", false)) {
            return;
        }

        privacyDialog = new PrivacyDialog(this);
        privacyDialog.show();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // privacyDialog stays null when the privacy flag was already set or nextStep stopped
        // early, and then onStart asks for no permissions.
        if(privacyDialog==null){
            return;
        }
        // If the dialog is already gone, permissions are asked at once; otherwise the dismiss
        // listener writes the privacy flag, unless the activity is finishing, and then asks.
        if(!privacyDialog.isShowing()){
            showPermissionDialog(PermissionUtils.requestBeforeMeetingPermission(activity));
        } else{
            privacyDialog.setOnDismissListener(dialog -> {
                if (!activity.isFinishing()) {
                    ShareUtil.setShare(activity, "privacy_protocol", true);
                }
                showPermissionDialog(PermissionUtils.requestBeforeMeetingPermission(activity));
            });
        }
    }

    /**
     * A null or empty list means nothing is missing. The dialog is built once, so its button keeps
     * the list from the first call and later calls only show it again.
     */
    private void showPermissionDialog(List<String> pList){
        if(null == pList || pList.isEmpty()){
            return;
        }
        if(null == singleButtonDialog) {
            singleButtonDialog = new PermissionTipsDialog(this, PermissionTipsDialog.DialogType.NEED_PMS_TIP);
            singleButtonDialog.addTextViewByList(pList);
            singleButtonDialog.setDialogClickListener(() -> PermissionUtils.requestPermission(activity, pList));
        }
        singleButtonDialog.show();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();


        // A signature mismatch only shows a long toast; the activity keeps running.
        boolean isValid = SignatureUtils.validApplicationSha1(this
                .getApplicationContext());
        if (!isValid) {
            Toast.makeText(getBaseContext(),
                    getResources().getString(R.string.hst_app_signature_mismatch),
                    Toast.LENGTH_LONG).show();
        }

        // A link start returns result code 11 with an intent naming LoadingActivity, then closes.
        if (isStartFromLink) {
            setResult(11, new Intent(this, LoadingActivity.class));
            finish();
        }

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
        // The settings dialog is closed when the activity stops and can be shown again by the next
        // rationale query.
        if (null != permissDialog && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult:" + requestCode);
        // Only request code 1 is handled: open API init is queued on the launcher pool and also
        // called directly, after a link start has set its result.
        if(1 == requestCode) {
            LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(() -> {
               CloudMeetingOpenApiManager.getOpenApi().init();
            });
            if (isStartFromLink) {
                setResult(11, new Intent(this, LoadingActivity.class));
                finish();
            }
            CloudMeetingOpenApiManager.getOpenApi().init();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult" + requestCode + "resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each rationale query opens the go-to-settings dialog as a side effect; the returned value is
     * the framework's own answer.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        askForPermission();
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The dialog is created once with this activity as listener: the left button finishes, the
     * right one opens the system permission page.
     */
    private void askForPermission() {
        if(null == permissDialog) {
            permissDialog = new DoubleButtonDialog(this, R.string.hst_login_tip,
                    R.string.hst_permission_fail, R.string.hst_cancel, R.string.hst_to_android_setting);
            permissDialog.setOnClickListener(this);
        }
        permissDialog.show();
    }

    @Override
    public void leftButtonClick(Dialog dialog) {
        finish();
    }

    @Override
    public void rightButtonClick(Dialog dialog) {
        new PermissionsPageUtils(this).jumpPermissionPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity can restore the dot position in initView.
        outState.putInt("pointWidth", pointWidth);
        outState.putInt("position", pagePosition);
    }

    /**
     * 初始化数据，判断是否第一次启动
     */
    private boolean initData() {
        // Pool task that polls every 10 ms until the SDK reports init complete, then logs
        // "app_launch" and, when no server is saved yet, marks the server as user-set and stores
        // the default address from ServerConfig.
        LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(()->{
            // The loop ends only through the break after init completes; the sleep keeps it from
            // spinning.
            while (true){
                Log.i("Guide2Activity","app launch waiting...");
                // 等待 sdk 初始化完成
                if(CloudMeetingOpenApiImpl.isIsInitComplete()){
                    Log.i("Guide2Activity","app launch running...");
                    UmsAgent.onEvent("app_launch");
                    ServerManager serverManager = ServerManager.getInstance();
                    if(serverManager.getSavedServers().isEmpty()){
                        // init server config
                        ServerConfig.initSharePreference(this);
                        // 首次指定默认服务器
                        serverManager.setIsUserSetServer(true);
                        serverManager.saveServerToGlobalAndLocal(ServerConfig.getAddress(this, "SERVER"), "1089");
                    }
                    break;
                }
                try{
                    Thread.sleep(10);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
        sharedPreferences = getSharedPreferences(TAG, MODE_PRIVATE);
        // Default "0" covers a first launch; a stored value equal to the current version name,
        // ignoring case, means the guide was already completed for this version.
        String showGuideVersion = sharedPreferences.getString(SHOW_GUIDE_VERSION, "0");
        if (showGuideVersion.equalsIgnoreCase(AppUtils.getAppVersionName())) {
            try {
                // With an access token the app goes to WaitActivity with a fade; without one it
                // opens IssueActivity, which also finishes this activity.
                if(GlobalData.getAccessToken() != null) {
                    startActivity(new Intent(this, WaitActivity.class));
                    overridePendingTransition(R.anim.activity_aplha_in, R.anim.activity_aplha_out);
                } else {
                    startIssueActivity();
                }
            } catch (IllegalArgumentException e) {
                // The failure is only logged, and false is still returned, so nextStep finishes
                // this activity.
                Logger.error(TAG, "startIssueActivity fail");
            }
            return false;
        } else {
            // The guide will be shown, so only the server address setup is queued here.
            LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(()->{
                // 初始化服务器地址
                ServerConfig.initSharePreference(this);
            });
            return true;
        }
    }


    /**
     * 初始化界面
     */
    private void initView() {
        // Inflated with a null parent; the pager adapter attaches them later.
        View guideView1 = LayoutInflater.from(this).inflate(R.layout.guide_page_1, null);
        View guideView2 = LayoutInflater.from(this).inflate(R.layout.guide_page_2, null);
        View guideView3 = LayoutInflater.from(this).inflate(R.layout.guide_page_3, null);

        guideViews.add(guideView1);
        guideViews.add(guideView2);
        guideViews.add(guideView3);

        // Places the dot at pagePosition * pointWidth; for example page 2 with pointWidth 32 gives
        // 64 px, while on a fresh start both are 0.
        RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();
        leftMargin.leftMargin = pagePosition * pointWidth;
        redPointView.setLayoutParams(leftMargin);

        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(guideViews);
        vpGuide.setScanScroll(true);
        vpGuide.setAdapter(adapter);

        // Swipe progress moves the red dot through GuideViewPagerChangeListener.
        vpGuide.addOnPageChangeListener(new GuideViewPagerChangeListener());
    }

    /**
     * 初始化小红点
     */
    private void initPoint() {
        // One dot per guide page, each 8 dp square, with every dot after the first set off by one
        // dot width; at density 2.0 that is 16 px dots with a 16 px gap, so left edges sit 32 px
        // apart.
        for (int i = 0; i < guideViews.size(); i++) {
            View point = new View(this);
            // 设置背景 为shape形状
            point.setBackgroundResource(R.drawable.hst_launcher_point);
            // 每一个点的大小
            int pointSize = (int) (8 * getResources().getDisplayMetrics().density);
            // 布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    pointSize, pointSize);
            if (i > 0) {
                params.leftMargin = pointSize;
            }
            // 设置每一个小圆点
            point.setLayoutParams(params);
            llGroup.addView(point);
        }
        // Measured after the first layout pass, when child positions are known; the listener
        // removes itself, so pointWidth is set once, and it needs at least two dots.
        llGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        llGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        pointWidth = llGroup.getChildAt(1).getLeft()
                                - llGroup.getChildAt(0).getLeft();
                    }
                });
    }

    /**
     * Finishing here means back from IssueActivity does not return to the guide.
     */
    private void startIssueActivity() {
        Intent intent = new Intent(this, IssueActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * onPageScrolled sets the dot margin to pointWidth * (position + positionOffset); with
     * pointWidth 32, position 1 and offset 0.5 the margin is 48 px.
     */
    private class GuideViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // positionOffset 滑动的比例 positionOffsetPixels 滑动的像素
            float leftMargin = pointWidth * positionOffset + position
                    * pointWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPointView
                    .getLayoutParams();
            params.leftMargin = (int) leftMargin;
            redPointView.setLayoutParams(params);
            pagePosition = position;
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * sharedPreferences was set in initData before the layout was inflated, so it is available by
     * the time the enter button exists; the saved version name makes later launches skip the
     * guide.
     */
    public void enterOnClick(View view) {
        sharedPreferences.edit().putString(SHOW_GUIDE_VERSION, AppUtils.getAppVersionName()).apply();
        startIssueActivity();
    }
}
