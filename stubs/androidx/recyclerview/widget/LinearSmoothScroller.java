// Stand-in for androidx.recyclerview (LinearSmoothScroller): scrolls the list so that the target
// item lands where calculateDtToFit says, animated at calculateSpeedPerPixel.
package androidx.recyclerview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    private final DisplayMetrics mDisplayMetrics;

    public LinearSmoothScroller(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /** The distance to move the view by so that it fits the box as snapPreference asks. */
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapPreference) {
            case SNAP_TO_START:
                return boxStart - viewStart;
            case SNAP_TO_END:
                return boxEnd - viewEnd;
            default:
                int dtStart = boxStart - viewStart;
                if (dtStart > 0) {
                    return dtStart;
                }
                int dtEnd = boxEnd - viewEnd;
                return dtEnd < 0 ? dtEnd : 0;
        }
    }

    /** Milliseconds to scroll one pixel. */
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 25f / displayMetrics.densityDpi;
    }

    @Override
    void start(RecyclerView rv, RecyclerView.LayoutManager layoutManager) {
        int position = getTargetPosition();
        if (position < 0 || position >= rv.mHolders.size() || rv.mHolders.get(position) == null) {
            return;
        }
        View child = rv.mHolders.get(position).itemView;
        Rect r = layoutManager.decoratedBounds(child);
        boolean vertical = layoutManager.canScrollVertically();
        int scroll = vertical ? rv.getScrollY() : rv.getScrollX();
        int viewStart = (vertical ? r.top : r.left) - scroll;
        int viewEnd = (vertical ? r.bottom : r.right) - scroll;
        int boxStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int boxEnd = vertical ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int dt = calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_ANY);
        if (dt == 0) {
            return;
        }
        int from = scroll;
        int to = scroll - dt;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration((long) Math.ceil(Math.abs(dt) * calculateSpeedPerPixel(mDisplayMetrics)));
        animator.addUpdateListener(a -> {
            int value = (Integer) a.getAnimatedValue();
            if (vertical) {
                rv.scrollTo(rv.getScrollX(), value);
            } else {
                rv.scrollTo(value, rv.getScrollY());
            }
        });
        animator.start();
    }
}
