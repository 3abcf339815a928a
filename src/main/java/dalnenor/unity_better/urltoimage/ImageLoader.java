package dalnenor.unity_better.urltoimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dalnenor.unity_better.R;

/**
 * Loads images from URLs into ImageViews off the main thread. Decoded bitmaps are kept in a memory
 * cache shared by all loaders, and downloaded files in the app's cache folder. The view shows
 * stub_id until its image is ready; a view reused for another URL in the meantime is left alone.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int screenWidth;

	/** Placeholder shown while loading and when the image cannot be loaded. */
	public int stub_id = R.drawable.better_placeholder;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "urlimages");
		cacheDir.mkdirs();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Shows the image at up to the screen's width. */
	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, screenWidth, screenWidth);
	}

	/**
	 * Shows the image, decoded no smaller than width x height pixels where the source allows.
	 */
	protected void display(final String url, final ImageView imageView, final int width, final int height) {
		if (url == null || url.trim().length() == 0) {
			wanted.remove(imageView);
			imageView.setImageResource(stub_id);
			return;
		}
		final String key = url + "#" + width + "x" + height;
		wanted.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(stub_id);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				if (!key.equals(wanted.get(imageView))) {
					return;
				}
				final Bitmap bitmap = getBitmap(url, width, height);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(wanted.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(stub_id);
						}
					}
				});
			}
		});
	}

	/** Decodes the cached file of the URL, downloading it first when it is not cached yet. */
	private Bitmap getBitmap(String url, int width, int height) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = decodeFile(file, width, height);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		File temp = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			is = connection.getInputStream();
			temp = File.createTempFile("img", null, cacheDir);
			os = new FileOutputStream(temp);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			connection.disconnect();
			temp.renameTo(file);
			return decodeFile(file, width, height);
		} catch (Throwable e) {
			// An OutOfMemoryError drops the cached bitmaps so that later images still load.
			if (e instanceof OutOfMemoryError) {
				memoryCache.evictAll();
			}
			file.delete();
			return null;
		} finally {
			closeQuietly(os);
			closeQuietly(is);
			if (connection != null) {
				connection.disconnect();
			}
			if (temp != null) {
				temp.delete();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	private Bitmap decodeFile(File file, int width, int height) {
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= width && bounds.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
