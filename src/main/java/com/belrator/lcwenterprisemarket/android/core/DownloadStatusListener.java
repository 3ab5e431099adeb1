/*
 * Notified by `loadAPK` when its download ends, whether it succeeded or not.
 */
package com.belrator.lcwenterprisemarket.android.core;

public interface DownloadStatusListener {
    void onDownloadComplete();
}
