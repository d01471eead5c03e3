/*
 * Download state passed to listeners: finished, failed or still running.
 */
package com.dranonix.art.generator.utils.download;

/**
 * 下载状态枚举
 */
public enum DownloadStatus {
    SUCCESS, FAIL, ING
}
