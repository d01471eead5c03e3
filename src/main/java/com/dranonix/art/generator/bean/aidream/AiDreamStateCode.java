package com.dranonix.art.generator.bean.aidream;

/**
 * Drafts are serializable and keep the raw int, so existing values must not be renumbered.
 */
public @interface AiDreamStateCode {
    int SUCCESS = 0;//生成成功
    int SUCCESS_URL = 1;//生成成功 且可下载
    int PROCESSING = 2;//正在处理
    int FAILED = 3;//生成失败
}
