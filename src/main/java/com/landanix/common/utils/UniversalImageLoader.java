/*
 * Displays remote URLs or local files in ImageViews through the Universal Image Loader library,
 * reached via static helpers on a single lazily created instance. Each load tags the view with the
 * trimmed string and returns early when the tag is that same object. Otherwise it rebuilds display
 * options only when the mode (network or file), placeholder or rounding differs from the last
 * build, initialises the library loader once, and hands the request to displayImage. The option
 * builders write the placeholder and rounded flag into fields, and the next call compares against
 * those fields. Network options cache on disk in ARGB_8888, while file options skip the disk cache
 * and use RGB_565.
 */
package com.landanix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载器
 */
public class UniversalImageLoader {

	private static UniversalImageLoader instance = null;

	/**
	 * Last built options, shared by both load paths; localImageMode records which builder made
	 * them.
	 */
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	/**
	 * True when options came from getFileOptions, false when they came from getOptions.
	 */
	private boolean localImageMode = false;

	/**
	 * Bound to the looper of the thread that constructs the instance, and passed into the loader's
	 * default options.
	 */
	private Handler handler = new Handler();

	private static UniversalImageLoader getInstance() {
		if (instance == null) {
			instance = new UniversalImageLoader();
		}
		return instance;
	}

	public static void loadImage(ImageView imgView, String url, int defResId) {
		getInstance().loadImage(imgView, url, defResId, false, null);
	}

	public static void loadImage(ImageView imgView, String url, int defResId,
			boolean rounded) {
		getInstance().loadImage(imgView, url, defResId, rounded, null);
	}

	public static void loadLocalImage(ImageView imgView, String filepath,
			int defResId) {
		getInstance().loadLocalImage(imgView, filepath, defResId, false, null);
	}

	public static void loadLocalImage(ImageView imgView, String filepath,
			int defResId, boolean rounded) {
		getInstance().loadLocalImage(imgView, filepath, defResId, rounded, null);
	}

	/**
	 * Written only by getOptions and getFileOptions, and read by both load methods to decide
	 * whether the cached options still fit.
	 */
	private int placeholderRes;
	private boolean rounded;

	public void loadImage(ImageView imgView, String url, int placeholderResId,
			boolean rounded, ImageLoadingListener listener) {
		if (imgView != null) {
			if (!TextUtils.isEmpty(url)) {
				url = url.trim();
			}
			// Reference comparison: passing the same String instance twice returns early on the
			// second call, while an equal but distinct String reloads.
			if (imgView.getTag() != url) {
				imgView.setTag(url);
				Context context = imgView.getContext().getApplicationContext();
				// For example, a call with placeholder A builds the options, a later call with B
				// rebuilds them, and a further call with B reuses them.
				if (localImageMode || options == null
						|| placeholderRes != placeholderResId
						|| this.rounded != rounded) {
					localImageMode = false;
					options = getOptions(rounded, placeholderResId, context);
				}
				// The library loader is initialised with a configuration only on the first load
				// from either path.
				if (imageLoader == null) {
					imageLoader = getImageLoader(context);
				}
				// Null or empty URLs still reach the loader, and its options map an empty URI to
				// the placeholder.
				imageLoader.displayImage(url, imgView, options, listener);
			}
		}
	}

	public void loadLocalImage(ImageView imgView, String filepath,
			int placeholderResId, boolean rounded, ImageLoadingListener listener) {
		if (imgView != null) {
			if (!TextUtils.isEmpty(filepath)) {
				filepath = filepath.trim();
			}
			if (imgView.getTag() != filepath) {
				imgView.setTag(filepath);
				File file = filepath == null ? null : new File(filepath);
				// No path or a missing file shows the placeholder straight away and never reaches the
				// loader.
				if (file == null || !file.exists()) {
					imgView.setImageResource(placeholderResId);
				} else {
					Uri fileUri = Uri.fromFile(file);
					Context context = imgView.getContext()
							.getApplicationContext();
					// This is the mirror of the network check, so switching between files and URLs
					// always rebuilds the options.
					if (!localImageMode || options == null
							|| placeholderRes != placeholderResId
							|| this.rounded != rounded) {
						localImageMode = true;
						options = getFileOptions(rounded, placeholderResId,
								context);
					}
					if (imageLoader == null) {
						imageLoader = getImageLoader(context);
					}
					imageLoader.displayImage(fileUri.toString(), imgView,
							options, listener);
				}
			}
		}
	}

	/**
	 * Returns the library singleton and initialises it only when a context is given; with a null
	 * context it is returned without a configuration.
	 */
	public ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (context != null) {
			DisplayImageOptions defOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).handler(handler)
					.build();

			// At most 80 MB of images; a folder that cannot be opened leaves the loader's default
			// disk cache.
			DiskCache diskCache = null;
			try {
				diskCache = new LruDiskCache(new File(
						"/sdcard/UniversalImageLoader/cache"),
						new Md5FileNameGenerator(), 80L * 1024 * 1024);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Thread priority is lowered below normal, and LIFO ordering loads the most recently
			// requested images first, which suits quickly scrolling lists. Only one size of each
			// image is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCache(diskCache)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(defOptions)
					.diskCacheExtraOptions(0, 0, null).build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	/**
	 * Also records the placeholder and rounding in fields as a side effect, so callers rely on it
	 * for change detection.
	 */
	public DisplayImageOptions getFileOptions(boolean round,
			int placeholderResId, Context context) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		placeholderRes = placeholderResId;
		rounded = round;
		builder.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId).cacheInMemory(true)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY);

		DisplayImageOptions options = builder.build();
		// When rounding is requested, the same builder is rebuilt with a RoundedBitmapDisplayer of
		// radius 20 replacing the simple displayer, keeping all other settings.
		if (round) {
			builder.displayer(new RoundedBitmapDisplayer(20));
			options = builder.build();
		}
		return options;
	}

	/**
	 * Builds the network variant, which differs from the file options only in caching on disk and
	 * using the full-colour bitmap config.
	 */
	public DisplayImageOptions getOptions(boolean round, int placeholderResId,
			Context context) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		placeholderRes = placeholderResId;
		rounded = round;
		builder.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY);

		DisplayImageOptions options = builder.build();
		if (round) {
			builder.displayer(new RoundedBitmapDisplayer(20));
			options = builder.build();
		}
		return options;
	}
}
