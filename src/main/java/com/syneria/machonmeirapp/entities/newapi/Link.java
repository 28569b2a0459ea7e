package com.syneria.machonmeirapp.entities.newapi;

import com.syneria.machonmeirapp.adapters.AdapterType;

import java.io.Serializable;

/**
 * Base type for link rows. Subclasses supply the URL, the picture URI and the title.
 */
public abstract class Link extends NewEntity implements AdapterType, Serializable {

    /**
     * the url link of the entity
     * @return String of the url link
     */
    public abstract String getUrlLink();

    /**
     * URI to image file path
     * @return String image URI path
     */
    public abstract String getPictureUri();

    /**
     * Redeclared abstract so every subclass must supply its own title.
     */
    @Override
    public abstract String getTitle();
}
