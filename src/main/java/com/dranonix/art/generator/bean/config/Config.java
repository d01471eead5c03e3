/*
 * Plain configuration holder with a version number and a pop-up rate, plus a random check against
 * that rate.
 */
package com.dranonix.art.generator.bean.config;

import com.dranonix.art.generator.utils.RandomUtils;

public class Config {


    /**
     * 配置版本
     */
    private int version;
    /**
     * pop弹窗比例
     */
    private int popStarRate;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public int getPopStarRate() {
        return popStarRate;
    }

    public void setPopStarRate(int popStarRate) {
        this.popStarRate = popStarRate;
    }


    public boolean isPopStateRate() {
        // Draws a fresh random int on each call, so repeated calls can disagree; a larger
        // popStarRate makes true more likely.
        return RandomUtils.randomInt(0, 100) <= popStarRate;
    }
}
