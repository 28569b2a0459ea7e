/*
 * Shows a web page below a toolbar. The caller passes the URL under ARG_URL and an optional title
 * under ARG_TITLE, as MainActivity.startWebViewActivity does.
 */
package com.syneria.machonmeirapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebViewActivity extends AppCompatActivity {

    public static final String ARG_URL = "argUrl";
    public static final String ARG_TITLE = "argTitle";
    private String _url;
    private String _title = "";
    private WebView _webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        _url = getIntent().getStringExtra(ARG_URL);
        // A missing URL ends the activity with an exception, so every caller must supply ARG_URL.
        if (_url == null) {
            throw new RuntimeException("no argument url found");
        }

        // A missing title replaces the empty default with null, and setText then shows no text.
        _title = getIntent().getStringExtra(ARG_TITLE);

        _webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        _webView.setWebViewClient(new WebViewClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.loadUrl(_url);

        setToolBar();
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_text_view);
        title.setText(_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
