/*
 * Category row of the home page, holding the id, title and counter kept by Entity. It acts as a
 * Factory for its own type by handing field maps to a CategoryFactory. It compares by id and
 * reports the category view type, so the adapter picks the matching layout.
 */
package com.syneria.machonmeirapp.entities;

import com.syneria.XmlParsers.Factory;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.factories.CategoryFactory;

import java.util.Map;

public class CategoryEntry extends Entity implements Factory<CategoryEntry>
{
    private final CategoryFactory categoryFactory = new CategoryFactory();



    public CategoryEntry()
    {
        super();
    }

    public CategoryEntry(String id, String title, String counter)
    {
        super(id, title, counter);
    }

////////////////////////////Factory Implementation///////////////////////////////////
    @Override
    public CategoryEntry create(Map<String, String> fieldsValues)
    {
        return categoryFactory.create(fieldsValues);
    }

    //equal when the other object is a CategoryEntry with the same id
    @Override
    public boolean equals(Object o) {
        try {
            CategoryEntry _this = (CategoryEntry)o;
            return (this.getId().equals(_this.getId()));
        } catch (ClassCastException e) {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // Ids must be decimal integer strings: "42" hashes to 42, and a non-numeric id throws
        // NumberFormatException. Equal ids give equal hashes, which matches equals.
        return Integer.parseInt(getId());
    }

    //return the typeof adapter view type of class
    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_CATEGORY;
    }
}
