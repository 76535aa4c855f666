/*
 * Takes a screenshot by drawing the activity's decor view into a bitmap, then writes it out as a
 * PNG.
 */
package gz.lifesense.pedometer.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots of an activity.
 */
public class GetAndSaveImage {

	/**
	 * Draws the activity's window into a PNG file in the app's external files directory (its
	 * internal one when there is no external storage).
	 *
	 * @return the file's absolute path, or null when it could not be written
	 */
	public static String getAndSaveCurrentImage(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// The view must already be laid out, because a width or height of 0 makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(),
				decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		// The file name is fixed, so each call overwrites the previous screenshot.
		File file = new File(dir, "screenshot.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
