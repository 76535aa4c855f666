/*
 * Volley success callback for the sync download. The raw bytes are unzipped, decoded to text,
 * parsed as JSON and saved through the receiver inside one database transaction. Only after a
 * successful save is a DownloadResultRunnable posted to the receiver's handler to notify its
 * listener.
 */
package gz.lifesense.pedometer.api;

import com.android.volley.Response;

import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.ZipUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadListener implements Response.Listener<byte[]> {
    final DataReceiver receiver;

    DownloadListener(DataReceiver dataReceiver) {
        receiver = dataReceiver;
    }

    public void handleZipData(byte[] zipByte) {
        try {
            LogUtils.logInfo(receiver.logTag, "解压开始");
            // 解压
            byte[] unzipped = ZipUtils.unzip(zipByte);
            LogUtils.logInfo(receiver.logTag, "解压结束");
            String jsonString;
            LogUtils.logInfo(receiver.logTag, "转换开始");
            // Decodes with the platform default charset.
            jsonString = new String(unzipped);
            LogUtils.logInfo(receiver.logTag, "转换结束");
            // Text that is not a JSON object throws JSONException here, which the outer catch
            // prints, and nothing is saved.
            JSONObject jsonObj = new JSONObject(jsonString);
            LogUtils.logInfo("unZip", "解压后jsonObj = " + jsonObj.toString());
            // If saveSyncData throws, setTransactionSuccessful is skipped, endTransaction in the
            // finally block rolls the writes back and no result is posted.
            receiver.dbManager.getDb().beginTransaction();
            try {
                receiver.saveSyncData(jsonObj);
                receiver.dbManager.getDb().setTransactionSuccessful();
                // Posted to this (main) thread's queue, it runs after the commit below.
                receiver.handler.post(new DownloadResultRunnable(this, jsonObj));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiver.dbManager.getDb().endTransaction();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(byte[] response) {
        handleZipData(response);
    }
}
