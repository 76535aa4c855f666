/*
 * Downloads an image for an object id on request, stores its bytes in the database and broadcasts
 * that it is ready. onHandleIntent runs on the IntentService worker thread, filters out
 * conflicting requests through downloadList and calls downloadImage, which puts a Volley request
 * on the shared static queue. The response listener writes or updates the ImageData record and may
 * copy the QQ avatar to the current member. It then broadcasts objId and url and clears the
 * pending entry. onCreate must set dbManager and mQueue before any intent is handled.
 */
package gz.lifesense.pedometer.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadImageService extends IntentService {

	private static final String TAG = "DownloadImageService";

	/**
	 * Assigned in onCreate; the response listener uses it later.
	 */
	DBManager dbManager = null;
	// Read on the worker thread and cleared by responses on the main thread.
	Map<String, String> downloadList = Collections.synchronizedMap(new HashMap<String, String>());

	public DownloadImageService() {
		super("DownloadImageService");
	}

	// One queue for the process: the service is destroyed after each intent, while its requests
	// are still running.
	private static RequestQueue mQueue;

	/**
	 * Returns at once after queueing; a null or empty url does nothing, and its entry stays in
	 * downloadList.
	 */
	public void downloadImage(final String url, final String objId) {
		if ((url != null) && !url.equals("")) {

			ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
				@SuppressLint("NewApi")
				@Override
				public void onResponse(Bitmap response) {
					
					try {
						
						ImageData imageData = dbManager.TImageData().getImageDataByObjId(objId);
						// An existing record gets the new url and the downloaded bitmap; otherwise a
						// new record is stored for objId.
						if (imageData != null && !"".equalsIgnoreCase(url)) {
							imageData.setUrl(url);
							imageData.setData(ImageUtils.toBytes(response));
							dbManager.TImageData().updateImageData(imageData);
						} else {
							imageData = new ImageData(objId, url, ImageUtils.toBytes(response));
							dbManager.TImageData().add(imageData);
						}


                        // The QQ avatar is also stored under the current member's id if that member has none yet
                        ShareManager shareManager = new ShareManager(getApplicationContext());
                        if (objId.equals(shareManager.getQQ_OpenId())) {
                            if (DBManager.getInstance(getApplicationContext()).TImageData().getImageDataByObjId(shareManager.getCurrentMemberId()) == null) {
                                if(!"".equalsIgnoreCase(shareManager.getCurrentMemberId())){
                                    // Changes the same object that was just saved, so this adds a
                                    // second record under the member id, and imageData keeps that
                                    // id afterwards.
                                    imageData.setObjId(shareManager.getCurrentMemberId());
                                    dbManager.TImageData().add(imageData);
                                }
                            }

                        }


						Intent newIntent = new Intent("gz.lifesense.bpmonitor.img.download");
						newIntent.putExtra("objId", objId);
						newIntent.putExtra("url", url);
						sendBroadcast(newIntent);
						// Once this runs, a later request for objId with a different url is
						// accepted again.
						downloadList.remove(objId);


                        LogUtils.logInfo(TAG,"正在发送广播。。"+objId+"  "+shareManager.getQQ_OpenId()+"  "+shareManager.getCurrentMemberId()+"  "+url);


					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {


				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("Error--ImageRequest" + error.getMessage());
				}
			});
			
			// mQueue is never null here because onCreate runs before any intent is handled.
			mQueue.add(request);

		}
	}

	@Override
	public void onCreate() {

		super.onCreate();
		dbManager = DBManager.getInstance(getApplicationContext());
		// Built once with the application context, so later service instances reuse it.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String objId = intent.getStringExtra("objId");
		String url = intent.getStringExtra("url");
		// An objId with no pending url, or the same url again, is downloaded; for example, with
		// "a" pending at U1, a request for "a" with U2 is skipped but U1 is fetched again.
		if (downloadList.get(objId) == null || downloadList.get(objId).equals(url)) {
			downloadList.put(objId, url);
			downloadImage(url, objId);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
