// Stand-in for androidx.recyclerview (GridLayoutManager): rows of spanCount equal cells.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        mSpanCount = Math.max(1, spanCount);
    }

    @Override
    int getSpanCount() {
        return mSpanCount;
    }
}
