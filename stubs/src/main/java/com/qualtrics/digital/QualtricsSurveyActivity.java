// Stand-in for Qualtrics' QualtricsSurveyActivity: the Qualtrics SDK is not served by any registry
// here. The manifest declares this activity.
package com.qualtrics.digital;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the survey at the "targetURL" extra in a web view.
 */
public class QualtricsSurveyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("targetURL"));
    }
}
