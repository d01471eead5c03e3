package com.dranonix.art.generator.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The lexicon screen's two pages: 0 the option panel, 1 the saved collections.
 */
final class LexiconPageProvider extends PagerAdapter {
    final AiDreamLexiconActivity activity;

    LexiconPageProvider(AiDreamLexiconActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = AiDreamLexiconActivity.createPage(activity, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
