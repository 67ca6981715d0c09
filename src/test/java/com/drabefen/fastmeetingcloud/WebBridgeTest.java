/*
 * Drives WebViewActivity and JavaScriptBridge without any server. Each test registers a page's
 * protocol class on the bridge and opens the activity with a "url" extra. It then takes the
 * LibWebView out of webview_container through its Robolectric shadow and calls the JS interface
 * directly with JSON messages of page, action and data. Answers are read from the WebView's last
 * evaluated script, and started activities from the shadow application. The application is set on
 * ApplicationInstance before each test, and the last test relies on its current activity being
 * gone.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.webview.JSInterface;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.LibWebView;
import com.drabefen.webview.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * H5 pages: WebViewActivity loads the page of its "url" extra; the page's messages through
 * JSInterface.nativeMessageHandle reach the registered Web* protocol with their arguments, and the
 * protocol's answer reaches the page's script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebBridgeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationInstance.getInstance().setApplication(app);
    }

    private ShadowWebView openPage(String url) {
        Intent intent = new Intent(app, WebViewActivity.class);
        intent.putExtra("url", url);
        // setup() runs onCreate, which adds the WebView and loads the URL, and the assertion below
        // checks the URL is loaded unchanged; the controller is not kept, so this activity is
        // never destroyed.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.webview_container);
        ShadowWebView page = shadowOf((LibWebView) container.getChildAt(0));
        assertEquals(url, page.getLastLoadedUrl());
        return page;
    }

    private static void send(ShadowWebView page, String message) {
        ((JSInterface) page.getJavascriptInterface(LibWebView.JS_INTERFACE_NAME)).nativeMessageHandle(message);
        // The answer is posted to the main looper; idling runs it so getLastEvaluatedJavascript
        // can see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meetingInfoPageGetsItsStartValues() throws Exception {
        JavaScriptBridge bridge = JavaScriptBridge.getInstance();
        bridge.registerJavaScriptBridge(WebMeetingInfo.class);
        // Values put here are what the initPage answer returns, e.g. room 123456 comes back
        // readable as a long.
        bridge.putJsBridgeParam("token", "token-1");
        bridge.putJsBridgeParam("interfaceDomain", "http://localhost/api");
        bridge.putJsBridgeParam("oauthVerify", "Basic x");
        bridge.putJsBridgeParam("room", 123456L);
        ShadowWebView page = openPage("http://localhost/roomInfo");

        send(page, "{\"page\":\"roomInfo\",\"action\":\"initPage\",\"data\":{}}");

        String script = page.getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script, script.startsWith(JavaScriptBridge.JS_RECEIVER + "("));
        // The answer is one call of JS_RECEIVER with a quoted JSON string; slicing off the name,
        // "(" and ")" and then parsing inside a JSON array unescapes it.
        String json = new JSONArray("[" + script.substring(JavaScriptBridge.JS_RECEIVER.length() + 1, script.length() - 1) + "]").getString(0);
        JSONObject answer = new JSONObject(json);
        assertEquals("roomInfo", answer.getString("page"));
        assertEquals("initPage", answer.getString("action"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals(123456L, data.getLong("room"));
        assertEquals("token-1", data.getString("token"));
        assertEquals("http://localhost/api", data.getString("interfaceDomain"));
    }

    @Test
    public void createMeetingPageSharesTheInvitation() {
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebCreateMeeting.class);
        ShadowWebView page = openPage("http://localhost/createMeeting");
        // Cleared after opening, so the only started activity read later is the chooser.
        shadowOf(app).clearNextStartedActivities();

        // the page may not call the native-to-page senders
        send(page, "{\"page\":\"createMeeting\",\"action\":\"callJsInitPage\",\"data\":[\"a\",\"b\",\"c\",\"d\",1]}");
        // The message names a native-to-page sender, and no script is evaluated in answer.
        assertNull(page.getLastEvaluatedJavascript());

        send(page, "{\"page\":\"createMeeting\",\"action\":\"popMeetingShare\",\"data\":{\"shareContent\":\"Join meeting 88\"}}");
        // The share arrives as a chooser wrapping an ACTION_SEND intent whose EXTRA_TEXT is the
        // message's shareContent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join meeting 88", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // with the page's activity gone, the invitation chooser is started from the app in a new task
    @Test
    public void createMeetingPageSharesInANewTaskWhenItsActivityIsGone() {
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebCreateMeeting.class);
        Intent intent = new Intent(app, WebViewActivity.class);
        intent.putExtra("url", "http://localhost/createMeeting");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        ViewGroup container = controller.get().findViewById(R.id.webview_container);
        ShadowWebView page = shadowOf((LibWebView) container.getChildAt(0));
        // Destroying the activity leaves ApplicationInstance with no current activity, which is
        // the case under test; the page's shadow can still be sent messages.
        controller.pause().stop().destroy();
        assertNull(ApplicationInstance.getInstance().getCurrentActivity());
        shadowOf(app).clearNextStartedActivities();

        send(page, "{\"page\":\"createMeeting\",\"action\":\"popMeetingShare\",\"data\":{\"shareContent\":\"Join meeting 2468\"}}");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        assertTrue("chooser started without FLAG_ACTIVITY_NEW_TASK", (chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join meeting 2468", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
