// Stand-in for the Alibaba Alpha start-up framework's manager. A project script is an XML file
// whose elements name task classes in a "class" attribute; addProject reads them in order, and
// start() builds each task (no-argument constructor) and runs it on the calling thread, in order.
package com.alibaba.android.alpha;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class AlphaManager {
    private static AlphaManager instance;

    private final List<String> taskClasses = new ArrayList<>();

    private AlphaManager() {
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        return instance;
    }

    public void addProject(InputStream script) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(script, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String className = parser.getAttributeValue(null, "class");
                    if (className != null && !className.isEmpty()) {
                        synchronized (this) {
                            taskClasses.add(className);
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad alpha project script", e);
        }
    }

    public void start() {
        List<String> classes;
        synchronized (this) {
            classes = new ArrayList<>(taskClasses);
            taskClasses.clear();
        }
        for (String className : classes) {
            // Runs in file order on the calling thread, ignoring the other task attributes, unlike
            // Alpha, which schedules tasks on its own threads by their predecessors.
            createTask(className).run();
        }
    }

    private static Task createTask(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (Task) constructor.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("cannot create alpha task " + className, e);
        }
    }
}
