/*
 * Tells whether a RecyclerView is scrolled fully to its bottom or to its top. Both checks first
 * handle a child taller than the list by asking the view whether it can still scroll that way.
 * Otherwise they reason from item positions: isAtBottom also compares against the screen bottom of
 * the nearest RVScrollLayout ancestor, and isAtTop measures the first child's offset from the top
 * padding.
 */
package com.teldarix.learn_to_draw.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarix.learn_to_draw.view.RVScrollLayout;

import java.lang.reflect.Field;

public class RecyclerViewUtil {
    private static int getDecorTop(RecyclerView.LayoutParams layoutParams) {
        try {
            // Reads the private decoration insets by reflection; any failure, such as the field
            // being absent, gives a top inset of 0.
            Field field = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            field.setAccessible(true);
            Rect mDecorInsets = (Rect) field.get(layoutParams);//得到decorInsets的值
            return mDecorInsets.top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断RecyclerView是否滑到底部
     *
     * @return true: 滑到底部  false : 没有滑动到底部
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // An empty or unmanaged list never counts as being at the bottom, whereas isAtTop
            // returns true for it.
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            }
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            if (layoutManager instanceof LinearLayoutManager) {
                View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // A last child at least as tall as the list can be partly hidden, so the view's
                // own ability to scroll decides instead.
                if (lastChild != null && lastChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        return !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
                    } else {
                        return !ViewCompat.canScrollVertically(recyclerView, 1);
                    }
                } else {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // Otherwise the last item must be completely visible; if it is not, control
                    // falls through to the final false.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                        LinearLayout root = findParentScrollLayout(recyclerView);
                        if (root != null) {
                            // Inside an RVScrollLayout the item must also end on screen no lower
                            // than that layout's bottom; for example, an item bottom of 1200
                            // against a layout bottom of 1180 gives false.
                            View lastTarget = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition());
                            if (lastTarget != null) {
                                int[] point = new int[2];
                                lastTarget.getLocationOnScreen(point);
                                int childBottom = point[1] + lastTarget.getMeasuredHeight();
                                root.getLocationOnScreen(point);
                                int parentBottom = point[1] + root.getMeasuredHeight();
                                return childBottom <= parentBottom;
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Any span whose last fully visible item is the final position counts; with 20
                // items and spans ending at 18 and 19, the result is true.
                int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                int maxItemPosition = staggeredGridLayoutManager.getItemCount() - 1;
                for (int i : lastPositions) {
                    if (i == maxItemPosition) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param recyclerView recyclerView
     * @return true:滑到顶部；false：未滑到顶部
     */
    public static boolean isAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // No layout manager, or no items, counts as being at the top.
            if (layoutManager == null) {
                return true;
            }
            if (layoutManager.getItemCount() == 0) {
                return true;
            }
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // Stays 0 when there are no children, so that case is decided by the position
                // check alone.
                int offset = 0;
                if (recyclerView.getChildCount() > 0) {
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild != null && firstChild.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            return !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
                        } else {
                            return !ViewCompat.canScrollVertically(recyclerView, -1);
                        }
                    } else {
                        //第一个子项顶部相对于内边距的偏移
                        View v = recyclerView.getChildAt(0);
                        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
                        // Distance of the first child's outer top from the padded top edge: a top
                        // of 24, margin 8, decoration 0 and padding 16 give 0, meaning flush.
                        offset = v.getTop() - lp.topMargin - getDecorTop(lp) - recyclerView.getPaddingTop();
                    }
                }
                // A position below 1 also accepts -1, which means no item is completely visible,
                // so the offset must also be 0.
                return linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1
                        && offset == 0;
            }
        }
        return false;
    }

    public static RVScrollLayout findParentScrollLayout(View child) {
        ViewParent viewParent = child.getParent();
        // Walks up the ancestors and returns the nearest RVScrollLayout, or null when none is
        // found.
        while (viewParent != null) {
            if (viewParent instanceof RVScrollLayout) {
                return (RVScrollLayout) viewParent;
            } else {
                viewParent = viewParent.getParent();
            }
        }
        return null;
    }
}
