package com.prilaren.media;

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinal.
 */
public enum MediaType {
  // 静止的图片
  STATIC_IMAGE,
  // 没有音频，并且形状随时间的变化而变化的图片
  GIF,
  // 容器类型的视频
  VIDEO,
  // 没有视频，只有音频
  AUDIO,
}
