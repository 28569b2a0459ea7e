package com.syneria.machonmeirapp.entities;

import com.syneria.machonmeirapp.adapters.AdapterType;

import java.io.Serializable;

/**
 * Base of the entries read from the XML feeds: an id, a title and a counter, all kept as the feed's
 * text. Serializable, since entries travel in bundles and intents.
 */
public abstract class Entity implements AdapterType, Serializable {
    protected String id;
    protected String title;
    protected String counter;

    public Entity() {
    }

    public Entity(String id, String title, String counter) {
        this.id = id;
        this.title = title;
        this.counter = counter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }
}
