/*
 * Builds one row of the group adapter on a Robolectric activity and gives it a fixed size. It then
 * drives the row with synthetic touch events and clicks, and finally binds the same row view to
 * another position. One listener writes every open and delete callback as a string, so the last
 * assertion checks both the order of the callbacks and the positions they carried.
 */
package com.drabefen.fastmeetingcloud.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.manager.beans.GroupDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "My groups" rows (swipe-to-delete): a tap on the group opens it, the delete button of the
 * swiped-open menu deletes that group, and a row view reused for another group comes back closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupAdapterTest {

    /**
     * Gson fills only id, name and userNum from the JSON text. The name is pasted in without
     * escaping, so it must not hold a quote or a backslash.
     */
    private static GroupDto.GroupInfo group(long id, String name) {
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"userNum\":3}", GroupDto.GroupInfo.class);
    }

    /**
     * Each event has down time 0, the current uptime as event time, the given x and a fixed y of
     * 10. MotionEvent.obtain takes the event from a pool, which is why it is recycled right after
     * dispatch.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void groupRowOpensDeletesAndComesBackClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        // Wrapping Arrays.asList in an ArrayList gives the adapter a resizable list with group 1
        // "A" at position 0 and group 2 "B" at position 1.
        GroupAdapter adapter = new GroupAdapter(activity, new ArrayList<>(Arrays.asList(group(1, "A"), group(2, "B"))));
        List<String> events = new ArrayList<>();
        adapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickLister() {
            @Override
            public void onGroupViewClick(View view, int position) {
                events.add("open:" + position);
            }

            @Override
            public void onDeleteClick(View view, int position) {
                events.add("delete:" + position);
            }
        });

        // Passing null as convertView makes the adapter inflate a new row for position 1. The
        // exact width of 480 with an unspecified height, followed by layout, gives every child a
        // real size before any touch is sent to the detached view.
        View row = adapter.getView(1, null, parent);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        SwipeMenuLayout swipeMenuLayout = row.findViewById(R.id.item_group_swipel);

        // A tap on the group area alone should report "open:1", the row's own position.
        row.findViewById(R.id.rl_group).performClick();
        // Drag the row to the left: the delete menu opens.
        touch(row, MotionEvent.ACTION_DOWN, 400);
        // The two moves go 100 and then 200 pixels further left, so the drag covers 300 of the
        // row's 480 pixels before the finger lifts.
        touch(row, MotionEvent.ACTION_MOVE, 300);
        touch(row, MotionEvent.ACTION_MOVE, 100);
        touch(row, MotionEvent.ACTION_UP, 100);
        assertEquals(true, swipeMenuLayout.isMenuOpen());
        row.findViewById(R.id.tv_delete).performClick();

        // The same row view shows group 0 now: its menu is closed.
        adapter.getView(0, row, parent);
        assertEquals(false, swipeMenuLayout.isMenuOpen());
        // Both the open flag and the scroll offset are checked, because either one alone could
        // show the menu closed while the content still sits shifted.
        assertEquals(0, swipeMenuLayout.getScrollX());
        // Both callbacks report position 1, the row's position when it was clicked, and rebinding
        // the row to position 0 adds no event.
        assertEquals("[open:1, delete:1]", events.toString());
    }
}
