/*
 * Checks the three app-list RecyclerView adapters against the same three rows of links, icon
 * addresses and names, hosted in a plain started Activity. Each test binds an adapter into a
 * laid-out RecyclerView through bind, reads row views through row, and checks what a tap started
 * through the shared nextStarted queue. StartAppAdapter and TopTrendingAdapter take links before
 * icons, while SkipExitAdapter takes icons first.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.at.mobilenumbertracker.mobilelocationtracker.SplashExit.Adapter.SkipExitAdapter;
import com.at.mobilenumbertracker.mobilelocationtracker.SplashExit.Adapter.StartAppAdapter;
import com.at.mobilenumbertracker.mobilelocationtracker.SplashExit.Adapter.TopTrendingAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class AppListAdaptersTest extends AppTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own freshly set-up
     * host activity.
     */
    private final Activity host = start(Activity.class);
    private final ArrayList<String> links = list("market://details?id=a.one", "market://details?id=b.two", "market://details?id=c.three");
    private final ArrayList<String> icons = list("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png", "http://127.0.0.1:9/c.png");
    private final ArrayList<String> names = list("Alpha", "Beta", "Gamma");

    @Test
    public void eachAdapterShowsNameAndPlaceholderIconAndTapOpensTheRowLink() {
        rowsShowAndOpen(new StartAppAdapter(host, links, icons, names));
        rowsShowAndOpen(new TopTrendingAdapter(host, links, icons, names));
        // Only the skip-exit row is expected to carry an animation on its title, so that row is
        // kept for the extra check.
        View skipRow = rowsShowAndOpen(new SkipExitAdapter(host, icons, links, names));
        assertNotNull("title blinks", skipRow.findViewById(R.id.tv_title).getAnimation());
    }

    @Test
    public void topTrendingBadgesRowsOneTwoThenThree() {
        RecyclerView list = bind(new TopTrendingAdapter(host, links, icons, names));
        int[] badges = {R.drawable.ic_one, R.drawable.ic_two, R.drawable.ic_three};
        for (int i = 0; i < 3; i++) {
            ImageView badge = row(list, i).findViewById(R.id.imgBGIcon);
            ImageView probe = new ImageView(host);
            // The probe gets the request the badge is expected to have: the row's badge drawable
            // with the launcher icon as placeholder. isEquivalentTo then compares model and
            // options, so row 0 must load ic_one, row 1 ic_two and row 2 ic_three.
            Glide.with(host).load(badges[i]).placeholder(R.mipmap.ic_launcher).into(probe);
            assertTrue("row " + i, new DrawableImageViewTarget(badge).getRequest()
                    .isEquivalentTo(new DrawableImageViewTarget(probe).getRequest()));
        }
    }

    @Test
    public void tapWithoutHandlerOnlyToasts() {
        // With activity checking on, starting an intent that no installed activity resolves throws
        // instead of being recorded, so the adapter's fallback toast is reached and nothing
        // appears in the started queue.
        shadowOf(app()).checkActivities(true);
        row(bind(new StartAppAdapter(host, links, icons, names)), 0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    /** Binds the adapter, checks rows 0 and 1 (name, placeholder icon, link opened on tap); returns row 0. */
    private View rowsShowAndOpen(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = bind(adapter);
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            assertEquals(names.get(i), text(row, R.id.tv_title));
            ImageView icon = row.findViewById(R.id.img_thumbnail);
            assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
            row.performClick();
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links.get(i), opened.getDataString());
        }
        return row(list, 0);
    }

    private RecyclerView bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // Measuring and laying out creates view holders for the visible rows; without it
        // findViewHolderForAdapterPosition would return null and row would fail.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
