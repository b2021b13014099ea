/*
 * Checks that Collections.sort puts MediaModel objects newest first, and that setTime accepts
 * slash-separated times, which getTime returns with dashes and getDate cuts to the day.
 */
package com.solnevo.camera.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The camera media lists sort MediaModel newest first by its time, which also gives the date. */
@RunWith(RobolectricTestRunner.class)
public class MediaModelTest {

    @Test
    public void newestFirstAndTheDateFromTheTime() {
        List<MediaModel> list = new ArrayList<>();
        // The times come out of order and with slashes, and two fall on the same day, so only the
        // hour can order those two.
        for (String time : new String[]{"2024/01/02 10:00:00", "2024/01/03 09:00:00", "2023/12/31 23:59:59", "2024/01/02 11:00:00"}) {
            MediaModel model = new MediaModel();
            model.setTime(time);
            list.add(model);
        }
        Collections.sort(list);
        String[] expected = {"2024-01-03 09:00:00", "2024-01-02 11:00:00", "2024-01-02 10:00:00", "2023-12-31 23:59:59"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.get(i).getTime());
            // getDate must equal the first ten characters of the time, so 2024-01-03 09:00:00
            // gives 2024-01-03.
            assertEquals(expected[i].substring(0, 10), list.get(i).getDate());
        }
    }
}
