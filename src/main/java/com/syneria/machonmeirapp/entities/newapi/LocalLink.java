/*
 * Link whose picture is bundled in the app assets. Title and URL are kept exactly as passed, and
 * the adapter shows it as a link row.
 */
package com.syneria.machonmeirapp.entities.newapi;

import com.syneria.machonmeirapp.adapters.HomePageAdapter;

public class LocalLink extends Link {

    private String _urlLink;
    private String _pictureResourceName;
    private String _title;

    public LocalLink(String urlLink, String title, String pictureResourceName) {
        _urlLink = urlLink;
        _pictureResourceName = pictureResourceName;
        _title = title;
    }

    @Override
    public String getPictureUri()
    {
        return "file:///android_asset/" + _pictureResourceName;
    }

    @Override
    public String getUrlLink() {
        return _urlLink;
    }

    @Override
    public String getTitle() {
        return _title;
    }


    @Override
    public int itemViewType() {
            return HomePageAdapter.VIEW_TYPE_LINK;
        }
}
