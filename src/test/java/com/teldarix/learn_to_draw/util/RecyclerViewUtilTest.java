package com.teldarix.learn_to_draw.util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarix.learn_to_draw.view.RVScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewUtilTest {
    /**
     * 20 items of 100 px make 2000 px of content, so a 500 px list must scroll.
     */
    private RecyclerView list(Activity activity, int listHeight, int parentHeight) {
        RVScrollLayout parent = new RVScrollLayout(activity);
        RecyclerView rv = new RecyclerView(activity);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
                View item = new View(activity);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        parent.addView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        activity.setContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentHeight));
        return rv;
    }

    private static void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Running the looper performs the layout the scroll requested; without it, the positions
        // are stale.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linearAndStaggeredListsTellTopAndBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = list(activity, 500, 500);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        scrollTo(rv, 0);
        assertTrue(RecyclerViewUtil.isAtTop(rv));
        assertFalse(RecyclerViewUtil.isAtBottom(rv));
        scrollTo(rv, 19);
        assertFalse(RecyclerViewUtil.isAtTop(rv));
        assertTrue(RecyclerViewUtil.isAtBottom(rv));

        rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        scrollTo(rv, 0);
        assertFalse(RecyclerViewUtil.isAtBottom(rv));
        scrollTo(rv, 19);
        assertTrue(RecyclerViewUtil.isAtBottom(rv));

        // The list reaches 300px below its RVScrollLayout: its last item is not on the layout yet.
        rv = list(activity, 800, 500);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        scrollTo(rv, 19);
        // The last item is at the list's own bottom but lies 300 px below its RVScrollLayout, so
        // it is not at the bottom.
        assertFalse(RecyclerViewUtil.isAtBottom(rv));
    }
}
