// Stand-in for androidx.recyclerview (LinearLayoutManager): lays the items out one after another,
// vertically or horizontally, and scrolls along that axis.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation;
    boolean mReverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /** From XML: the list's android:orientation, vertical unless it says horizontal. */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs != null
                && attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", VERTICAL) == HORIZONTAL
                ? HORIZONTAL : VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    int getSpanCount() {
        return 1;
    }

    /** Stand-in hook for ViewPager2: whether every item is made to fill the list. */
    protected boolean fillsPages() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutInLines(recycler, state, mOrientation, getSpanCount(), false, fillsPages());
    }

    /** Puts the item's start at offset pixels from the list's start at the next layout pass. */
    public void scrollToPositionWithOffset(int position, int offset) {
        setPendingScroll(position, offset, true);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
