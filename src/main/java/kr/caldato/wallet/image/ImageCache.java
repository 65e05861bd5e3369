package kr.caldato.wallet.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

import kr.caldato.wallet.common.Utils;

/**
 * Decoded bitmaps in memory, and the downloaded image files in a folder of the app's cache.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public static class ImageCacheParams {
		private final File diskCacheDir;
		/** Memory cache size in kilobytes. */
		private int memCacheSize = 5 * 1024;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * Gives the memory cache this share of the app's memory, e.g. 0.25f.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	/**
	 * Where the image of the URL is kept once downloaded.
	 */
	public File getDiskCacheFile(String url) {
		return new File(mDiskCacheDir, Utils.md5(url));
	}

	public void clearMemCache() {
		mMemoryCache.evictAll();
	}
}
