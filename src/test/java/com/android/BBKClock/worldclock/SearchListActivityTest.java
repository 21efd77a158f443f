/*
 * Checks that a city search typed into SearchListActivity, opened as for adding a city, that
 * matches nothing hides the scrolling results and shows the blank view with its message.
 */
package com.android.BBKClock.worldclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.torviria.widget.search.VSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        Activity list = Robolectric.buildActivity(SearchListActivity.class, new Intent().putExtra("from_add_city", true)).setup().get();
        ((VSearchView) list.findViewById(R.id.search_view)).getSearchEdit().setText("Zzzq");
        // Idles the main looper so any work queued by the text change runs before the views are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.findViewById(R.id.nested_scroll_layout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.blank_view).getVisibility());
        assertEquals("No matching city", ((TextView) list.findViewById(R.id.blank_text)).getText().toString());
    }
}
