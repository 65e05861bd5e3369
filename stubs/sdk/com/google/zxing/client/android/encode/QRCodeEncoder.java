// Stand-in for the old ZXing Android client's QRCodeEncoder. It reads the text to encode from the
// ENCODE intent (extra ENCODE_DATA; ENCODE_FORMAT, default QR_CODE), encodes it with zxing core on
// a worker thread and posts R.id.encode_succeeded with the Bitmap in obj, or R.id.encode_failed,
// to the caller's handler. Only text contents are handled (the callers pass ENCODE_TYPE TEXT_TYPE).
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talvodor.wallet.R;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {
	private final String contents;
	private final String format;

	public QRCodeEncoder(Activity activity, Intent intent) {
		contents = intent.getStringExtra("ENCODE_DATA");
		format = intent.getStringExtra("ENCODE_FORMAT");
	}

	/** Encodes at pixelResolution x pixelResolution; the result arrives at handler. */
	public void requestBarcode(final Handler handler, final int pixelResolution) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message;
				try {
					message = Message.obtain(handler, R.id.encode_succeeded, encode(pixelResolution));
				} catch (Exception e) {
					message = Message.obtain(handler, R.id.encode_failed);
				}
				message.sendToTarget();
			}
		}).start();
	}

	public String getDisplayContents() {
		return contents;
	}

	private Bitmap encode(int size) throws Exception {
		BarcodeFormat barcodeFormat = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// Text beyond ISO-8859-1 (e.g. Korean) is encoded as UTF-8.
		for (int i = 0; contents != null && i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				break;
			}
		}
		BitMatrix matrix = new MultiFormatWriter().encode(contents, barcodeFormat, size, size, hints);
		int width = matrix.getWidth(), height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
