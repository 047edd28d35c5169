/*
 * Shows a game web page in a WebView with its own back, forward, close and reload buttons, a
 * progress bar, a title taken from the page and a layer for full-screen video. Page calls arrive
 * through JsBridge and are passed on the UI thread to the static callback the game set; a share
 * with no chosen platform first shows a bottom dialog of five platforms. The game reports a share
 * result by sending the action broadcast, which the receiver turns into a JavaScript call on the
 * page. The receiver lives from onCreate to onDestroy.
 */
package com.xiaomi.migamechannel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareContentType;
import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareType;
import com.xiaomi.migamechannel.R;
import com.xiaomi.migamechannel.callback.MiGameOfficialWebsiteCallback;

import org.json.JSONObject;

/**
 * 官网界面: shows the extra "url" in a WebView. The page reaches the game through
 * window.MiGameOfficialWebsite: finish(data), share(json with type, contentType, title, content,
 * linkUrl, realImage and thumbImage in Base64, psd), getToken(), getCommunityStatus(). The game's
 * share result comes back to the page as onShareResult(true|false).
 */
public class OfficialWebsiteActivity extends Activity implements View.OnClickListener {
    /**
     * Action of the broadcast that carries the boolean extra "shareResult"; only broadcasts with
     * this action reach mShareResultReceiver.
     */
    public static final String OFFICIAL_WEBSITE_NOTIFICATION_ACTION = "com.xiaomi.migamechannel.OFFICIAL_WEBSITE_NOTIFICATION";
    /**
     * Set by MiGameStatistics before it starts this activity.
     */
    public static MiGameOfficialWebsiteCallback sGameOfficialWebsiteCallback;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private View mGoBack;
    private View mGoForward;
    private View mLoadFailed;
    private FrameLayout mVideoLayout;

