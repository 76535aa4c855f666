/*
 * Bitmap conversions on Android's BitmapFactory, Bitmap and Base64: toBytes encodes as PNG,
 * drawableToString Base64-encodes those bytes, and processBitmap derives a factor from the screen
 * width and hands it to scaleBitmap.
 */
package gz.lifesense.pedometer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: bytes to bitmap and back (PNG), scaling, screen width, Base64 of a drawable.
 */
public class ImageUtils {

	public static Bitmap bytesToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 按倍数缩放图片，如1.25即放大到1.25倍
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap, float scale) {
		int width = Math.round(bitmap.getWidth() * scale);
		int height = Math.round(bitmap.getHeight() * scale);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	// 按屏幕宽度的倍数等比缩放图片，1即与屏幕同宽
	public static Bitmap processBitmap(Context context, Bitmap bitmap, int scale) {
		// Factor is screen width * scale / bitmap width; e.g. a 540 px bitmap on a 1080 px screen
		// with scale 1 gives 2.0, so the result is 1080 px wide with its height kept in
		// proportion.
		return scaleBitmap(context, bitmap, (float) getScreenWidth(context) * scale / bitmap.getWidth());
	}

	// 图片压缩后的Base64字符串
	public static String drawableToString(BitmapDrawable drawable) {
		return Base64.encodeToString(toBytes(drawable.getBitmap()), Base64.DEFAULT);
	}
}
