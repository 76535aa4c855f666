/*
 * Runnable that hands the downloaded sync JSON to the receiver's listener under the download sync
 * path. DownloadListener posts it to the handler after the save.
 */
package gz.lifesense.pedometer.api;

import gz.lifesense.pedometer.util.LogUtils;

import org.json.JSONObject;

class DownloadResultRunnable implements Runnable {
    final DownloadListener downloadListener;
    private final JSONObject jsonObj;

    DownloadResultRunnable(DownloadListener downListener, JSONObject json) {
        downloadListener = downListener;
        jsonObj = json;
    }


    @Override
    public void run() {
        // Does nothing when no listener is registered or the JSON is null.
        if (downloadListener.receiver.listener != null && jsonObj != null) {
            downloadListener.receiver.listener.onResponse(ApiConstants.downloadSyncRecordPath, jsonObj);
            //receiver数据监听
            LogUtils.logInfo("UserFragment", "receive" + "下载数据");
        }
    }
}
