// Stand-in for com.github.zhpan236:bannerview (BannerViewPager), which can't be had here. As in
// the library, the banner is a ViewPager2 of the adapter's pages: the reveal widths show the
// neighbouring pages at the sides, pages are spaced by the page margin, side pages are scaled
// down in the multi-page-scale style, and auto-play moves on a page every interval (back to the
// first when looping).
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {
    /** Page style constants, as in the library's PageStyle. */
    private static final int PAGE_STYLE_MULTI_PAGE_SCALE = 1 << 3;
    private static final float SIDE_PAGE_SCALE = 0.85f;
    private static final long INTERVAL_MS = 3000;

    private final ViewPager2 mViewPager;
    private final RecyclerView mRecyclerView;
    private BaseBannerAdapter<T> mAdapter;
    private int mPageMargin;
    private int mPageStyle;
    private int mScrollDuration;
    private boolean mAutoPlay;
    private boolean mCanLoop;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (!mAutoPlay || count <= 1) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= count) {
                if (!mCanLoop) {
                    return;
                }
                next = 0;
            }
            mViewPager.setCurrentItem(next, true);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        mRecyclerView = (RecyclerView) mViewPager.getChildAt(0);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(mPageMargin / 2, 0, mPageMargin - mPageMargin / 2, 0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scalePages();
            }
        });
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        mPageMargin = pageMargin;
        mRecyclerView.requestLayout();
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        restartAutoPlay();
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        mPageStyle = pageStyle;
        scalePages();
        return this;
    }

    /** Kept only: the stand-in's pages change without an animation. */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int leftRevealWidth, int rightRevealWidth) {
        mRecyclerView.setPadding(leftRevealWidth, 0, rightRevealWidth, 0);
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    /** Shows the data's pages through the adapter set before. */
    public void create(List<? extends T> data) {
        if (mAdapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        mAdapter.setData(data);
        mViewPager.setAdapter(mAdapter);
        restartAutoPlay();
    }

    public void refreshData(List<? extends T> data) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setData(data);
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(mNextPage);
        if (mAutoPlay && isAttachedToWindow()) {
            postDelayed(mNextPage, INTERVAL_MS);
        }
    }

    /** In the multi-page-scale style, pages away from the middle shrink down to 0.85. */
    private void scalePages() {
        int box = mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
        float middle = mRecyclerView.getScrollX() + mRecyclerView.getPaddingLeft() + box / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View page = mRecyclerView.getChildAt(i);
            float scale = 1f;
            if (mPageStyle == PAGE_STYLE_MULTI_PAGE_SCALE && box > 0) {
                float away = Math.min(1f, Math.abs((page.getLeft() + page.getRight()) / 2f - middle) / box);
                scale = 1f - (1f - SIDE_PAGE_SCALE) * away;
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scalePages();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
