/*
 * Checks that GenuInApplication keeps an in-memory list of event logs, in call order, for three
 * ways of sending one: with Properties, with a plain map and a LogType, and through a Utility
 * helper.
 */
package com.lanmedor.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanmedor.core.core.enums.LogType;
import com.lanmedor.lanmedor.GenuInApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import app.backpress.PropertyFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = GenuInApplication.class)
public class EventLogsTest {

    @Test
    public void propertiesAndMapsAreRecordedWithTheEvent() {
        GenuInApplication app = GenuInApplication.getInstance();
        // With @Config naming GenuInApplication, getInstance is the very application Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), app);

        // The key event_record_screen is given twice, and only the later value x is kept, so the
        // properties hold one entry.
        Properties properties = PropertyFactory.of("event_record_screen", "loop_publish", "event_record_screen", "x");
        app.sendEventLogs(app, "Create Loop Clicked", properties);
        HashMap<String, String> params = new HashMap<>();
        params.put("reason", "timeout");
        // A null context is accepted here, and the map's reason entry is recorded.
        app.sendEventLogs(null, "Video Upload Failed", params, LogType.EVENT);
        Utility.sendSeekBarScrubStarted(app, "camera_preview");

        assertEquals(3, app.getEventLogs().size());
        GenuInApplication.EventLog first = app.getEventLogs().get(0);
        assertEquals("Create Loop Clicked", first.getName());
        assertEquals(1, first.getProperties().size());
        assertEquals("x", first.getProperties().get("event_record_screen"));
        assertEquals(LogType.EVENT, first.getLogType());
        assertEquals("timeout", app.getEventLogs().get(1).getProperties().get("reason"));
        GenuInApplication.EventLog scrub = app.getEventLogs().get(2);
        // The scrub helper names its event and records the screen it was given under the key
        // screen.
        assertEquals("Seek Bar Scrub Started", scrub.getName());
        assertEquals("camera_preview", scrub.getProperties().get("screen"));

        // Changing the caller's map afterwards does not change what was recorded.
        properties.put("event_record_screen", "changed");
        assertEquals("x", first.getProperties().get("event_record_screen"));
    }
}
