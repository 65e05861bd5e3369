package kr.caldato.wallet.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from URLs into ImageViews in the background: memory cache first, then the
 * downloaded file, then the network. Images are decoded to at most imageSize on each side.
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	private static final int FADE_IN_TIME = 200;

	private final int mImageSize;
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * While true, loads still running end without touching their views.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/**
	 * Downloads are written whole to their files as they finish, so nothing is left to write.
	 */
	public void flushCache() {
	}

	public void closeCache() {
		mImageCache.clearMemCache();
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (url == null) {
			return;
		}
		imageView.setTag(url);
		final ImageCache cache = mImageCache;
		Bitmap cached = cache.getBitmapFromMemCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (mExitTasksEarly) {
					return null;
				}
				try {
					File file = cache.getDiskCacheFile(url);
					if (!file.exists()) {
						download(url, file);
					}
					return BitmapUtils.getBitmapToFileCache(file.getAbsolutePath(), mImageSize, mImageSize);
				} catch (Exception e) {
					Log.e(TAG, "loadImage " + url + " e:" + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				cache.addBitmapToCache(url, bitmap);
				// The view may have been given another URL since.
				if (!mExitTasksEarly && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
					if (mFadeInBitmap) {
						imageView.setAlpha(0f);
						imageView.animate().alpha(1f).setDuration(FADE_IN_TIME);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Writes the body to a temporary file first, so a broken download leaves no file behind.
	 */
	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			throw new Exception("cannot write " + file);
		}
	}
}
