// Stand-in for androidx.viewpager2 (ViewPager2), which can't be had here. As in the library, the
// pages are the items of an inner horizontal RecyclerView, each filling the pager; the current
// page is scrolled into view, a swipe settles on the nearest page, and page selections are
// reported to the registered callbacks (also once the pages first appear).
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final PagerLayoutManager mLayoutManager;
    private final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private int mCurrentItem;
    private int mOffscreenPageLimit = -1;
    private boolean mPagesShown;
    private boolean mDragging;
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        // Only a whole-set notifyDataSetChanged reaches this, and item-range notifications do
        // nothing here, unlike the library, whose observer treats each of them as a change.
        @Override
        public void onChanged() {
            RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count == 0) {
                mPagesShown = false;
            } else if (mCurrentItem >= count) {
                setCurrentItem(count - 1, false);
            }
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new PagerLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPageScrollStateChanged(newState);
                }
                mDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    settle();
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter<?> old = mRecyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        mPagesShown = false;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    /** Every page is built by this stand-in, so any limit is met; the value is only kept. */
    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != -1) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        // smoothScroll is ignored: the page jumps into view, unlike the library, which animates a
        // smooth scroll when it is true.
        mLayoutManager.scrollToPositionWithOffset(item, 0);
        if (item == mCurrentItem && mPagesShown) {
            return;
        }
        mCurrentItem = item;
        dispatchSelected();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mRecyclerView.canScrollHorizontally(direction);
    }

    /** After a drag, moves to the page whose middle is nearest to the pager's middle. */
    private void settle() {
        RecyclerView rv = mRecyclerView;
        int middle = rv.getScrollX() + rv.getPaddingLeft() + (rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()) / 2;
        int item = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.view.View child = rv.getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
            if (distance < best) {
                best = distance;
                item = rv.getChildAdapterPosition(child);
            }
        }
        if (item < 0) {
            return;
        }
        mLayoutManager.scrollToPositionWithOffset(item, 0);
        if (item != mCurrentItem) {
            mCurrentItem = item;
            dispatchSelected();
        }
    }

    private void dispatchSelected() {
        for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPageSelected(mCurrentItem);
        }
    }

    private final class PagerLayoutManager extends LinearLayoutManager {
        PagerLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        protected boolean fillsPages() {
            return true;
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            if (state.getItemCount() == 0) {
                return;
            }
            mCurrentItem = Math.min(mCurrentItem, state.getItemCount() - 1);
            if (!mDragging) {
                // Keeps the current page in view whatever the pages' size.
                scrollToPositionWithOffset(mCurrentItem, 0);
            }
            if (!mPagesShown) {
                // The pages have just appeared: the current one is reported as selected.
                mPagesShown = true;
                dispatchSelected();
            }
        }
    }

    /**
     * This has no onPageScrolled, which the library's callback also has, so scroll offsets are
     * never reported.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
