package kr.caldato.wallet.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes image files no larger than needed.
 */
public class BitmapUtils {

	/**
	 * The image at path, scaled down by powers of two until it fits maxWidth x maxHeight; null when
	 * the file is missing or no image.
	 */
	public static Bitmap getBitmapToFileCache(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Shows a local image file in the view, decoded to at most the screen's width.
	 */
	public static void loadBitmapToFileCache(String path, ImageView imageView) {
		int size = imageView.getResources().getDisplayMetrics().widthPixels;
		Bitmap bitmap = getBitmapToFileCache(path, size, size);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
