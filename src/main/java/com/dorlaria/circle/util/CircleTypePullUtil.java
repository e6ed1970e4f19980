/*
 * Reads a named XML resource from the app's xml resources into a list of MsgTypeBean, one entry
 * for each msg-type element. The parser walks events in document order and fills a single bean as
 * it goes. A msg-type start tag sets the bean's type and class name, each config_item adds a
 * name/text pair, and the msg-type end tag appends the bean and starts a fresh one. loadDDLXML
 * resolves the name through the application instance from BaseApp, not through the Context passed
 * in.
 */
package com.dorlaria.circle.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.MsgTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description: 获取xml文件的Util
 */

public class CircleTypePullUtil {
    /**
     * Names the resource file without its extension, so it resolves to res/xml/circle_type.xml.
     */
    public static final String FILE_CIRCLE_TYPE = "circle_type";

    public CircleTypePullUtil() {
    }

    /**
     * Returns null when con is null or fileName is empty, and an empty list when no such resource
     * exists. On a parse or IO error, the list keeps the beans completed before the error.
     */
    public List<MsgTypeBean> getMsgTypeDataFromXml(Context con, String fileName) {
        List<MsgTypeBean> list = null;
        if (con != null && !TextUtils.isEmpty(fileName)) {
            list = new ArrayList<>();
            XmlResourceParser xpp = null;

            try {
                xpp = this.loadDDLXML(con, fileName);
                if (xpp != null) {
                    // Starting at -1 makes the first pass skip straight to next().
                    int eventType = -1;
                    MsgTypeBean bean = new MsgTypeBean();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String result;
                        String name;
                        if (eventType == XmlPullParser.START_TAG) {
                            result = xpp.getName();
                            if (result.equals("msg-type")) {
                                name = xpp.getAttributeValue(null, "name");
                                String className = xpp.getAttributeValue(null, "class");
                                bean.setType(name);
                                bean.setClassName(className);
                            } else if (result.equals("config_item")) {
                                name = xpp.getAttributeValue(null, "name");
                                // nextText leaves the parser on the config_item end tag, so the
                                // next() below continues after the element.
                                String text = xpp.nextText();
                                ChatConfigParams configParams = new ChatConfigParams(name, text);
                                bean.getConfigParams().add(configParams);
                            }
                        } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("msg-type")) {
                            // A config_item that appears before any msg-type lands on the fresh
                            // bean, so it ends up in the following msg-type's entry.
                            list.add(bean);
                            bean = new MsgTypeBean();
                        }

                        eventType = xpp.next();
                    }
                }
            } catch (XmlPullParserException parseException) {
                parseException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                // The finally block closes the parser on success and on both error paths.
                if (xpp != null) {
                    xpp.close();
                }

            }
        }

        return list;
    }

    private XmlResourceParser loadDDLXML(Context con, String fileName) {
        // getIdentifier returns 0 when no resource matches, and the check maps that to null.
        int resourceId = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
        return resourceId > 0 ? BaseApp.getInstance().getApplicationInstance().getResources().getXml(resourceId) : null;
    }
}
