/*
 * Configures a JavaScript-enabled WebView and ties it both ways to the JavaScriptBridge singleton.
 * Page calls reach a JSInterface callback and go on to the bridge's binder only while the current
 * page's origin equals the one fixed by the given url or by the first page. Replies come through
 * this view's ICallJsHolder, which evaluates the receiver call on the view's thread. The holder is
 * registered at construction and on each attach, and cleared on detach only while this view still
 * owns it.
 */
package com.drabefen.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * WebView of an H5 page joined to the JavaScriptBridge: the page calls
 * window.nativeBridge.nativeMessageHandle(json), and native messages reach the page's
 * JavaScriptBridge.JS_RECEIVER function. The view is the bridge's page while it is attached.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class LibWebView extends WebView {

    private static final String TAG = "LibWebView";

    /**
     * Name of the JSInterface object in the page's window.
     */
    public static final String JS_INTERFACE_NAME = "nativeBridge";

    /** Origin the bridge serves: the given url's, or else the first page loaded. */
    private volatile String trustedOrigin;

    /** Origin of the page currently shown in this view: the given url's until another starts. */
    private volatile String pageOrigin;

    private final ICallJsHolder.Stub callJsHolder = new ICallJsHolder.Stub() {
        @Override
        public void callToJavaScript(String json) {
            // quote makes json one JS string literal, so the page function receives the text as a
            // single string argument.
            String script = JavaScriptBridge.JS_RECEIVER + "(" + JSONObject.quote(json) + ")";
            // Posted because the holder may be called from any thread, while a WebView must be
            // used on its own.
            post(() -> evaluateJavascript(script, null));
        }
    };

    public LibWebView(Context context, String url) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        trustedOrigin = url != null ? originOf(url) : null;
        // Equal at the start, so calls made before the first page starts pass when a url was
        // given.
        pageOrigin = trustedOrigin;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                pageOrigin = originOf(pageUrl);
                if (trustedOrigin == null) {
                    // Without a url, the first page to start fixes the origin for this view's
                    // whole life.
                    trustedOrigin = pageOrigin;
                }
            }
        });

        JSInterface jsInterface = new JSInterface();
        jsInterface.setCallback(json -> {
            String origin = trustedOrigin;
            // Only scheme and authority count: another path on the same host and port passes,
            // another port or scheme does not.
            if (origin == null || !origin.equals(pageOrigin)) {
                Log.w(TAG, "call from untrusted page ignored");
                return;
            }
            try {
                JavaScriptBridge.getInstance().getBinder().handleJavaScriptCall(json);
            } catch (RemoteException e) {
                Log.w(TAG, "handleJavaScriptCall failed", e);
            }
        });
        addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        // Done in the constructor so replies are routed here as soon as the view exists, not only
        // after attach.
        register();
        if (url != null) {
            loadUrl(url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again takes the bridge back from any page registered meanwhile.
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A newer page may have taken the bridge meanwhile; only this page's holder is dropped.
        if (JavaScriptBridge.getInstance().getHolder() != callJsHolder) {
            return;
        }
        try {
            JavaScriptBridge.getInstance().getBinder().unRegister();
        } catch (RemoteException e) {
            Log.w(TAG, "unRegister failed", e);
        }
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        // Path, query and fragment are dropped.
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private void register() {
        try {
            JavaScriptBridge.getInstance().getBinder().registerHolder(callJsHolder);
        } catch (RemoteException e) {
            Log.w(TAG, "registerHolder failed", e);
        }
    }
}
