/*
 * Starts AreaCodes and checks its list before and after typed searches, reading each row as its
 * code text and place text joined by a space.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.AreaCodes;

import org.junit.Test;

/** The STD codes list and its search field. */
public class AreaCodesTest extends AppTest {

    @Test
    public void listsEveryCodeAndFiltersByPlaceOrCode() {
        AreaCodes screen = start(AreaCodes.class);
        ListView list = screen.findViewById(R.id.std_list);
        EditText search = screen.findViewById(R.id.search_std);
        int all = list.getAdapter().getCount();
        assertTrue(all >= 36);
        assertEquals("011 Delhi", code(list, 0));

        // The search matches the place name regardless of case, and 44 matches by code, each
        // leaving a single row; clearing the field restores the starting count.
        search.setText("LUCK");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0522 Lucknow", code(list, 0));

        search.setText("44");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("044 Chennai", code(list, 0));

        search.setText("");
        assertEquals(all, list.getAdapter().getCount());
    }

    /**
     * Builds the row view from the adapter for that position, so it reflects whatever filter is
     * active at the time.
     */
    private static String code(ListView list, int position) {
        View row = row(list, position);
        return text(row, R.id.number_code) + " " + text(row, R.id.std_code);
    }
}
