/*
 * Shows a WebViewUrl item by loading its URL into an embedded WebView that has JavaScript enabled.
 */
package com.syneria.machonmeirapp.entities.newapi.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.BindViewHolderInterface;
import com.syneria.machonmeirapp.entities.newapi.WebViewUrl;

public class WebViewHolder extends RecyclerView.ViewHolder implements BindViewHolderInterface{

    private WebView _webView;

    public WebViewHolder(View view){
        super(view);
        _webView = view.findViewById(R.id.web_view);
    }

    @Override
    public void bind(Object obj) throws ClassCastException {
        WebViewUrl webViewUrl = (WebViewUrl) obj;
        // Setting a plain WebViewClient makes links load inside this WebView instead of opening
        // another app. The client and settings are reapplied on every bind.
        _webView.setWebViewClient(new WebViewClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.loadUrl(webViewUrl.getUrl());
    }
}
