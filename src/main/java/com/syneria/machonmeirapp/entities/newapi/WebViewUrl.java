package com.syneria.machonmeirapp.entities.newapi;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;

/**
 * Holds a URL for a row that opens in a web view. Adapters show it as a web view row.
 */
public class WebViewUrl implements AdapterType {
    private String _url;

    public WebViewUrl(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }

    /**
     * @return an AdapterType (int) specific to the implementing class
     */
    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_WEBVIEW;
    }
}
