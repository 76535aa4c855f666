/*
 * Builds a QR code bitmap for content with a logo resource drawn at its centre. createQrBitmap
 * encodes the text with UTF-8 and high error correction and paints dark modules as opaque black
 * into a pixel array, skipping the logo's area. overlayBitmaps then draws the code and the logo
 * onto a new ARGB bitmap. Returns null when the hinted encode throws.
 */
package gz.lifesense.pedometer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {

	public static Bitmap createQrBitmap(Context context, String content, int logoResId, int qrCodeWidth, int qrCodeHeight) {
		QRCodeWriter barcodeEncoder = new QRCodeWriter();
		try {
			barcodeEncoder.encode(content, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight);

		} catch (WriterException e) {
			e.printStackTrace();
		}

		// 二维码相关参数设置
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符转码格式
		hints.put(EncodeHintType.ERROR_CORRECTION, "H"); // the logo covers the middle of the code
		// 生成二维码矩阵信息
		QRCodeWriter writer = new QRCodeWriter();
		BitMatrix bitMatrix = null;
		try {
			bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int width = qrCodeWidth; // 二维码的宽
		int height = qrCodeHeight; // 二维码的高
		// The array starts zero-filled, and 0 in ARGB is fully transparent, so light modules and
		// the logo area stay transparent rather than white.
		int[] pixels = new int[width * height]; // 定义数组长度为二维码高度*二维码宽度，用于记录像素信息

		Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), logoResId);
		int logoWidth = logoBitmap.getWidth();
		int logoHeight = logoBitmap.getHeight();
		// Centres the logo: for a 400-pixel width and an 80-pixel logo, logoLeft = 200 - 40 = 160.
		int logoLeft = width / 2 - logoWidth / 2;
		int logoTop = height / 2 - logoHeight / 2;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Strict comparisons skip x from 161 to 239 in that example; column 160 and row
				// logoTop are still painted from the matrix and end up under the logo's edge.
				if (x > logoLeft && x < logoLeft + logoWidth && y > logoTop && y < logoTop + logoHeight) { // 该位置用于存放图片信息

				} else {
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000; // 记录黑块信息
					}
				}

			}
		}

		Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height); // 将像素存入bitmap中
		Bitmap[] bitmaps = new Bitmap[2];
		bitmaps[0] = qrBitmap;
		bitmaps[1] = logoBitmap;

		return overlayBitmaps(bitmaps, logoLeft, logoTop);

	}

	private static Bitmap overlayBitmaps(Bitmap[] bitmaps, int offsetX, int offsetY) {
		// The result takes the first bitmap's size; later bitmaps are drawn at the offset, so the
		// logo lands on the gap left in the QR pixels.
		Bitmap result = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		for (int i = 0; i < bitmaps.length; i++) {
			if (i == 0) {
				canvas.drawBitmap(bitmaps[0], 0, 0, null);
			} else {
				canvas.drawBitmap(bitmaps[i], offsetX, offsetY, null);
			}

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return result;
	}
}
