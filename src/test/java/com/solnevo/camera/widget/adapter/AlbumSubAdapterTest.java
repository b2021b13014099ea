/*
 * Checks AlbumSubAdapter's day sections. It puts a header row before each new day in the item list
 * and maps each item row back to its index in that list, skipping the headers.
 */
package com.solnevo.camera.widget.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevo.camera.R;
import com.solnevo.camera.model.AlbumItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The local album's date sections: a header where the day changes, the items mapped past the headers. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSubAdapterTest {

    /**
     * Builds an image item dated 2024-03-day at hour:00 in the default time zone; the path only
     * has to differ between items.
     */
    private static AlbumItemModel item(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, day, hour, 0, 0);
        return new AlbumItemModel("/sdcard/p" + day + hour + ".jpg", c.getTimeInMillis(), AlbumItemModel.TYPE_IMAGE);
    }

    @Test
    public void aHeaderForEachDayAndItemsPastTheHeaders() {
        // Five items, newest first, over three days (the 5th twice, the 4th once, the 1st twice)
        // give 5 items plus 3 headers, so 8 rows.
        List<AlbumItemModel> items = new ArrayList<>(Arrays.asList(item(5, 18), item(5, 9), item(4, 20), item(1, 8), item(1, 7)));
        AlbumSubAdapter adapter = new AlbumSubAdapter(RuntimeEnvironment.getApplication(), items);
        assertEquals(8, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String titles = "";
        // A -1 marks a header row, and any other value is the item index the row maps to; row 4 is
        // item 2 because headers sit at rows 0 and 3.
        int[] index = {-1, 0, 1, -1, 2, -1, 3, 4};
        for (int position = 0; position < index.length; position++) {
            // Row 1 is an item in this list, so any row whose view type differs from it is a
            // header.
            boolean header = adapter.getItemViewType(position) != adapter.getItemViewType(1);
            assertEquals(index[position] < 0, header);
            if (header) {
                ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
                adapter.onBindViewHolder(holder, position);
                titles += ((TextView) holder.itemView.findViewById(R.id.header)).getText() + ";";
            } else {
                assertEquals(index[position], adapter.getIndexForPosition(position));
            }
        }
        assertEquals("2024-03-05;2024-03-04;2024-03-01;", titles);
        items.remove(2); // the 4th's only picture goes, and its header with it
        adapter.notifyDataSetChanged();
        // The 4th's header and item both go, leaving 4 items under the 5th and the 1st, so 6 rows;
        // the count is recomputed from the list after notifyDataSetChanged.
        assertEquals(6, adapter.getItemCount());
    }
}
