package com.dranonix.art.generator.view.home;

import com.dranonix.art.generator.adapter.HomeFeatureBannerAdapter;
import com.dranonix.art.generator.bean.config.banner.BannerItem;

/**
 * Routes banner actions back to the home callbacks.
 */
class BannerClickForwarder implements HomeFeatureBannerAdapter.OnBannerClickListener {

    final BannerTemplateView owner;

    BannerClickForwarder(BannerTemplateView owner) {
        this.owner = owner;
    }

    @Override
    public void onBannerClick(BannerItem item) {
        // Jump types 1, 2 and 3 map to actions one, two and three. Any other type is ignored, as
        // are clicks while no listener is set.
        if (item.getJumpType() == 1) {
            if (owner.listener != null) {
                owner.listener.onBannerActionOne();
            }
        } else if (item.getJumpType() == 2) {
            if (owner.listener != null) {
                owner.listener.onBannerActionTwo();
            }
        } else if (item.getJumpType() == 3) {
            if (owner.listener != null) {
                owner.listener.onBannerActionThree();
            }
        }
    }
}
