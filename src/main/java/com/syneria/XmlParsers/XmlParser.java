package com.syneria.XmlParsers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*parsing a xml stream into a list of objects created by the given factory
 *( to get a list of MyObject objects you will need to do something like the following:
 *  XmlParser<MyObjectFactory,MyObject> parser = new XmlParser<>(new MyObjectFactory());
 *  List<MyObject> myObjects = parser.parse(feedInputStream);
 */
public class XmlParser<T extends Factory<V> & XmlElementData, V> {
    private final static String TAG="XmlParser";

    private static final String ns = null;

    T factory;

    public XmlParser(T factory){
        this.factory = factory;
    }

    /**
     * The stream is closed even when parsing throws. Only the first element inside rss is read.
     */
    public List parse(InputStream feedReader) throws XmlPullParserException, IOException {
        try {
            //get parser instance
            XmlPullParser parser = Xml.newPullParser();
            //disable namespace processing
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            //begin parsing
            parser.setInput(feedReader,null);
            // nextTag skips whitespace and throws if any other text or event comes first.
            parser.nextTag(); //move to the first tag of the feed, which must be rss
            parser.require(XmlPullParser.START_TAG, ns, "rss");
            // The first child of rss must be the array element, or the require in readObjectArray
            // throws.
            parser.nextTag();

            // return the list of objects in the xml feed
            return readObjectArray(parser);

        } finally {
            feedReader.close();//always close the stream
        }
    }
    // Parses the contents of an array element and returns a list of objects (entries).
    // extracts information from each object tag and its field tags.
    // Any other tag inside the array is skipped.
    private List<V> readObjectArray(XmlPullParser parser)throws XmlPullParserException, IOException {
        List<V> objects=new ArrayList<V>();
        parser.require(XmlPullParser.START_TAG, ns, factory.getObjectArrayName());
        // Nested elements are consumed whole by readObject or skip, so the first END_TAG seen here
        // is the array's own.
        while(parser.next()!=XmlPullParser.END_TAG){//run on all tags until reaches closing tag of the array
            if(parser.getEventType() != XmlPullParser.START_TAG){//search for object tags
                continue;
            }
            if(parser.getName().equals(factory.getObjectName())){
                // readObject leaves the parser on the object's end tag.
                objects.add(this.readObject(parser,factory.getObjectName()));//call readObject() to create the nested object.
                Log.d(TAG, "readObjectArray: "+objects.size());
            }else {
                skip(parser);//skip this tag (not an object tag)
            }
        }
        Log.d(TAG, "readObjectArray: return list");
        return objects; //return a list of all objects nested in the xml feed
    }
    // parse the object's fields and let the factory create the object from them.
    private V readObject(XmlPullParser parser,String objectName)throws  XmlPullParserException, IOException{
        Map<String,String> objectFields = readObjectFields(parser,objectName,factory.getObjectFieldNames());
        V object = factory.create(objectFields);
        // This needs at least two field names.
        Log.d(TAG, "readObject: "+factory.getObjectFieldNames()[1]);
        return object;
    }

    private Map<String,String> readObjectFields(XmlPullParser parser, String  objectName,String[] fieldNames)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, objectName);//make sure parser cursor on opening tag of object
        // A repeated field tag overwrites the earlier value, so the last one wins.
        Map<String,String> objectFields=new HashMap();
        while(parser.next()!=XmlPullParser.END_TAG){//read tags until closing tag of object is reach.
            if(parser.getEventType() != XmlPullParser.START_TAG){//search for a opening tag
                continue;
            }
            String name=parser.getName();
            // The extra pass with i equal to fieldNames.length means no name matched. A match
            // breaks out of the loop before that pass, so a matched tag is never skipped.
            for(int i=0;i<=fieldNames.length;i++) {//go through the field names for nested tags matches
                if (i<fieldNames.length && name.equals(fieldNames[i])) {//test for a match with a tag inside the object xml element
                    String value = readTextElement(parser,new ElementTextReader(fieldNames[i],null));
                    objectFields.put(fieldNames[i],value);
                    break;//break for loop when found the correct tag
                    //for each matching field add the tag name (=key) + the inner text of the outer field(=value).
                }
                if(i==fieldNames.length){//in case no match for the current tag is found skip inside the current tag.
                    skip(parser);//skip the tag and continue parsing in search for field tags of the object
                }
            }
        }
        return objectFields;
    }

    private String readTextElement(XmlPullParser parser, ElementTextReader elementTextReader)throws IOException, XmlPullParserException {
        String text=elementTextReader.read(parser);
        return text;
    };

    private String readText(XmlPullParser parser)throws IOException, XmlPullParserException{
        String result="";
        // An empty element gives "". If the element holds a child element instead of text, the
        // END_TAG check in ElementTextReader.read throws.
        if(parser.next()==XmlPullParser.TEXT){
            result=parser.getText();
            parser.nextTag();
        }
        return result;
    }
    /**
     * Precondition: the parser is on a START_TAG. It leaves the parser on the matching END_TAG.
     * Example: for <a><b/></a>, depth goes 1→2 at b, then 1, then 0 at a's end.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException{
        if(parser.getEventType() !=XmlPullParser.START_TAG){
            throw new IllegalStateException();
        }
        int depth=1;
        while (depth!=0){
            switch(parser.next()){
                case XmlPullParser.END_TAG://lower depth when reaches end tag
                    depth--;
                    break;
                case XmlPullParser.START_TAG://increase depth
                    depth++;
                    break;
            }
        }
    }

    class ElementTextReader {
        private String element;
        private String ns;

        ElementTextReader(String element, String ns){
            this.element = element;
            this.ns = ns;
        }

        protected String read(XmlPullParser parser)throws  XmlPullParserException, IOException  {
            // A null namespace matches any namespace.
            parser.require(XmlPullParser.START_TAG,ns,element);
            String text=readText(parser);
            parser.require(XmlPullParser.END_TAG,ns,element);
            return text;
        }

        public String getElement() {
            return element;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public String getNs() {
            return ns;
        }

        public void setNs(String ns) {
            this.ns = ns;
        }
    }

}
