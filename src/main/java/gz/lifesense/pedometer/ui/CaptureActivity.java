/*
 * Ties the camera's life to the activity's. onResume opens the camera and claims the DataReceiver
 * listener, and onPause stops and releases it. The surface callbacks connect the preview to
 * whichever of camera or surface appears second. onPreviewFrame sends the first decoded text to
 * HealthApi. onResponse then either opens DeviceDetailActivity or clears decoded so that decoding
 * resumes.
 */
package gz.lifesense.pedometer.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ResponseListener;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Scans a band's QR code with the camera and binds the band by it. Each preview frame is decoded
 * until a code is read; its text goes to the server, and when the server knows the device its
 * detail screen follows, otherwise scanning goes on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, ResponseListener {

	private static final String TAG = "CaptureActivity";

	/**
	 * Open only between onResume and onPause and null otherwise, which surfaceCreated checks.
	 */
	private Camera camera;
	/** The preview surface while it exists. */
	private SurfaceHolder surfaceHolder;
	/** True from a read code until the server's reply, so later frames are not decoded. */
	private boolean decoded;
	/**
	 * A single reader is reused for every frame, which is why it is reset after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_main);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Claiming the listener in onResume means replies are routed here only after this screen
		// comes to the front.
		DataReceiver.getInstance().setListener(this);
		// Camera.open() opens the first back-facing camera and throws RuntimeException if that
		// camera is missing or in use.
		camera = Camera.open();
		// Only the shown preview is rotated; the frame bytes given to onPreviewFrame keep the
		// sensor's orientation.
		camera.setDisplayOrientation(90);
		// The surface may still exist from before a pause, or it may arrive later through
		// surfaceCreated. Whichever comes second connects the two.
		if (surfaceHolder != null) {
			setPreviewDisplay();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release so that no frame is delivered for a released
		// camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void setPreviewDisplay() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/** Decodes an NV21 preview frame; its first width x height bytes are the luminance. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames keep arriving while the server is being asked, so they are skipped here.
		if (decoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is used as the crop area, and false means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			Log.i(TAG, "qrcode==" + result.getText());
			HealthApi.getInstance(getApplicationContext()).bindDeviceByQrCode(result.getText(), true);
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// reset runs after both success and failure, so the reader carries nothing into the
			// next frame.
			reader.reset();
		}
	}

	@Override
	public void onResponse(String path, JSONObject result) {
		// Replies to other paths are ignored here.
		if (path.equals(ApiConstants.getDeviceByQrCodePath)) {
			if (DataReceiver.getInstance().getResponseCode(result).equals(ApiConstants.statusOk)) {
				// finish() removes the scanner, so going back from the detail screen does not
				// return to it.
				startActivity(new Intent(CaptureActivity.this, DeviceDetailActivity.class));
				finish();
			} else {
				// A failed bind shows the server's message and clears decoded. The next frame with
				// a readable code then sends it again, so pointing at the same code repeats the
				// request.
				Toast.makeText(this, result.optString("responseMessage"), Toast.LENGTH_SHORT).show();
				decoded = false;
			}
		}
	}
}
