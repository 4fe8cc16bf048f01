/*
 * Reads only the version attribute of the root element of an XML file. The stream is closed on
 * every path.
 */
package cn.uc.paysdk.xml;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取核心模块 entry.xml 根元素的 version 属性
 */
public class EntryXmlParser {

    private String version = "";

    public void parse(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // nextTag skips the prolog and whitespace to reach the root start tag.
            // getAttributeValue returns null when the attribute is absent, and that null replaces
            // the empty default.
            parser.nextTag();
            version = parser.getAttributeValue(null, "version");
        }
    }

    public String getVersion() {
        return version;
    }
}