    /**
     * Runs on the main thread; a missing shareResult extra counts as false. The boolean is written
     * into the script text, so the page sees onShareResult(true) or onShareResult(false).
     */
    private final BroadcastReceiver mShareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWebView.loadUrl("javascript:onShareResult(" + intent.getBooleanExtra("shareResult", false) + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view field is looked up here, before the WebView clients are set, because those
        // clients touch the fields on each page event.
        setContentView(R.layout.mg_activity_webview);
        mTitle = (TextView) findViewById(R.id.textView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mGoBack = findViewById(R.id.goBack);
        mGoForward = findViewById(R.id.goForward);
        mLoadFailed = findViewById(R.id.loadFailed);
        mVideoLayout = (FrameLayout) findViewById(R.id.videoLayout);
        // These five buttons share onClick; reload and loadFailedButton both fall into its last
        // branch.
        for (int id : new int[] { R.id.goBack, R.id.goForward, R.id.close, R.id.reload, R.id.loadFailedButton }) {
            findViewById(id).setOnClickListener(this);
        }

        mWebView = (WebView) findViewById(R.id.webView);
        // JavaScript must be on for the page to reach the bridge; DOM storage lets the page keep
        // local data.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JsBridge(), "MiGameOfficialWebsite");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // The buttons are refreshed only when a page finishes, so they reflect history as
                // of the last load: enabled ones get the normal icon, others the disabled one.
                setEnabled(mGoBack, view.canGoBack(), R.drawable.mg_browser_icon_back_normal, R.drawable.mg_browser_icon_back_disable);
                setEnabled(mGoForward, view.canGoForward(), R.drawable.mg_browser_icon_forward_normal, R.drawable.mg_browser_icon_forward_disable);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failure view stays shown until reload or its retry button hides it; a later
                // successful load alone does not hide it.
                mLoadFailed.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100; onPageFinished hides the bar again.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen content such as a playing video is laid over the page here and
                // removed when the WebView asks to hide it; the callback is not kept.
                mVideoLayout.addView(view);
                mVideoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                mVideoLayout.removeAllViews();
                mVideoLayout.setVisibility(View.GONE);
            }
        });

        IntentFilter filter = new IntentFilter(OFFICIAL_WEBSITE_NOTIFICATION_ACTION);
        // API 33 added export flags for receivers registered at runtime; RECEIVER_NOT_EXPORTED
        // limits this receiver to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mShareResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mShareResultReceiver, filter);
        }
        // The receiver is registered before the first load, so a share result can reach the page
        // from the start. The url extra is loaded as given.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mShareResultReceiver);
        // Destroyed only after the receiver is gone, so no late broadcast calls loadUrl on a
        // destroyed view.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goBack) {
            mWebView.goBack();
        } else if (id == R.id.goForward) {
            mWebView.goForward();
        } else if (id == R.id.close) {
            finish();
        } else {
            mLoadFailed.setVisibility(View.GONE);
            mWebView.reload();
        }
    }

    private static void setEnabled(View button, boolean enabled, int normal, int disable) {
        // A disabled button dispatches no clicks, so goBack and goForward run only while the
        // history allows them.
        button.setEnabled(enabled);
        button.setBackgroundResource(enabled ? normal : disable);
    }

    /**
     * Type "Default" (or none) lets the user pick the platform in the share dialog.
     */
    private void onShareRequest(String json) {
        try {
            JSONObject request = new JSONObject(json);
            // valueOf needs the exact constant name; an unknown name throws
            // IllegalArgumentException, caught below, and the request is dropped. Missing keys
            // default to Default and TextOnly.
            MiGameOfficialWebsiteShareType type = MiGameOfficialWebsiteShareType.valueOf(request.optString("type", "Default"));
            MiGameOfficialWebsiteShareContentType contentType =
                    MiGameOfficialWebsiteShareContentType.valueOf(request.optString("contentType", "TextOnly"));
            // Example: {"type":"QQ","contentType":"TextOnly"} goes straight to share, while {}
            // opens the dialog with content type TextOnly.
            if (type == MiGameOfficialWebsiteShareType.Default) {
                showShareDialog(request, contentType);
            } else {
                share(request, type, contentType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog(final JSONObject request, final MiGameOfficialWebsiteShareContentType contentType) {
        // The styled dialog sits at the bottom, spans the screen width and is as tall as its
        // buttons need.
        final Dialog dialog = new Dialog(this, R.style.mg_browser_share_dialog_style);
        dialog.setContentView(R.layout.mg_browser_share_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ids and types are parallel arrays: the button at index i shares as types[i], so both
        // must keep the same order and length.
        int[] ids = { R.id.moments, R.id.wechat, R.id.weibo, R.id.qq, R.id.qzone };
        MiGameOfficialWebsiteShareType[] types = { MiGameOfficialWebsiteShareType.Moments, MiGameOfficialWebsiteShareType.WeChat,
                MiGameOfficialWebsiteShareType.Weibo, MiGameOfficialWebsiteShareType.QQ, MiGameOfficialWebsiteShareType.QZone };
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local so each listener keeps its own platform.
            final MiGameOfficialWebsiteShareType type = types[i];
            dialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before sharing, so the dialog is gone whatever the callback then
                    // does.
                    dialog.dismiss();
                    share(request, type, contentType);
                }
            });
        }
        dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void share(JSONObject request, MiGameOfficialWebsiteShareType type, MiGameOfficialWebsiteShareContentType contentType) {
        // With no callback set, the share is skipped without any notice to the page.
        if (sGameOfficialWebsiteCallback != null) {
            // Missing text keys are passed as empty strings; both image keys are Base64-decoded
            // into raw bytes before the call.
            sGameOfficialWebsiteCallback.share(type, contentType,
                    request.optString("title"), request.optString("content"), request.optString("linkUrl"),
                    Base64.decode(request.optString("realImage"), Base64.DEFAULT),
                    Base64.decode(request.optString("thumbImage"), Base64.DEFAULT), request.optString("psd"));
        }
    }

    /**
     * Called by the page on WebView's own thread, so the work is moved to the UI thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public String getToken() {
            // Returns the token extra exactly as the starter put it, or null if none was set.
            return getIntent().getStringExtra("token");
        }

        /**
         * String.valueOf renders an int as its digits, e.g. 2 as "2", and a missing key as "null".
         */
        @JavascriptInterface
        public String getCommunityStatus() {
            // int from OfficialWebsite, "" from Website
            return String.valueOf(getIntent().getExtras().get("communityStatus"));
        }

        @JavascriptInterface
        public void finish(final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The game's callback gets the data, even null, before the activity closes.
                    if (sGameOfficialWebsiteCallback != null) {
                        sGameOfficialWebsiteCallback.finish(data);
                    }
                    // Qualified so it calls the Activity's finish, not this bridge method of the
                    // same name, which would only post again.
                    OfficialWebsiteActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void share(final String json) {
            // onShareRequest may build and show a Dialog, which must happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onShareRequest(json);
                }
            });
        }
    }
}
