package com.syneria.XmlParsers;

// this class defines the element names of the Machon Meir xml feeds, which have the following base structure:
//
//    <rss>
//        <channel>            ---ARRAY---
//            <item>           ---OBJECT---
//                <title> *string* </title>
//                ...          ---FIELDS---
//            </item>
//        </channel>
//    </rss>
//


public final class MachonMeirXmlContract{

    // not meant to be instantiated
    private MachonMeirXmlContract(){};

    // inner classes that define the schema

    /*This class describes individual lessons in their xml form(according to the pre-defined xml structure)*/
    public static class LessonXmlElement {

        //define xml element fields

        // define top level element tag (i.e have children)
        public static final String ARRAY_OF_LESSONS="channel";

        // define lessons tags (children of the ARRAY_OF_LESSONS element)
        public static final String ns= null; // namespace of the xml feed file
        /**
         * Every feed uses "item" for its repeated object tag inside "channel".
         */
        public static final String LESSON="item";

        // define children elements of LESSON
        public static final String TITLE="title";
        public static final String VIDEO_URL="video";

        /**
         * The audio address is read from the "url" tag, not from a tag named after the constant.
         */
        public static final String AUDIO_URL="url";

        public static final String CAT_ID="cat_id";

        public static final String SET_ID="set_id";
        public static final String RABBI_ID="rabbi_id";

        public static final String IDX="idx";
        public static final String SUB_TITLE="sub_title";
        public static final String RABBI_NAME="rname";

        public static final String HEBREW_DATE="dateup_hebrew";

        public static final String LENGTH="length";


        /**
         * XML names are case-sensitive, so these must match the feed's spelling exactly.
         */
        public static final String COUNT_RABBI="Count_rabbi";
        public static final String ROW_RANK="RowRank";

        /**
         * Only the tags listed here reach the factory; XmlParser skips any other child of an item.
         */
        public static final String[] objectFields(){

            // The order of this array does not affect matching, but XmlParser logs index 1, so
            // keep at least two names.
            String[] temp=new String[]{TITLE,
                                        VIDEO_URL,
                                        AUDIO_URL,
                                        CAT_ID,
                                        SET_ID,
                                        RABBI_ID,
                                        IDX,
                                        SUB_TITLE,
                                        RABBI_NAME,
                                        HEBREW_DATE,
                                        LENGTH,
                                        COUNT_RABBI,
                                        ROW_RANK};
            // A new array is built on every call, so a caller that changes it does not alter the
            // schema.
            return temp;
    }   }

    /**
     * Rabbi feeds share the channel/item layout with lessons and differ only in their field tags.
     */
    public static class RabbiXmlElement{

        // define top level element tag (i.e have children)
        public static final String ARRAY="channel";

        // define rabbi tags (children of the ARRAY element)
        public static final String NAME_SPACE= null; //namespace default null
        public static final String RABBI="item";

        // define children elements of RABBI
        public static final String TITLE="title";
        public static final String IMAGE_PATH="picture";

        public static final String ID="id";
        public static final String COUNTER="counter";

        /**
         * Same rule as for lessons: an unlisted tag never reaches the factory.
         */
        public static final String[] objectFields(){

            String[] temp=new String[]{ID,
                    TITLE,
                    COUNTER,
                    IMAGE_PATH};
            return temp;
        }
    }

    /**
     * Categories and sets use the same three field tags: id, title and counter.
     */
    public static class CategoryXmlElement{

        // define top level element tag (i.e have children)
        public static final String ARRAY="channel";

        // define category tags (children of the ARRAY element)
        public static final String NAME_SPACE=null; //namespace default null
        public static final String CATEGORY="item";

        // define children elements of CATEGORY
        public static final String TITLE="title";

        public static final String ID="id";
        public static final String COUNTER="counter";

        public static final String[] objectFields(){

            String[] temp=new String[]{ID,
                    TITLE,
                    COUNTER};
            return temp;
        }

    }

    /**
     * The field list matches CategoryXmlElement's, so one factory shape can serve both.
     */
    public static class SetXmlElement{

        // define top level element tag (i.e have children)
        public static final String ARRAY="channel";

        // define set tags (children of the ARRAY element)
        public static final String NAME_SPACE=null; //namespace default null
        public static final String SET="item";

        // define children elements of SET
        public static final String TITLE="title";

        public static final String ID="id";
        public static final String COUNTER="counter";

        public static final String[] objectFields(){

            String[] temp=new String[]{ID,
                    TITLE,
                    COUNTER};
            return temp;
        }

    }
}
