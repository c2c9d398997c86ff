/*
 * Shows a web page in an embedded WebView under a title header with a back button; title and URL
 * come from intent extras read before the layout is inflated. A WebViewClient makes a spinner
 * image visible when a page starts loading and hides it when loading finishes. JavaScript is
 * enabled and the page is scaled to fit the view width.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperLog;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    // Component Declaration
    private ImageView ivBack;
    private TextView tvHeader;
    private WebView wv;
    private ImageView spinnerImageView;

    // Member Declaration
    private String title = "", url = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs after mContext is set, because it reads the URL extra key through
        // mContext.getString.
        getDataFromIntent();
        setContentView(R.layout.activity_webview);
        initComponents();
        prepareViews();
        setListener();
    }

    private void getDataFromIntent() {
        try {
            // A missing extra yields null, replacing the "" defaults; tvHeader and loadUrl then
            // get null.
            title = getIntent().getStringExtra(("name"));
            url = getIntent().getStringExtra(mContext.getString(R.string.PARAM_URL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
        wv = (WebView) findViewById(R.id.wv);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(title);
        HelperLog.d("URL - ", "" + url);

        WebSettings wbset = wv.getSettings();
        wbset.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport zooms the page out so its full width fits
        // the view.
        wbset.setLoadWithOverviewMode(true);
        wbset.setUseWideViewPort(true);

        // With a client set, link navigation stays inside this WebView instead of opening an
        // external browser.
        wv.setWebViewClient(new MyWebViewClient());
        wv.loadUrl(url);

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            default:
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * The spinner is shown on each page start and hidden in onPageFinished, so it tracks the
         * current load.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            spinnerImageView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            spinnerImageView.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
