package com.prilaren.ads.listener;

/**
 * 广告相关的回调函数
 */
public interface AdCallback {

}
