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
        // Jump type 1 opens the abstract templates, 2 a new generative project and 3 the dream
        // editor. Any other type is ignored, as are clicks while no listener is set.
        if (item.getJumpType() == 1) {
            if (owner.listener != null) {
                owner.listener.onAbstractBannerClicked();
            }
        } else if (item.getJumpType() == 2) {
            if (owner.listener != null) {
                owner.listener.onGenerativeBannerClicked();
            }
        } else if (item.getJumpType() == 3) {
            if (owner.listener != null) {
                owner.listener.onDreamBannerClicked();
            }
        }
    }
}
