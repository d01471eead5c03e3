package com.dranonix.art.generator.bean.config.banner;

/**
 * Describe: banner跳转
 */
public @interface BannerJumpType {
    /**
     * ai抽象艺术
     */
    int TYPE_ABSTRACT = 1;

    /**
     * 生成式艺术
     */
    int TYPE_GENERATIVE = 2;

    /**
     * ai梦中情画
     */
    int TYPE_DREAM = 3;
}
