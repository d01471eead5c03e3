/*
 * A LinearLayoutManager that keeps exceptions from its layout pass from escaping and makes smooth
 * scrolls stop with the target item centred. Each smoothScrollToPosition call builds a fresh
 * CenterSmoothScroller, aims it at the position and starts it. The scroller's distance rule
 * ignores the snap preference and lines up centres, and its speed is scaled by screen density.
 */
package com.dranonix.art.generator.adapter.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Exceptions from the base layout are caught here: an IndexOutOfBoundsException is logged, and
     * any other Exception is dropped, so neither one reaches the caller.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CenterLayoutManager", "RecyclerView onLayoutChildren error");
        } catch (Exception e) {
            // other layout errors are ignored
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // scrolls so that the view's center meets the box's center
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns box centre minus view centre, using integer division. For example, with a
            // box of 0..1000 and a view at 100..300, the result is 500 - 200 = 300, which moves
            // the view's centre onto 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }


        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This is milliseconds per pixel, so one inch (densityDpi pixels) takes 100 ms; at 480
            // dpi that is about 0.21 ms per pixel.
            return 100.0F / displayMetrics.densityDpi;
        }
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
