/*
 * Checks the app's start from its launcher under Robolectric, with MeetingServerRule in first-run
 * mode. On a first run GuideActivity starts CoreService, shows PrivacyDialog and then, after
 * consent, PermissionTipsDialog; its last guide page stores the app version and opens
 * IssueActivity. Disagreeing finishes the guide without storing the privacy flag. When the stored
 * guide version already equals the app version, GuideActivity goes straight to IssueActivity,
 * which the test then builds to watch it fetch the server addresses into ServerConfig.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.drabefen.fastmeetingcloud.MeetingServerRule;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivacyDialog;
import com.drabefen.fastmeetingcloud.service.CoreService;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ShareUtil;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start from its launcher: the first run asks for privacy consent and then the
 * permissions, and the guide's last page opens the start screen; a later run goes on to the
 * start screen, which fetches the server addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The stand-in as configuration centre; no consent given yet and no activity left open (e.g. by an earlier test). */
    @Rule
    public final MeetingServerRule rule = new MeetingServerRule().firstRun();

    /**
     * A MAIN intent with the LAUNCHER category, like the one a launcher tap delivers.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void firstRunAsksForPrivacyConsentThenPermissionsAndStartsCoreService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GuideActivity> guide = rule.build(GuideActivity.class, launcherIntent());

        // CoreService is started on building the guide, before any consent; the privacy dialog is
        // the latest dialog right after building.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        // The pager is polled, since the guide pages can appear after the dialog.
        await("the guide pages are shown", () -> guide.get().findViewById(R.id.vp_guide) != null);

        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        // idle() lets the permission tips dialog show once the privacy dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions instanceof PermissionTipsDialog && permissions.isShowing());
        permissions.findViewById(R.id.btn_pms_ok).performClick();
        // Confirming the tips makes the guide request a runtime permission; only that some request
        // was made is checked.
        assertNotNull(shadowOf(guide.get()).getLastRequestedPermission());

        // the last guide page leads on to the start screen, and the guide is not shown again
        ((ViewPager) guide.get().findViewById(R.id.vp_guide)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = guide.get().findViewById(R.id.btn_guide_enter);
        assertTrue(enter.isShown());
        enter.performClick();
        // The guide stores its version under show_guide_version in the Guide2Activity preferences;
        // the later-run test seeds that same key to skip the guide.
        assertEquals(AppUtils.getAppVersionName(), app.getSharedPreferences("Guide2Activity", Context.MODE_PRIVATE)
                .getString("show_guide_version", null));
        assertEquals(IssueActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.get().isFinishing());
    }

    /** Disagreeing to the privacy terms closes the guide without storing the consent, so the next start asks again. */
    @Test
    public void disagreeingToThePrivacyTermsLeavesTheConsentUngiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GuideActivity> guide = rule.build(GuideActivity.class, launcherIntent());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());

        privacy.findViewById(R.id.btn_privacy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.get().isFinishing());
        // Default false: the key must be missing or false after the refusal.
        assertFalse(ShareUtil.getBoolean(app, "privacy_protocol", false));
    }

    @Test
    public void laterRunOpensTheStartScreenWhichFetchesTheServerAddresses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is stored before GuideActivity reads it.
        app.getSharedPreferences("Guide2Activity", Context.MODE_PRIVATE).edit()
                .putString("show_guide_version", AppUtils.getAppVersionName()).commit();

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(guide.isFinishing());
        assertEquals(IssueActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<IssueActivity> issue = rule.build(IssueActivity.class, next);
        assertEquals("Join meeting", ((Button) issue.get().findViewById(R.id.btn_issue_join_meeting)).getText().toString());
        assertEquals("Log in", ((Button) issue.get().findViewById(R.id.btn_issue_login)).getText().toString());
        String base = rule.server().base();
        // The addresses arrive asynchronously; the register page address is polled until it points
        // at the rule's server base, and the home page address is then checked against the same
        // base.
        await("the server addresses are stored",
                () -> (base + "/h5/register").equals(ServerConfig.getAddress("MEETING_H5_REGISTER_PAGE")));
        assertEquals(base + "/meeting-resource-server", ServerConfig.getHomePageAddr());
    }
}
