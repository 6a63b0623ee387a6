/*
 * Turns image and video files into bitmaps for display and saves bitmaps to storage. The image
 * decoders first read only the image size, pick a sample size from a target box, decode, and then
 * rotate by the EXIF orientation so the picture stands upright. getBitmap also re-encodes the
 * result as JPEG at falling quality until it is about 100 KB. saveToGallery inserts a bitmap into
 * the media store and starts the shared scanner; saveBitmap writes a JPEG to the app's external
 * cache folder and returns its path.
 */
package renlaro.com.im.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import renlaro.com.im.library.xmessage.XMessage;

/**
 * 图片相关的1些方法
 */

public class ImageUtils {

	/**
	 * Created with XMessage.mContext when the class loads. saveToGallery calls connect; once
	 * connected, the scanner scans the fixed path given here and disconnects when that scan
	 * completes.
	 */
	static MediaScannerConnection scanner = new MediaScannerConnection(XMessage.mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
		@Override
		public void onScanCompleted(String path, Uri uri) {
			scanner.disconnect();
		}

		@Override
		public void onMediaScannerConnected() {
			scanner.scanFile("/sdcard/image.jpg", "image/jpeg");
		}
	});
	/**
	 * Only the first encode in compressToLimit reads this; every later pass there uses JPEG.
	 */
	private static int formatFlag =  1; // 0: PNG, 其他: JPEG

	/**
	 * 读取图片属性：旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private static int readPictureDegree(String path) {
		// Only the three rotate tags map to an angle. Any other orientation value, or a file
		// ExifInterface cannot read, gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@SuppressWarnings("deprecation")
	public static Bitmap getThumbnail(String bitmapPath) {
		int degree = readPictureDegree(bitmapPath);
		// A 150 dp square box; at density 3 it is 450 px on each side.
		final int REQUIRED_SIZE = DisplayUtils.dp2px(150);
		Bitmap bitmap = decodeSampledBitmap(bitmapPath, REQUIRED_SIZE,
				REQUIRED_SIZE);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}
		return bitmap;
	}

	/**
	 * 缩放至指定宽度或高度
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap decodeSampledBitmap(String bitmapPath, float WIDTH,
											 float HEIGHT) {
		// The first decode reads only the size. The sample size is the long side divided by the
		// target. Example: 4000x3000 with a target of 450 gives 8. A square image uses its width.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(bitmapPath, options);
		options.inJustDecodeBounds = false;
		int realHeight = options.outHeight;
		int realWidth = options.outWidth;
		int ratio = 1;
		if (realWidth >= realHeight && realWidth > WIDTH) {
			ratio = (int) (options.outWidth / (float) WIDTH);
		} else if (realWidth < realHeight && realHeight > HEIGHT) {
			ratio = (int) (options.outHeight / (float) HEIGHT);
		}
		// BitmapFactory rounds a sample size down to a power of two, so a computed 6 decodes at
		// 1/4 and 8 decodes at 1/8. A failed size read leaves the ratio at 1.
		options.inSampleSize = (ratio > 0) ? ratio : 1;
		return BitmapFactory.decodeFile(bitmapPath, options);
	}

	/**
	 * Decodes the image at full size, rotates it upright if EXIF asks for it, and inserts it into
	 * the media store with a fixed title and description before starting the scanner.
	 */
	public static void saveToGallery(Context ct, String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		int degree = readPictureDegree(imagePath);
		if (bitmap != null && degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}
		MediaStore.Images.Media.insertImage(ct.getContentResolver(), bitmap, "title", "description");
		scanner.connect();
	}

	/**
	 * 获得视频的缩略图
	 */
	public static Bitmap getVideoFrame(String videoUrl) {
		// Grabs the frame at time 0. Any runtime failure is printed and null is returned, and the
		// retriever is released in every case.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// This overload takes a header map and accepts a URL as well as a local path.
			retriever.setDataSource(videoUrl, new HashMap<String, String>());
			bitmap = retriever.getFrameAtTime(0);

		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Encodes in memory, then lowers JPEG quality by 10 until the result fits. Because of integer
	 * division the loop stops once length / 1024 reaches 100, that is, below 103,424 bytes.
	 * Example: it tries quality 100, then 90, then 80, stopping at the first that fits.
	 */
	private static Bitmap compressToLimit(Bitmap image) {
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(formatFlag == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Fits the image to a 480 x 800 box by sample size, then compresses and rotates it. Example:
	 * 1920 x 1080 gives 1920 / 480 = 4; 1080 x 1920 gives 1920 / 800 = 2.4, so 2.
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;

		bitmap = BitmapFactory.decodeFile(path, newOpts);

		// 压缩好比例大小后再进行质量压缩
		bitmap = compressToLimit(bitmap);
		// The orientation is read from the file, because decoded and recompressed bitmaps carry no
		// EXIF data.
		int degree = readPictureDegree(path);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);

		}
		return bitmap;
	}

	/**
	 * The file name has one-second precision. A second call in the same second gets a numbered
	 * suffix, so it writes its own file and returns its own path.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		String file;

		long currentTime = System.currentTimeMillis();
		String time1 = new SimpleDateFormat("yyyy_MM_dd").format(new Date(currentTime));
		String time2 = new SimpleDateFormat("HH_mm_ss").format(new Date(currentTime));
		String filenum = time1 + "_" + time2;

		// Files go directly into the app's external cache folder.
		file = XMessage.mContext.getExternalCacheDir() +   "/";

		// name is kept in step with myCaptureFile, so the returned path is the file the loop
		// settles on.
		String name = file + filenum + "_img.jpg";
		File dirFile = new File(file);
		File myCaptureFile = new File(dirFile, filenum + "_img.jpg");
		for (int n = 1; myCaptureFile.exists(); n++) {
			myCaptureFile = new File(dirFile, filenum + "_" + n + "_img.jpg");
			name = file + filenum + "_" + n + "_img.jpg";
		}


		try {
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The loop above left this name free, so the write runs unless the file appeared in
			// the meantime.
			if (!myCaptureFile.exists()) {
				BufferedOutputStream bos = null;
				try {
					myCaptureFile.createNewFile();
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed, because every exception here is only
		// printed.
		return name;
	}

}
