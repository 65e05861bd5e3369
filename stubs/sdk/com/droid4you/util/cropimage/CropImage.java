// Stand-in for the CropImage activity of the droid4you cropimage library. It has no crop screen:
// it crops the image at extra "image-path" to the largest centred rectangle of aspectX:aspectY
// (default 1:1, a square), scales it to outputX x outputY when those are given ("scale" lets it
// grow a smaller crop), writes it as JPEG to image-path + ".crop" and finishes RESULT_OK with
// "image-path" set to that file; RESULT_CANCELED when the image cannot be read or written.
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
	private static final String TAG = "CropImage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String path = extras == null ? null : extras.getString("image-path");
		if (path != null && crop(path, path + ".crop", extras))
			setResult(RESULT_OK, new Intent().putExtra("image-path", path + ".crop"));
		else
			setResult(RESULT_CANCELED);
		finish();
	}

	private boolean crop(String path, String outPath, Bundle extras) {
		int outX = extras.getInt("outputX"), outY = extras.getInt("outputY");
		int aspectX = Math.max(1, extras.getInt("aspectX", 1)), aspectY = Math.max(1, extras.getInt("aspectY", 1));
		boolean scale = extras.getBoolean("scale", false);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return false;
		// Decodes at a reduced size when the asked output is far smaller than the image.
		options.inSampleSize = 1;
		if (outX > 0 && outY > 0)
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(outX, outY))
				options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null)
			return false;

		int w = source.getWidth(), h = source.getHeight();
		int cropW = w, cropH = (int) ((long) w * aspectY / aspectX);
		if (cropH > h) {
			cropH = h;
			cropW = (int) ((long) h * aspectX / aspectY);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
		if (outX > 0 && outY > 0 && (scale || (cropW >= outX && cropH >= outY)))
			cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);

		try (FileOutputStream out = new FileOutputStream(outPath)) {
			return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + outPath, e);
			return false;
		}
	}
}
