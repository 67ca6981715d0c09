/*
 * Drives a SearchView inside a plain Robolectric activity. The layout supplies the view and its
 * hint, and two lambdas write every callback into one list. The test types, clicks the clear icon
 * and types again, so the list shows the order in which searches and clears are reported.
 */
package com.drabefen.fastmeetingcloud.view.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The room / contact search box as the screens use it: inflated from a layout with its styleable
 * hint, typing searches through the screen's SearchCallBack, and the clear icon empties the box
 * and reports ClearCallBack without a search for the emptied text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchViewTest {

    @Test
    public void typingSearchesAndClearIconClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_search);
        // The view is looked up by id in activity_search, so the test depends on that layout
        // holding both sv_room_search and iv_clear_text.
        SearchView searchView = activity.findViewById(R.id.sv_room_search);
        assertEquals(activity.getString(R.string.fmc_view_search_room_hint), searchView.etSearch.getHint().toString());

        List<String> events = new ArrayList<>();
        SearchCallBack search = text -> events.add("search:" + text);
        ClearCallBack clear = () -> events.add("clear");
        searchView.setOnClickSearch(search);
        searchView.setOnClearSearch(clear);

        // Focus is requested before any typing, and the box keeps it through the clear; the typing
        // after the clear relies on that focus.
        searchView.etSearch.requestFocus();
        searchView.etSearch.setText("room 7");
        activity.findViewById(R.id.iv_clear_text).performClick();

        // One setText gives exactly one search entry, and the list's toString checks both count
        // and order in one comparison.
        assertEquals("[search:room 7, clear]", events.toString());
        assertEquals("", searchView.etSearch.getText().toString());
        // The icon is hidden as INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_clear_text).getVisibility());

        // a new query typed after the clear, with the box still focused, searches again
        searchView.etSearch.setText("room 9");
        assertEquals("[search:room 7, clear, search:room 9]", events.toString());
    }
}
