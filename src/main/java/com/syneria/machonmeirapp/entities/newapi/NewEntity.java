package com.syneria.machonmeirapp.entities.newapi;

import java.io.Serializable;
import java.util.List;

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

    /**
     * The title of the entity with the id in the list; "" for a null list (not loaded yet) and
     * for an unknown id.
     */
    public static String findNameById(List<? extends NewEntity> list, int id) {
        if (list != null) {
            for (NewEntity entity : list) {
                if (entity.getId() == id) {
                    return entity.getTitle();
                }
            }
        }
        return "";
    }
}
