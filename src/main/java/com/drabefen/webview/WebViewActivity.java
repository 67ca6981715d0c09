/*
 * Shows a web page in a web view that init creates in code and fills into the layout's container.
 * A title bar sits above it, and the intent extras decide whether it is shown and what it says.
 * The back key and the title bar's back button both step back through the page's history before
 * leaving the activity. onDestroy detaches and destroys the view, so no later call can reach it.
 */
package com.drabefen.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.common.base.BaseActivity;
import com.drabefen.common.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.R;

/**
 * Hosts an H5 page (extra "url") in a LibWebView joined to the JavaScriptBridge. Extras: "title"
 * and "isShowTitle" for the title bar; "param_issecrectpage" with "param_appnameresid" and
 * "param_appbackgroundresid" mark a secure page (leaving it shows the app-in-background toast).
 */
public class WebViewActivity extends BaseActivity<IBasePresenter> {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_TITLE = "isShowTitle";
    public static final String EXTRA_SECRET_PAGE = "param_issecrectpage";
    public static final String EXTRA_APP_NAME_RES_ID = "param_appnameresid";
    public static final String EXTRA_APP_BACKGROUND_RES_ID = "param_appbackgroundresid";

    private LibWebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // The secure-page setup runs before any view work; a resource id extra that is missing
        // arrives here as -1.
        if (intent.getBooleanExtra(EXTRA_SECRET_PAGE, false)) {
            setSecurePage(intent.getIntExtra(EXTRA_APP_NAME_RES_ID, -1),
                    intent.getIntExtra(EXTRA_APP_BACKGROUND_RES_ID, -1));
        }

        View titleBar = findViewById(R.id.webview_title_bar);
        // The flag defaults to false, so the title bar is GONE unless the caller asks for it.
        titleBar.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_TITLE, false) ? View.VISIBLE : View.GONE);
        // A missing title extra gives null, which the next line turns into empty text rather than
        // passing it to setText.
        String title = intent.getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.webview_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        // Routed through onBackPressed so the button also steps back within the page before it
        // closes the activity.
        findViewById(R.id.webview_back).setOnClickListener(v -> onBackPressed());

        // The url extra is passed as read and may be null when absent; the view is sized
        // MATCH_PARENT in both directions inside the container.
        webView = new LibWebView(this, intent.getStringExtra(EXTRA_URL));
        ((ViewGroup) findViewById(R.id.webview_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press after onDestroy has cleared the field; only a page
        // with no history falls through to the base behaviour.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The view is taken out of its parent before destroy, and the field is cleared so a late
        // onBackPressed sees null.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
