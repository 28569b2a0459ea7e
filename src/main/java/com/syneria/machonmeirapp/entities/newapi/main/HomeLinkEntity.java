package com.syneria.machonmeirapp.entities.newapi.main;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled row of links. Its view type routes it to the same titled-list holder that lesson lists use.
 */
public class HomeLinkEntity implements AdapterType, ListEntityInterface<Link> {

    private String title;

    private List<Link> _links;

    public HomeLinkEntity(String title) {
        this.title = title;
        _links = new ArrayList<>();
    }

    public void addLink(Link link) {
        _links.add(link);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<Link> getItems() {
        return _links;
    }

    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_HOME_PAGE_LIST;
    }
}
