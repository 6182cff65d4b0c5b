/*
 * Loads images away from the UI thread and keeps a size-bounded cache of decoded pixels in
 * MemoryFile blobs. The thread's run loop takes requests from an ImageChannel, decodes each stream
 * at full size and posts a DecodeResultRunnable to the target's handler, which scales and delivers
 * the result. The static loadBitmap path checks the cache first. It then decodes with power-of-two
 * subsampling, applies EXIF orientation, shrinks to the requested box and stores the result. Cache
 * blobs are written by encodeToMemoryFile and encodeBitmap and read back by decodeMemoryFile and
 * its header readers, so both sides must agree on the byte layout.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.os.MemoryFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ImageWorker extends Thread {
	public static String TAG = "MOMLImageWorker";
	private ImageChannel queue;
	/**
	 * touchCache converts this limit to bytes (50 gives 52428800) and, once the total exceeds it,
	 * evicts entries until the total is at most half of it.
	 */
	private static int maxCacheMb = 50;
	/**
	 * Maps a key of the form "path_WxH" to its MemoryFile, so one path requested at two sizes
	 * makes two entries.
	 */
	private static HashMap memoryCache = new HashMap();
	/**
	 * Ordered least recently used first and kept index-aligned with cacheKeys, so removing
	 * position 0 from both lists drops the same entry.
	 */
	private static ArrayList cacheFiles = new ArrayList();
	private static ArrayList cacheKeys = new ArrayList();
	/**
	 * Running sum of the tracked MemoryFile lengths, header bytes included.
	 */
	private static int cacheSize = 0;
	/**
	 * When false, loadBitmap neither reads from nor writes to the memory cache.
	 */
	public static boolean cacheEnabled = true;

	public ImageWorker(ImageChannel queue) {
		this.queue = queue;
	}

	/**
	 * Returns ORIENTATION_NORMAL when the tag is absent, and 0 when ExifInterface cannot read the
	 * file. rotateBitmap sends 0 to its default case, which leaves the image unchanged.
	 */
	private static int readExifOrientation(String fileKey) {
		int nRet = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(fileKey);
			nRet = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,	ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			return 0;
		}

		return nRet;
	}

	/**
	 * The transform is done in a single createBitmap call, and the input is recycled on success,
	 * so callers must use only the returned bitmap. On OutOfMemoryError the untransformed input
	 * comes back instead.
	 */
	private static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
		if (orientation == ExifInterface.ORIENTATION_NORMAL) {
			return bitmap;
		} else {
			Matrix matrix = new Matrix();

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setRotate(180);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale(-1, 1);
				break;
			default:
				return bitmap;
			}
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),	bitmap.getHeight(), matrix, false);
				bitmap.recycle();
				return converted;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return bitmap;
			}

		}
	}

	/**
	 * Builds two aspect-preserving candidates, one bounded by height and one by width, each
	 * clamped so it never upsizes. Example: 1000x800 into 200x150 gives 187x150 and 200x160; the
	 * second covers more area, so the result is 200x160, taller than the 150 bound.
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height) {
		int fullHeight = bitmap.getHeight();
		int fullWidth = bitmap.getWidth();
		int drawHeight = height < fullHeight ? height : fullHeight;
		int drawWidth = (drawHeight * fullWidth) / fullHeight;
		int drawWidth2 = width < fullWidth ? width : fullWidth;
		int drawHeight2 = (fullHeight * drawWidth2) / fullWidth;
		// keep whichever aspect-preserving size covers the larger area
		if (drawHeight * drawWidth > drawWidth2 * drawHeight2) {
			drawHeight2 = drawHeight;
			drawWidth2 = drawWidth;
		}
		return Bitmap.createScaledBitmap(bitmap, drawWidth2, drawHeight2, false);
	}

	/**
	 * Reads up to the first 100 bytes to parse the header, so the header with its length prefix
	 * must fit there. It then allocates a bitmap of the stored size and config and copies the
	 * remaining bytes in as raw pixels. size receives the original decoded dimensions, not the
	 * cached ones. An IOException yields null.
	 */
	public static Bitmap decodeMemoryFile(MemoryFile mf, int[] size) {
		byte[] header = new byte[100];
		Bitmap result = null;
		try {
			mf.readBytes(header, 0, 0, Math.min(100, mf.length()));
			byte[] typedHeader = readHeader(header);
			int width = readWidth(typedHeader);
			int height = readHeight(typedHeader);
			int originalWidth = readFormatOffset(typedHeader);
			int originalHeight = readHeaderField(typedHeader);
			result = Bitmap.createBitmap(width, height, readConfig(typedHeader));
			// Everything after the header is pixel data, so the file length minus the header
			// length is the pixel buffer size.
			int dataLength = mf.length()
					- typedHeader.length;
			byte[] data = new byte[dataLength];
			mf.readBytes(data, typedHeader.length, 0, dataLength);
			result.copyPixelsFromBuffer(ByteBuffer.wrap(data));
			if (size != null) {
				size[0] = originalWidth;
				size[1] = originalHeight;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

		return result;
	}

	/**
	 * Returns the 4-byte length prefix followed by the number of bytes it declares, as one array.
	 * If the declared length does not fit in the given array, the exception is swallowed and null
	 * is returned, which makes the field readers return -1.
	 */
	private static byte[] readHeader(byte[] memory) {
		byte[] lengthBuffer = new byte[4];
		byte[] bytes = null;
		try {
			System.arraycopy(memory, 0, lengthBuffer, 0, 4);
			int headerLength = MOMLMisc.bytesToInt(lengthBuffer);
			byte[] headerBuffer = new byte[headerLength];
			System.arraycopy(memory, 4, headerBuffer, 0, headerLength);
			bytes = new byte[4 + headerLength];
			System.arraycopy(lengthBuffer, 0, bytes, 0, 4);
			System.arraycopy(headerBuffer, 0, bytes, 4, headerLength);
		} catch (Exception ex) {
			String message = ex.getMessage();
		}

		return bytes;
	}

	/**
	 * Width is the first int after the prefix, at offset 4; the next readers use offsets 8, 12 and
	 * 16, in the same order encodeBitmap writes height, original width and original height.
	 */
	private static int readWidth(byte[] header) {
		if (header == null)
			return -1;

		byte[] widthBuffer = new byte[4];
		System.arraycopy(header, 4, widthBuffer, 0, 4);
		return MOMLMisc.bytesToInt(widthBuffer);
	}

	private static int readHeight(byte[] header) {
		if (header == null)
			return -1;

		byte[] heightBuffer = new byte[4];
		System.arraycopy(header, 8, heightBuffer, 0, 4);
		return MOMLMisc.bytesToInt(heightBuffer);
	}

	/**
	 * Reads the int at offset 12, which encodeBitmap fills with the original width, and
	 * decodeMemoryFile uses it as such.
	 */
	private static int readFormatOffset(byte[] header) {
		if (header == null)
			return -1;

		byte[] formatOffsetBuffer = new byte[4];
		System.arraycopy(header, 12, formatOffsetBuffer, 0, 4);
		return MOMLMisc.bytesToInt(formatOffsetBuffer);
	}

	private static int readHeaderField(byte[] memory) {
		if (memory == null)
			return -1;

		byte[] fieldBuffer = new byte[4];
		System.arraycopy(memory, 16, fieldBuffer, 0, 4);
		return MOMLMisc.bytesToInt(fieldBuffer);
	}

	/**
	 * Subtracting 16 (Long.SIZE / 8 * 2) from the prefix leaves the name length, and the name
	 * starts at offset 20. Example: for "ARGB_8888" the prefix is 25 and the name length is 9.
	 */
	private static Bitmap.Config readConfig(byte[] header) {
		byte[] lengthBuffer = new byte[4];
		System.arraycopy(header, 0, lengthBuffer, 0, 4);
		// the config name follows the four int fields
		int nameLength = MOMLMisc.bytesToInt(lengthBuffer)
				- Long.SIZE / 8 * 2;
		byte[] nameBuffer = new byte[nameLength];
		System.arraycopy(header, 4 + 16, nameBuffer, 0, nameLength);
		return Bitmap.Config.valueOf(new String(nameBuffer));
	}

	/**
	 * A hit marks the entry as most recently used before decoding it. Example key:
	 * "img.png_200x150".
	 */
	public static Bitmap loadFromMemoryCache(String path, int width, int height, int[] size) {
		Bitmap result = null;
		String key = path + "_" + width + "x" + height;

		MemoryFile mf = (MemoryFile) memoryCache.get(key);
		if (mf != null) {
			touchCache(key, mf);
			result = decodeMemoryFile(mf, size);
		}

		return result;
	}

	/**
	 * Returns a bitmap no larger than the width x height box, or null when the resource cannot be
	 * opened or decoded; any exception is printed and the current result is returned. A zero width
	 * or height turns off subsampling and downscaling. size receives pre-downscale dimensions: the
	 * oriented full bounds on the subsampled path, otherwise the decoded bitmap's size.
	 */
	public static Bitmap loadBitmap(MOMLContext context, String path, int width,
			int height, int[] size) {
		Bitmap result = null;
		InputStream in = null;
		if (cacheEnabled) {
			result = loadFromMemoryCache(path, width, height, size);
			if (result != null) {
				return result;
			}
		}

		try {
			CallContext cc = new CallContext(context.getMomlView().getRootContainer());
			in = new ScriptParser(context, cc).openResource(path);
			if (in == null) {
				return result;
			}
			int orientation = 0;

			// Only a NamedSource exposes a file name to read EXIF from; other streams keep
			// orientation 0, which rotateBitmap leaves untouched.
			if (in instanceof NamedSource) {
				orientation = readExifOrientation(((NamedSource) in)
						.getSourceName());
			}
			int decodedWidth, decodedHeight = 0;
			// The two-pass decode needs a resettable stream: the first pass reads only the bounds,
			// and the second decodes with the chosen sample size.
			if (width != 0 && height != 0 && in.markSupported()) {
				// The reset further down relies on the bounds pass reading no more than this 1 MB
				// limit from in.
				in.mark(1024 * 1024);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BufferedInputStream bin = new BufferedInputStream(
						new FullySkippingInputStream(in));
				BitmapFactory.decodeStream(bin, null, options);

				// orientations that swap the image axes
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90
						|| orientation == ExifInterface.ORIENTATION_ROTATE_270
						|| orientation == ExifInterface.ORIENTATION_TRANSVERSE
						|| orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
					decodedWidth = options.outHeight;
					decodedHeight = options.outWidth;
				} else {
					decodedWidth = options.outWidth;
					decodedHeight = options.outHeight;
				}

				int inSampleSize = 1;
				int sampledWidth = decodedWidth;
				int sampledHeight = decodedHeight;
				// Halves while both halves still cover the box, so the sampled image never drops
				// below it. Example: bounds 1000x800 with a 200x150 request step to 500x400, then
				// 250x200, then stop because 125 < 200, giving inSampleSize 4.
				while (sampledWidth / 2 >= width
						&& sampledHeight / 2 >= height) {
					inSampleSize *= 2;
					sampledWidth /= 2;
					sampledHeight /= 2;
				}

				// Rewinds to the mark so the second pass decodes from the first byte.
				in.reset();

				// Fresh options so that inJustDecodeBounds is off for the real decode.
				options = new BitmapFactory.Options();
				options.inSampleSize = inSampleSize;

				bin = new BufferedInputStream(new FullySkippingInputStream(in));
				result = BitmapFactory.decodeStream(bin, null, options);
				in.close();

				result = rotateBitmap(orientation, result);
			} else {
				// Without a box or mark support, the stream is decoded in a single full-size pass.
				result = (Bitmap) MOMLMisc.runBlocking(new StreamBitmapDecoder(in));
				in.close();

				result = rotateBitmap(orientation, result);

				if (result != null) {
					decodedWidth = result.getWidth();
					decodedHeight = result.getHeight();
				} else {
					decodedWidth = 0;
					decodedHeight = 0;
				}
			}
			if (size != null) {
				size[0] = decodedWidth;
				size[1] = decodedHeight;
			}
			if (result == null) {
				return result;
			} else {
				// Continuing the example, the 250x200 sampled bitmap becomes 200x160. It is cached
				// together with the decoded size, so a later cache hit can fill size again.
				result = downscaleIfNeeded(result, width, height);
				if (cacheEnabled) {
					putInMemoryCache(result, path, width, height, decodedWidth,
							decodedHeight);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Bitmaps carrying a valid nine-patch chunk become stretchable NinePatchDrawables; all others
	 * become plain BitmapDrawables.
	 */
	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
			NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			return new NinePatchDrawable(context.getResources(), np);
		} else {
			return new BitmapDrawable(bitmap);
		}
	}

	/**
	 * Writes the encodeBitmap header followed by the raw pixel bytes into a MemoryFile named key.
	 * It returns null for nine-patch bitmaps, when no header can be built, or on IOException, and
	 * then the caller caches nothing.
	 */
	public static MemoryFile encodeToMemoryFile(Bitmap original, String key,
			int originalWidth, int originalHeight) {
		MemoryFile mf = null;
		Bitmap bitmap = original;
		Bitmap copy = null;

		// A bitmap without a config cannot be named in the header, so it is first redrawn into an
		// ARGB_8888 copy, which is recycled once its pixels are copied out.
		if (original.getConfig() == null) {
			copy = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas();
			canvas.setBitmap(copy);
			canvas.drawBitmap(original, 0, 0, null);
			bitmap = copy;
		}

		// The header holds no nine-patch chunk, so these bitmaps are left uncached.
		if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
			return mf;
		}

		byte[] header = encodeBitmap(bitmap, originalWidth, originalHeight);
		if (header == null)
			return mf;

		byte[] data = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
		bitmap.copyPixelsToBuffer(ByteBuffer.wrap(data));

		if (copy != null)
			copy.recycle();

		try {
			mf = new MemoryFile(key, header.length + data.length);
			mf.writeBytes(header, 0, 0, header.length);
			mf.writeBytes(data, 0, header.length, data.length);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

		return mf;
	}

	/**
	 * Does nothing for a null bitmap or a key already present, so the first bitmap stored for a
	 * path and size stays until it is evicted or cleared.
	 */
	public static void putInMemoryCache(Bitmap bitmap, String path, int width,
			int height, int originalWidth, int originalHeight) {
		if (bitmap != null) {
			String key = path + "_" + width + "x" + height;
			if (!memoryCache.containsKey(key)) {
				MemoryFile mf = encodeToMemoryFile(bitmap, key, originalWidth,
						originalHeight);
				if (mf != null) {
					memoryCache.put(key, mf);
					touchCache(key, mf);
				}
			}
		}
	}

	// Moves the entry to the most recently used end; when over the limit,
	// evicts the oldest entries down to half of it.
	private static void touchCache(String key, MemoryFile mf) {
		// Entries are matched by MemoryFile identity; an entry already at the end needs no move.
		int index = cacheFiles.indexOf(mf);
		int count = cacheFiles.size();
		if (count > 0 && index == count - 1) {
			return;
		}

		if (index < 0) {
			cacheSize += mf.length();

			// count is taken before mf is appended, so eviction removes only older entries.
			// Example: adding a file that brings the total above 52428800 bytes evicts from the
			// front until at most 26214400 remain.
			int currentMax = maxCacheMb * 1024 * 1024;
			int targetMax = currentMax / 2;
			if (cacheSize > currentMax) {
				while (count > 0 && cacheSize > targetMax) {
					MemoryFile fileToRemove = (MemoryFile) cacheFiles.get(0);
					String keyToRemove = (String) cacheKeys.get(0);
					cacheSize -= fileToRemove.length();
					cacheFiles.remove(0);
					cacheKeys.remove(0);
					memoryCache.remove(keyToRemove);
					// The map entry is removed before the file is closed, so no later lookup can
					// return a closed file.
					fileToRemove.close();
					count--;
				}
			}
		} else {
			// An existing entry is taken out of both lists here and re-appended below, which keeps
			// cacheFiles and cacheKeys aligned.
			cacheKeys.remove(index);
			cacheFiles.remove(index);
		}

		cacheFiles.add(mf);
		cacheKeys.add(key);
	}

	/**
	 * Closes every cached MemoryFile, then resets the map, both lists and the byte total together
	 * so they stay consistent.
	 */
	public static void clearCache() {
		for (int i = 0; i < cacheFiles.size(); i++) {
			((MemoryFile) cacheFiles.get(i)).close();
		}
		memoryCache.clear();
		cacheFiles.clear();
		cacheKeys.clear();
		cacheSize = 0;
	}

	// Header layout: length of the rest, width, height, original width,
	// original height, config name.
	private static byte[] encodeBitmap(Bitmap bitmap, int originalWidth,
			int originalHeight) {
		byte[] bytes = null;
		// A null bitmap or one without a config yields null, which encodeToMemoryFile treats as
		// not cacheable.
		if (bitmap != null && bitmap.getConfig() != null) {
			byte[] widthBuffer = MOMLMisc.intToBytes(bitmap.getWidth());
			byte[] heightBuffer = MOMLMisc.intToBytes(bitmap.getHeight());
			byte[] originalWidthBuffer = MOMLMisc.intToBytes(originalWidth);
			byte[] originalHeightBuffer = MOMLMisc.intToBytes(originalHeight);
			byte[] configNameBuffer = bitmap.getConfig().toString().getBytes();
			// The prefix counts only the fields after it, not its own 4 bytes, which is why
			// readHeader copies 4 plus this value. Example: with the 4-byte ints the readers
			// expect, ARGB_8888 gives 16 + 9 = 25, for a 29-byte header.
			int fieldsLength = widthBuffer.length + heightBuffer.length
					+ originalWidthBuffer.length + originalHeightBuffer.length
					+ configNameBuffer.length;

			byte[] lengthBuffer = MOMLMisc.intToBytes(fieldsLength);
			if (widthBuffer == null || heightBuffer == null
					|| configNameBuffer == null || lengthBuffer == null)
				return null;

			bytes = new byte[fieldsLength + lengthBuffer.length];

			System.arraycopy(lengthBuffer, 0, bytes, 0, lengthBuffer.length);
			System.arraycopy(widthBuffer, 0, bytes,
					lengthBuffer.length, widthBuffer.length);
			System.arraycopy(heightBuffer, 0, bytes, lengthBuffer.length
					+ widthBuffer.length, heightBuffer.length);
			System.arraycopy(originalWidthBuffer, 0, bytes,
					lengthBuffer.length + widthBuffer.length
					+ heightBuffer.length, originalWidthBuffer.length);
			System.arraycopy(originalHeightBuffer, 0, bytes,
					lengthBuffer.length + widthBuffer.length
					+ heightBuffer.length + originalWidthBuffer.length,
					originalHeightBuffer.length);

			System.arraycopy(configNameBuffer, 0, bytes,
					lengthBuffer.length + widthBuffer.length
					+ heightBuffer.length + originalWidthBuffer.length
					+ originalHeightBuffer.length, configNameBuffer.length);
		}

		return bytes;
	}

	/**
	 * For a nonzero box, a non-nine-patch bitmap wider or taller than the box is replaced by
	 * scaleBitmapToFit's result, and the original is recycled.
	 */
	private static Bitmap downscaleIfNeeded(Bitmap bitmap, int width, int height) {
		if (width != 0 && height != 0) {
			if (!NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
				if (width < bitmap.getWidth() || height < bitmap.getHeight()) {
					Bitmap scaledBitmap = scaleBitmapToFit(bitmap, width, height);
					if (scaledBitmap != null && scaledBitmap != bitmap) {
						bitmap.recycle();
						bitmap = scaledBitmap;
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Unlike downscaleIfNeeded, a zero width or height returns null rather than the input.
	 * Nine-patch and already-fitting bitmaps come back unchanged. Otherwise the same
	 * aspect-preserving candidate as in scaleBitmapToFit is passed to it as the box, and the input
	 * is recycled when a new bitmap is returned.
	 */
	public static Bitmap scaleDownToFit(Bitmap bitmap, int width, int height) {
		if (width == 0 || height == 0) {
			return null;
		}
		if (bitmap != null) {
			if (!NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
				int fullHeight = bitmap.getHeight();
				int fullWidth = bitmap.getWidth();
				if (width < fullWidth || height < fullHeight) {
					int drawHeight = height < fullHeight ? height : fullHeight;
					int drawWidth = (drawHeight * fullWidth) / fullHeight;
					int drawWidth2 = width < fullWidth ? width : fullWidth;
					int drawHeight2 = (fullHeight * drawWidth2) / fullWidth;
					if (drawHeight * drawWidth > drawWidth2 * drawHeight2) {
						drawHeight2 = drawHeight;
						drawWidth2 = drawWidth;
					}
					Bitmap scaledBitmap = scaleBitmapToFit(bitmap, drawWidth2, drawHeight2);
					if (scaledBitmap != null && scaledBitmap != bitmap) {
						bitmap.recycle();
						return scaledBitmap;
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Handles one queued request per call. Decoding happens here on the worker thread, while
	 * scaling, delivery and finishing the request happen in DecodeResultRunnable on the target's
	 * handler. If the resource cannot be opened, the request is finished and released here
	 * instead. A null from takeRequest makes the worker wait on the queue monitor until it is
	 * notified.
	 */
	public void processNextRequest() throws InterruptedException {
		ImageLoadRequest request = queue.takeRequest();
		if (request != null) {
			// Wakes any thread waiting on the queue monitor now that a request has been taken.
			synchronized (queue) {
				queue.notifyAll();
			}
			// A request cancelled before decoding is returned from without calling finishRequest
			// or postBusyRelease.
			if (request.isCancelled()) {
				GatedLog.logDebug(TAG, "it is already canceled request !!! before reading");
				return;
			}
			GatedLog.logDebug(TAG, "before is reading : " + Thread.currentThread().getName());
			CallContext cc = new CallContext(request.getContext().getMomlView().getRootContainer());
			InputStream in = new ScriptParser(request.getContext(), cc).openResource(request.getPath());
			Bitmap result = null;
			if (in != null) {
				result = BitmapFactory.decodeStream(new FullySkippingInputStream(in));
				GatedLog.logDebug(TAG, "after is reading : " + Thread.currentThread().getName());
				GatedLog.logDebug(TAG, "thread work dispatch : " + request.getPath() + ", thread id : " + Thread.currentThread().getName());
				// The posted runnable receives this worker and the decoded bitmap, which is null
				// if BitmapFactory could not decode the stream.
				request.getTarget().getHandler().post(new DecodeResultRunnable(this).bind(this, request, result));
			} else {
				ImageChannel.getInstance().finishRequest(request);
				SharedImageLoader.getInstance().postBusyRelease(request);
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					GatedLog.logDebug(TAG, e.getMessage());
				} finally {
					// The queue is notified again after each handled request, whether or not
					// closing the stream failed.
					synchronized (queue) {
						queue.notifyAll();
						yield();
					}
				}
			} else {
				synchronized (queue) {
					queue.notifyAll();
					yield();
				}
			}
		} else {
			synchronized (queue) {
				queue.wait();
			}
		}
	}

	@Override
	public void run() {
		// Only an InterruptedException, such as one from the wait on the queue, ends the thread;
		// any other exception is logged and the next request is taken.
		while (true) {
			try {
				processNextRequest();
			} catch (InterruptedException e) {
				GatedLog.logDebug(TAG, "exception1 : " + e.getMessage());
				return;
			} catch (Exception e) {
				GatedLog.logDebug(TAG, "exception2 : " + e.getMessage());
				GatedLog.logDebug(TAG, "thread name : " + Thread.currentThread().getName());
			}
		}
	}

}
