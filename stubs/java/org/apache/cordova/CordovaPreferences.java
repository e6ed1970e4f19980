// Stand-in bridge for Apache Cordova, written for this project: the <preference> values of res/xml/config.xml.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;

public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return value != null ? value : defaultValue;
    }
}
