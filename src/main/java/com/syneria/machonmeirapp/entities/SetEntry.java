/*
 * Set row of the home page, built on Entity's id, title and counter. Field maps pass through
 * create to a SetFactory, which reads the set keys and calls the three-argument constructor. Rows
 * compare by id and report the set view type.
 */
package com.syneria.machonmeirapp.entities;

import com.syneria.XmlParsers.Factory;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.factories.SetFactory;

import java.util.Map;

public class SetEntry extends Entity implements Factory<SetEntry>
{
    private final SetFactory setFactory = new SetFactory();

    public SetEntry()
    {
        super();
    }

    public SetEntry(String id, String title, String counter)
    {
        super(id, title, counter);
    }

    /////////////////////// Equality///////////////////////
    @Override
    public boolean equals(Object o) {
        // Equality rests on the id alone; an object that is not a SetEntry fails the cast and
        // gives false.
        try {
            SetEntry _this = (SetEntry)o;
            return (this.getId().equals(_this.getId()));
        } catch (ClassCastException e) {
            return false;
        }
    }

    /////////////////////////// Factory implementation///////////////
    @Override
    public SetEntry create(Map<String, String> fieldValues) {
        return setFactory.create(fieldValues);
    }

    @Override
    public int itemViewType() {
        // Shares its view type with NewSet.
        return HomePageAdapter.VIEW_TYPE_SET;
    }
}
