/*
 * Declares a generic download listener whose Progress stage codes run from ERROR (-1) up to
 * PROCESS_INPUT_STREAM_SUCCESS (3) and reach onProgressUpdate together with a percent.
 */
package com.syneria.utils;

import android.net.NetworkInfo;

public interface DownloadCallbacks<T> {
    interface Progress {
        int ERROR = -1;
        int CONNECT_SUCCESS = 0;
        int GET_INPUT_STREAM_SUCCESS = 1;
        int PROCESS_INPUT_STREAM_IN_PROGRESS = 2;
        int PROCESS_INPUT_STREAM_SUCCESS = 3;
    }

    void updateFromDownload(T result);

    NetworkInfo getActiveNetworkInfo();

    void onProgressUpdate(int progressCode, int percentComplete);

    void finishDownloading();
}
