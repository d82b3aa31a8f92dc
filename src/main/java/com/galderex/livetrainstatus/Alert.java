/*
 * Shows a rail news web page in a WebView under a toolbar with an up button. A progress bar
 * follows the page's load progress and hides when loading finishes. Links tapped in the page load
 * in the same WebView. isActive records whether the activity is between start or resume and pause
 * or stop.
 */
package com.galderex.livetrainstatus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.galderex.livetrainstatus.galderex_Utility.Constants;

public class Alert extends galderex_BaseActivity {

    WebView webView;

    private ProgressBar progress;
    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy. It is not read
     * in this class.
     */
    boolean isActive;

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {

        isActive = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galderex_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.alert_news));
        
        
        
        try {
            webView = (WebView) findViewById(R.id.webView1);
            progress = (ProgressBar) findViewById(R.id.progressBar1);
            progress.setMax(100);
            webView.setWebChromeClient(new MyWebViewClient());
            webView.setWebViewClient(new webclient());
            // Initial scale 1, together with the wide viewport and overview mode, fits the full
            // page width on screen at first load.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // The page needs JavaScript, and the SuppressLint annotation on onCreate silences the
            // matching lint warning.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("http://www.railnews.example/railway/news/index.html");
            progress.setProgress(0);
        } catch (Exception e) {
            new HitBuilders.EventBuilder(Constants.CATEGORY, Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - Alert - ").append(e.getMessage());
        }
    }

    private class webclient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true to tell WebView the
            // navigation is handled. Links therefore never open in an outside browser.
            view.loadUrl(url);
            return true;
        }

    }
    private class MyWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progres) {

            // The chrome client reports load progress from 0 to 100, and setValue mirrors it on
            // the bar.
            setValue(progres);
            super.onProgressChanged(view, progres);
        }
    }

    public void setValue(int progress) {

        // At 100 the bar is hidden. Any lower value shows it again, so each later link load brings
        // it back.
        if (progress == 100) {
            this.progress.setVisibility(View.GONE);
        } else {
            this.progress.setVisibility(View.VISIBLE);
        }

        this.progress.setProgress(progress);
    }
}
