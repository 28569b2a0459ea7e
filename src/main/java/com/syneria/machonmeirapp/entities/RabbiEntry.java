/*
 * Rabbi row of the home page: an Entity plus an image path. Instances come either from the nested
 * builder, which sets fields on one object and hands it back, or from create. create passes a
 * parsed field map to RabbiFactory, which itself uses that builder. Rows compare by id and report
 * the rabbi view type.
 */
package com.syneria.machonmeirapp.entities;

import com.syneria.XmlParsers.Factory;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.factories.RabbiFactory;

import java.util.Map;

public class RabbiEntry extends Entity implements Factory<RabbiEntry> {
    private final RabbiFactory rabbiFactory = new RabbiFactory();
    /**
     * Image location kept as given; only the setter and the builder write it.
     */
    private String imagePath;


    public static RabbiEntryBuilder getBuilder() {
        return new RabbiEntryBuilder();
    }

    public RabbiEntry() {
    }

    public static class RabbiEntryBuilder {
        /**
         * One object per builder: build returns this same instance every time, so setter calls
         * made after build still change the entry already returned.
         */
        RabbiEntry rabbiEntry = new RabbiEntry();

        public RabbiEntry build() {
            return rabbiEntry;
        }

        public RabbiEntryBuilder setId(String id) {
            rabbiEntry.setId(id);
            return this;
        }

        public RabbiEntryBuilder setTitle(String title) {
            rabbiEntry.setTitle(title);
            return this;
        }

        public RabbiEntryBuilder setImagePath(String imagePath) {
            rabbiEntry.setImagePath(imagePath);
            return this;
        }

        public RabbiEntryBuilder setLessonCounter(String lessonCounter) {
            rabbiEntry.setCounter(lessonCounter);
            return this;
        }

    }



    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


///////////////////////////////////FACTORY IMPLEMENTETION///////////////////
    //create a rabbi entity from the field values using the rabbi factory
    @Override
    public RabbiEntry create(Map<String, String> fieldsValues) {
        return rabbiFactory.create(fieldsValues);
    }


    /////////////////Equality//////////////////
    @Override
    public boolean equals(Object o) {
        // Only ids are compared; title, counter and image path are ignored. Any object that is not
        // a RabbiEntry fails the cast and yields false.
        try {
            RabbiEntry _this = (RabbiEntry)o;
            return (this.getId().equals(_this.getId()));
        } catch (ClassCastException e) {
            return false;
        }

    }


    //return the typeof adapter view type of class
    @Override
    public int itemViewType() {
        // Shares its view type with NewRabbi, so both use the same row layout.
        return HomePageAdapter.VIEW_TYPE_RABBI;
    }

}
