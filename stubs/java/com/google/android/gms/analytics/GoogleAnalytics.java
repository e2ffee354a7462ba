// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, whose
// implementation is not served by Maven Central): makes trackers from a tracker configuration XML.
// Nothing is sent anywhere; the trackers record their hits in the log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /**
     * One instance per application (a new one only if the application itself is new).
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the tracker configuration (res/xml, &lt;string name="ga_trackingId"&gt;) into a new
     * tracker.
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            // Only ga_trackingId is read; the real configuration also sets sampling, session
            // timeout, uncaught exception reports and activity tracking.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    tracker.set("&tid", parser.nextText().trim());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return tracker;
    }
}
