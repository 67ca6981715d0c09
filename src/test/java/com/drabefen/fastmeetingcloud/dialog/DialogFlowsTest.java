/*
 * Shows real dialogs over a Robolectric activity and clicks their views by id. Results are read
 * through Robolectric shadows: the next started intent, the latest dialog, and the remind_tip flag
 * stored through ShareUtil. The contact dialog gets a dynamic proxy as its presenter, so the
 * prompt flow runs without a real presenter behind it. Before each test, setUp registers the
 * application in ApplicationInstance.
 */
package com.drabefen.fastmeetingcloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/**
 * Prompts of the first-commit screens running on the dialog bases: the no-network prompt of the
 * log upload (its buttons are bound through BaseDialog.setContentView) and the phone-book save
 * prompt of a phone-meeting contact, whose "don't ask again" row drives the stored remind_tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogFlowsTest {

    /**
     * JUnit creates a new instance for every test method, so each test builds its own activity
     * through this initializer.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        // ScreenUtils reads the application once, when the full-screen dialogs first load it.
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void noNetDialogCancelsOrOpensWifiSettings() {
        // A one-element array lets the lambda set the flag, since a local variable captured by a
        // lambda must be effectively final.
        boolean[] cancelled = {false};
        NoNetDialog dialog = new NoNetDialog(activity, R.style.inputRoomPasswordDialog);
        dialog.setNoNetDialogListener(() -> cancelled[0] = true);
        dialog.show();
        // Cancel must both call the listener and dismiss the dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());

        // A second dialog, left without a listener, tests the other button from a fresh showing.
        NoNetDialog checkNet = new NoNetDialog(activity, R.style.inputRoomPasswordDialog);
        checkNet.show();
        checkNet.findViewById(R.id.btn_check_net).performClick();
        assertFalse(checkNet.isShowing());
        // The shadow records the started intent instead of launching anything, so the check-net
        // button is shown to ask for the Wi-Fi settings action.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void savePromptRemembersDontAskAgainUntilCancelled() {
        // The handler answers TRUE for every method returning boolean and null for all others.
        // That suits void and object returns, but any method returning another primitive type
        // would fail when null is unboxed.
        IPhoneMeetingContract.IPhoneMeetingPresenter presenter = (IPhoneMeetingContract.IPhoneMeetingPresenter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IPhoneMeetingContract.IPhoneMeetingPresenter.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        ContactInfoDialog infoDialog = new ContactInfoDialog(activity, presenter);
        CallUserInfo user = new CallUserInfo();
        user.userNickname = "Ann";
        user.userPhoneNumber = "5550100";
        // The contact is set before show, so the dialog has a name and a number when the save
        // button is clicked.
        infoDialog.setCallUserInfo(user);
        infoDialog.show();

        infoDialog.findViewById(R.id.tv_save_phone_book).performClick();
        // ShadowDialog.getLatestDialog returns the newest dialog, which must be the save prompt
        // opened by the click.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DoubleButtonDialog && prompt.isShowing());

        prompt.findViewById(R.id.ll_double_check).performClick();
        // Reading with a default of false means a true result can only come from a stored true.
        assertTrue(ShareUtil.getBoolean(activity, "remind_tip", false));
        prompt.findViewById(R.id.btn_double_left).performClick();
        // Reading with a default of true means a false result proves that false was stored, not
        // that the key was removed.
        assertFalse(ShareUtil.getBoolean(activity, "remind_tip", true));
        assertFalse(prompt.isShowing());
    }
}
