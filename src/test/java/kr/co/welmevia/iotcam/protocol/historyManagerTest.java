/*
 * Checks that historyManager reads a time from md_ picture names and counts the names strictly
 * later than a given time.
 */
package kr.co.welmevia.iotcam.protocol;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class historyManagerTest {
    @Test
    public void countsTheAlarmsNewerThanTheLastSeenOne() throws Exception {
        JSONArray files = new JSONArray()
                .put("md_20240102_030405.jpg").put("md_20240102_040000.jpg").put("md_20240103_000001.jpg");
        historyManager history = new historyManager(files);
        long seen = history.systemTimeWithFilename("md_20240102_030405.jpg");

        // Counting from the first of the three names gives 2, since that name itself is not
        // counted; counting from the last gives 0.
        assertEquals(2L, (long) history.getRecentMotionAlarmWithLastTime(seen));
        assertEquals(0L, (long) history.getRecentMotionAlarmWithLastTime(
                history.systemTimeWithFilename("md_20240103_000001.jpg")));
        // A ch00_ video name does not follow the md_ picture form and yields 0 instead of a time.
        assertEquals(0L, (long) history.systemTimeWithFilename("ch00_20240102_030405.mp4"));
    }
}
