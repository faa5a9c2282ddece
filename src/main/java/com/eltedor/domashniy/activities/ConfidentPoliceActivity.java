/*
 * Shows the page at the confident_url string resource in a WebView, with a back button and a fixed
 * toolbar title. While a page is loading the progress bar is shown in place of the WebView, and
 * the WebView is revealed once loading finishes. It extends AppCompatActivity instead of
 * AnalyticsActivity, so it logs no screen events.
 */
package com.eltedor.domashniy.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eltedor.domashniy.R;

public class ConfidentPoliceActivity extends AppCompatActivity {

    public static void start(final Context context) {
        context.startActivity(new Intent(context, ConfidentPoliceActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confident_police);
        final WebView webView = (WebView) findViewById(R.id.web_view);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Every page start, including navigation inside the WebView, hides the content behind the
        // progress bar until onPageFinished shows it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Overview mode together with a wide viewport lays the page out zoomed to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(getString(R.string.confident_url));

        final View backView = findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the normal back handling, which closes this activity.
                onBackPressed();
            }
        });
        findViewById(R.id.toolbar_image).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.confident));
    }
}
