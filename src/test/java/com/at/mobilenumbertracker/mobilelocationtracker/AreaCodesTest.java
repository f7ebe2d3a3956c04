package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.mobile_locator.AreaCodes;

import org.junit.Test;

/** Job 6: the STD codes list and its search field. */
public class AreaCodesTest extends AppTest {

    @Test
    public void listsEveryCodeAndFiltersByPlaceOrCode() {
        AreaCodes screen = start(AreaCodes.class);
        ListView list = screen.findViewById(R.id.std_list);
        EditText search = screen.findViewById(R.id.search_std);
        int all = list.getAdapter().getCount();
        assertTrue(all >= 36);
        assertEquals("011 Delhi", row(list, 0));

        search.setText("LUCK");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0522 Lucknow", row(list, 0));

        search.setText("44");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("044 Chennai", row(list, 0));

        search.setText("");
        assertEquals(all, list.getAdapter().getCount());
    }

    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.number_code)).getText() + " "
                + ((TextView) row.findViewById(R.id.std_code)).getText();
    }
}
