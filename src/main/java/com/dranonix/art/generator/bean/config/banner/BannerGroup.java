/*
 * Wraps the configured banner list and hands out only the banners that should show now, while also
 * telling ProCardManager whether the dream banner is hidden.
 */
package com.dranonix.art.generator.bean.config.banner;

import com.dranonix.art.generator.manager.ProCardManager;
import com.dranonix.art.generator.utils.prefs.SpManager;

import java.util.ArrayList;
import java.util.List;

public class BannerGroup {
    private List<BannerItem> banners;


    public List<BannerItem> getBanners() {
        // Always returns a new list, empty when nothing was set, so callers can change it freely.
        List<BannerItem> result = new ArrayList<>();
        if (null == banners) {
            return result;
        }
        boolean hideP5js = SpManager.getInstance().getDefaultSp().getBoolean("SP_HIDE_P5JS", false);
        for (BannerItem item : banners) {
            if (null == item) {
                continue;
            }
            // Runs before the visibility filter so a hidden dream banner still updates the flag;
            // with several dream items, the last one decides.
            if (BannerJumpType.TYPE_DREAM == item.getJumpType()) {
                ProCardManager.getInstance().setDreamHidden(!item.isShow());
            }
            if (!item.isShow()) {
                continue;
            }
            if (item.getJumpType() == BannerJumpType.TYPE_ABSTRACT && hideP5js) {
                continue;
            }
            result.add(item);
        }
        return result;
    }


    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
    }

}
