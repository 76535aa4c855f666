/*
 * Volley success callback for image requests. It stores the received bitmap as bytes in the image
 * table, then tells the receiver's listener. The request path picks the key: the user picture path
 * keys the row by the current device id, and any other path keys it by the object id given at
 * construction.
 */
package gz.lifesense.pedometer.api;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.android.volley.Response;

import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.LogUtils;

class ImageResponseListener implements Response.Listener<Bitmap> {
    final DataReceiver receiver;
    private final String path;
    private final String url;
    private final String objectId;

    ImageResponseListener(DataReceiver dataReceiver, String requestPath, String imageUrl, String objId) {
        receiver = dataReceiver;
        path = requestPath;
        url = imageUrl;
        objectId = objId;
    }

    /**
     * Any exception, such as a database failure, is caught and printed, and then the listener is
     * not notified.
     */
    @SuppressLint("NewApi")
    public void handleBitmap(Bitmap bitmap) {
        try {
            if (path.equals(ApiConstants.getPicturePath)) {

                String currentDeviceId = receiver.shareManager.getCurrentDeviceId();

                ImageData imageData = new ImageData(currentDeviceId, url, ImageUtils.toBytes(bitmap));
                DBManager.getInstance(receiver.context).TImageData().add(imageData);//用户图片存储到数据库

            } else {
                // An existing row for the object id only gets its url replaced, so the new
                // bitmap's bytes are stored only when no row exists yet.
                ImageData imageData = receiver.dbManager.TImageData().getImageDataByObjId(objectId);//获取数据
                if (imageData != null) {
                    imageData.setUrl(url);
                    receiver.dbManager.TImageData().updateImageData(imageData);//将url设置到表中
                } else {
                    imageData = new ImageData(objectId, url, ImageUtils.toBytes(bitmap));
                    receiver.dbManager.TImageData().add(imageData);//图片存储到数据库
                }
            }

            DBManager.getInstance(receiver.context).TImageData().getAll();//获取数据库中所有的图片数据

            // The listener always gets the picture path and null data, whichever branch ran.
            LogUtils.logInfo("MainActivity", "receive" + "Receive");
            //receiver图片监听
            if (receiver.listener != null)
                receiver.listener.onResponse(ApiConstants.getPicturePath, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(Bitmap response) {
        handleBitmap(response);
    }
}
