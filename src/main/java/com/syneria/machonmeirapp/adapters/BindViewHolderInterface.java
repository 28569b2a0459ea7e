package com.syneria.machonmeirapp.adapters;

/**
 * used by HomePageAdapter to determine how to bind view holder.
 */
public interface BindViewHolderInterface {
    /**
     * The entry is the raw list item; implementations cast it to their own type, so the wrong type
     * throws ClassCastException.
     */
    void bind(Object entry) throws ClassCastException;
}
