/*
 * Gives scripts three image operations. adjust decodes a stored image, applies its EXIF
 * orientation, shrinks it to fit a requested box and writes the result under a per-call temp
 * folder. capture renders a region of a UI view to a PNG in temporary storage. saveToGallery
 * copies a resource into the public Pictures folder and asks the media scanner to index it. Inside
 * adjust, the bitmap passes through two decode passes (bounds first, then sampled pixels), then
 * applyExifOrientation, then scaleBitmap; each step recycles the bitmap it replaces, so only the
 * latest one may be used.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ScriptBaseObject;

public class Image extends ScriptBaseObject {
	public static final String CLASS_NAME = Image.class.getName();
	/**
	 * Cached registration, null until getObjectApiInfo first runs.
	 */
	public static org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo objApiInfo = null;
	@Override
	public String getDefaultName() {
		return "image";
	}
	public Image(org.fenmevex.moml.framework.pub.core.MOMLContext context) {
		super(context);
	}

	/*
	 * adjust : 이미지 사이즈와 회전 상태를 조정하여, 새로운 URL을 반환한다
	 * 
	 */
	public static org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo getObjectApiInfo() {
		// Built once and cached. The numeric argument of each registerMethod call equals the
		// number of parameters after the CallContext in the method of that name: capture takes
		// five and adjust takes three.
		if (objApiInfo == null) {
			objApiInfo = org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo.createObjectApiInfo("image"/*clsdoc_inc*//*%name*/, "1.1.8", "1.1.2", "", Image.class.getSuperclass());
			objApiInfo.registerMethod("capture", null, 5, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("adjust", null, 3, "1.1.8", "1.1.8", "");
		}
		
		return objApiInfo;
	}	
	/**
	 * Returns the storage-path form of the output file, or null when decoding or writing throws.
	 * The thread policy is relaxed to permit all, so the file I/O on the calling thread is not
	 * flagged. The outer finally restores the caller's policy on every exit, including the early
	 * returns.
	 */
	public String adjust(org.fenmevex.moml.framework.pub.core.CallContext context, String resUrl, int width, int height) {
		android.os.StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.getThreadPolicy();
		try {
			android.os.StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build());
			String resolvedUrl = org.fenmevex.moml.framework.util.MOMLMisc.resolveUrl(context.getRelativePath(), resUrl);
			org.fenmevex.moml.framework.pub.core.ResourceManager rfm = context.getMomlContext().getResFileManager();
			String filepath = rfm.convertStoragePathToAbsolutePath(resolvedUrl);
			String fileNameWithExt = org.fenmevex.moml.framework.util.MOMLMisc.getFileName(resUrl);
			java.text.SimpleDateFormat dateformat = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
			// Each call writes into its own folder named by the current time to the millisecond.
			// The source file name is kept, so same-named inputs from different calls do not
			// overwrite each other, and the extension that later picks the output format survives.
			String savePath = getMomlContext().getApplicationInfo().getDataPath() + "Temp/ImageAdjust/" + dateformat.format(new java.util.Date()) + "/" + fileNameWithExt;
			org.fenmevex.moml.core.framework.FileUtils.ensureParentDir(savePath);
			String result = rfm.convertAbsolutePathToStoragePath(savePath);
			
			// If the EXIF read fails this stays UNDEFINED, which the code below treats like
			// NORMAL, so no rotation is forced.
			int orientation = android.media.ExifInterface.ORIENTATION_UNDEFINED;
			// EXIF 정보에서 이미지 방향을 읽어온다
			try {
				android.media.ExifInterface exif = new android.media.ExifInterface(filepath);
				orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
						android.media.ExifInterface.ORIENTATION_NORMAL);
			} catch (Exception e) {
				// SD카드에서 사진의 Exif 데이터를 읽는 도중 에러가 난 경우... 일단 무시!
			}
					
			android.graphics.Bitmap workBmp;
	
			//
			// 1. 디코딩
			try {
				int w, h;
				
				// 원본 이미지 크기 파악
				android.graphics.BitmapFactory.Options before = new android.graphics.BitmapFactory.Options();
		        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
		        before.inJustDecodeBounds = true;
		        java.io.InputStream boundsStream = new java.io.BufferedInputStream(new java.io.FileInputStream(filepath));
		        android.graphics.BitmapFactory.decodeStream(boundsStream, null, before);
		        boundsStream.close();
		        // 회전 결과를 기준으로 넓이/높이를 갱신해줌
				if (orientation == android.media.ExifInterface.ORIENTATION_TRANSPOSE || orientation == android.media.ExifInterface.ORIENTATION_TRANSVERSE || orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90 || orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
					// For a 4000x3000 file tagged ROTATE_90, w becomes 3000 and h becomes 4000,
					// the size the image has once upright.
					w = before.outHeight;
					h = before.outWidth;
				} else {
					w = before.outWidth;
					h = before.outHeight;
				}

				// 크기 옵션이 지정되지 않은 경우, 크기를 원본과 일치시킨다.
				if (width <= 0 && height <= 0) {
					width = w; height = h;
				} else if (width <= 0) {
					// A missing target dimension is derived from the other by the upright aspect
					// ratio, using integer division. With w=3000, h=4000 and width=750, the height
					// branch gives 4000*750/3000 = 1000.
					width = w * height / h;
				} else if (height <= 0) {
					height = h * width / w;
				}
				
				// 크기 변화가 필요하지 않은 경우에는 그냥 복사한다.
				if (width < w || height < h || (orientation != android.media.ExifInterface.ORIENTATION_UNDEFINED && orientation != android.media.ExifInterface.ORIENTATION_NORMAL)) {
			        int sampleSize = 1;
			        // 이미지 디코딩 크기 계산
				        while (w / 2 >= width && h / 2 >= height) {
				        	w /= 2;
				        	h /= 2;
				        	sampleSize *= 2;
				        };

			        // 실제 이미지 디코딩
			        android.graphics.BitmapFactory.Options after = new android.graphics.BitmapFactory.Options();
			        after.inSampleSize = sampleSize;
			        java.io.InputStream is = new java.io.BufferedInputStream(new java.io.FileInputStream(filepath));
			        workBmp = android.graphics.BitmapFactory.decodeStream(is, null, after);
			        is.close();
			        
			        // EXIF 방향 데이터에 맞게 이미지를 회전시킨다.
			        workBmp = applyExifOrientation(orientation, workBmp);
				} else {
					// The original bytes are copied unchanged, so no re-encoding happens on this
					// path.
					org.fenmevex.moml.core.framework.FileUtils.writeStream(savePath, new java.io.BufferedInputStream(new java.io.FileInputStream(filepath)));
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			//
			// 2. 리사이즈
			android.graphics.Bitmap newWorkBmp = scaleBitmap(workBmp, width, height);
			// createScaledBitmap can return the same bitmap when no resize is needed, so the
			// source is recycled only when a distinct one was produced.
			if (workBmp != newWorkBmp) {
				workBmp.recycle();
				workBmp = newWorkBmp;
			}
			
			//
			// 3. 출력
			java.io.OutputStream os = null;
			try {
				os = new java.io.FileOutputStream(savePath);
				android.graphics.Bitmap.CompressFormat compFormat = android.graphics.Bitmap.CompressFormat.PNG;
		        // The output format follows the source extension: jpg or jpeg gives JPEG at
		        // quality 90, and anything else gives PNG, which Android encodes losslessly
		        // regardless of quality.
		        String extension = org.fenmevex.moml.framework.util.MOMLMisc.getFileExtension(filepath).toLowerCase();
		        if (extension.equals("jpg") || extension.equals("jpeg"))
		        	compFormat = android.graphics.Bitmap.CompressFormat.JPEG;
				workBmp.compress(compFormat, 90, os);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (os != null)
						os.close();
				} catch (java.io.IOException e) {
				}
			}
			
			return result;
		} finally {
			android.os.StrictMode.setThreadPolicy(oldPolicy);
		}
	}
	
	/**
	 * 이미지를 EXIF 데이터(이미지 회전 등등)에 맞게 변환한다.
	 */
	private static android.graphics.Bitmap applyExifOrientation(int orientation, android.graphics.Bitmap workBmp) {
		// UNDEFINED, NORMAL and any unrecognised value return the input untouched; the other cases
		// build a matrix and draw a transformed copy.
		if (orientation == android.media.ExifInterface.ORIENTATION_UNDEFINED || orientation == android.media.ExifInterface.ORIENTATION_NORMAL)
			return workBmp;
		
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		
		switch (orientation) {
		// 좌우 반전
		case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
			
			// 회전
		case android.media.ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case android.media.ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case android.media.ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
	
			// 상하 반전, 대각선 반전
		case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
			// A 180-degree rotation followed by a horizontal mirror amounts to a top-to-bottom
			// mirror.
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
			// Transpose and transverse likewise pair a quarter turn with a horizontal mirror.
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
			
		default:
			return workBmp;
		}
		
		try {
			// With filter on, the resampled pixels are smoothed. On success the source is
			// recycled, so callers must keep only the returned bitmap. On OutOfMemoryError the
			// untransformed source comes back still usable.
			android.graphics.Bitmap newWorkBmp = android.graphics.Bitmap.createBitmap(workBmp, 0, 0, workBmp.getWidth(), workBmp.getHeight(), matrix, true);
			workBmp.recycle();
			workBmp = newWorkBmp;
		} catch (OutOfMemoryError e) {
			// matrix 변환 도중 메모리가 부족한 경우
			e.printStackTrace();
		}
		
		return workBmp;
	}
	
	/**
	 * 이미지 파일의 크기를 원하는 만큼으로 리사이즈한다.
	 */
	private static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap workBmp, int width, int height) {
			// Fits the bitmap inside width x height while keeping its aspect ratio, and never
			// upscales, because each target is first capped at the bitmap's own size. One
			// candidate is limited by height and one by width, and the smaller area wins. For a
			// 1000x750 bitmap into 500x500, the candidates are 666x500 and 500x375, so 500x375 is
			// used.
			int bmpHeight = workBmp.getHeight();
			int bmpWidth = workBmp.getWidth();
			int toH = Math.min(height, bmpHeight);
			int toW = toH * bmpWidth / bmpHeight;
			int fitW = Math.min(width, bmpWidth);
			int fitH = bmpHeight * fitW / bmpWidth;
			// 높이 기준과 넓이 기준 중 더 작은 크기를 사용한다.
			if (toH * toW > fitW * fitH) {
				toW = fitW;
				toH = fitH;
			}
			
			return android.graphics.Bitmap.createScaledBitmap(workBmp, toW, toH, true);
	}

	/*
	 * capture : 현재 화면을 캡쳐하여, 파일로 남긴다.
	 * 
	 */	
	public String capture(org.fenmevex.moml.framework.pub.core.CallContext context, String uid, float x, float y, float w, float h) {
		// 비례 좌표 대응
		org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout view = getMomlContext().getUIManager().findUIViewInContext(context, uid, false);
		String resUrl = String.format("%s/%d.png", "storage:temp", System.currentTimeMillis());
		String outFilePath = getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(resUrl);
		org.fenmevex.moml.core.framework.FileUtils.ensureParentDir(outFilePath);
		// 사용 중인 화면에 따라서 화면의 비율이 달라질 수 있어서 이 부분에 실제 작동하는 데 필요한 화면 사용 비율 파라미터를 자동으로 구해온다.
		float widthRatio = view.getParentWidthRatio();
		float heightRatio = view.getParentHeightRatio();
		
		// Script coordinates are scaled into pixels by the view's parent ratios, and the casts
		// truncate; for example x=10 with widthRatio 1.5 becomes 15.
		android.graphics.Bitmap bmp = drawViewToBitmap(view, (int) (x * widthRatio), (int) (y * heightRatio), (int) (w * widthRatio), (int) (h * heightRatio));
		
		java.io.FileOutputStream outStream = null;
		try {
			outStream = new java.io.FileOutputStream(outFilePath);
			// PNG is lossless, so the quality argument 0 has no effect on the output.
			bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 0, outStream);
		} catch (java.io.FileNotFoundException e) {
			// A file that cannot be opened yields an empty string here, whereas adjust returns
			// null on failure.
			return "";
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			}
			catch (java.io.IOException e) {
			}
		}
		
		return resUrl;
	}
	
	/**
	 * 이미지의 일부를 잘라서 작은 이미지로 만들어주는 과정!
	 */
	private static android.graphics.Bitmap drawViewToBitmap(android.view.View view, int x, int y, int w, int h) {
		// px로 변경된 x, y, w, h 값이 들어옴.
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		// The w x h bitmap acts as the crop window. Translating by (-x,-y) moves the view's point
		// (x,y) to the bitmap origin, and anything outside the window is clipped.
		// Bitmap.createBitmap rejects a width or height of zero or less.
		android.graphics.Canvas canvas = new android.graphics.Canvas(bmp);

		// 잘라서 저장하기를 원할 경우, 좌표를 설정해야 한다.
		canvas.translate(-x, -y);
		
		// 여기서 View의 내용을 Bitmap으로 변환함.
		view.draw(canvas);
		return bmp;
	}
	
	/**
	 * Copies a script resource into Pictures/folderName, with a yyyyMMdd_HHmmss timestamp put
	 * directly in front of the file name and no separator. Afterwards it broadcasts a media-scan
	 * intent for the new file so gallery apps can list it. Copy errors are printed only, and the
	 * broadcast is still sent.
	 */
	public void saveToGallery(org.fenmevex.moml.framework.pub.core.CallContext context, String fileNameWithPath, String folderName) {
		String resolvedPath = org.fenmevex.moml.framework.util.MOMLMisc.resolveUrl(context.getRelativePath(), fileNameWithPath);
		android.os.StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.getThreadPolicy();
		android.os.StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		java.io.InputStream resStream = getMomlContext().getResFileManager().getResource(resolvedPath);
		String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
		String fileName = timeStamp + new java.io.File(fileNameWithPath).getName();

		java.io.File fullFolderPath = new java.io.File(
				android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
				folderName
			);

		// Creates any missing parent folders; an existing folder is reused.
		fullFolderPath.mkdirs();

		java.io.File f = new java.io.File(fullFolderPath, fileName);
		java.io.OutputStream fileStream = null;

		try {
			fileStream = new java.io.BufferedOutputStream(new java.io.FileOutputStream(f));
			byte[] buf = new byte[10240];
			int read;
			// read returns -1 at end of stream, which ends the loop.
			while ((read = resStream.read(buf)) > 0)
				fileStream.write(buf, 0, read);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (resStream != null)
					resStream.close();
			} catch (Exception e) {
			}
			try {
				if (fileStream != null)
					fileStream.close();
			} catch (Exception e) {
			}
		}
		android.os.StrictMode.setThreadPolicy(oldPolicy);

		android.content.Intent mediaScanIntent = new android.content.Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		android.net.Uri contentUri = android.net.Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getWindowContext().sendBroadcast(mediaScanIntent);

		
	}
}
