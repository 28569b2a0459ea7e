/*
 * Lets an item report an integer holder type that selects its row view.
 */
package com.syneria.machonmeirapp.adapters;

public interface ViewType {
    int getHolderType();
}
