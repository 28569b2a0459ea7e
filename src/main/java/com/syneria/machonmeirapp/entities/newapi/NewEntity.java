package com.syneria.machonmeirapp.entities.newapi;

import java.io.Serializable;

/**
 * Base of the entities the web API sends. The field names are the JSON names, since Gson fills
 * the fields.
 */
public class NewEntity implements Serializable {
    protected int id;
    protected String title;
    protected String pictureUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
