package com.mirozo.tlsmart.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and scaled decoding for the pictures put on components and remotes.
 */
public class ImageUtils {

	/**
	 * Copies src to dst, replacing dst.
	 */
	public static void fileCopy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes the picture at path, subsampled while it is at least twice the target, and scales
	 * it to w x h px (the size of the component it goes on). Returns null if the file cannot be
	 * decoded.
	 */
	public static Bitmap getimage(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (w > 0 && h > 0) {
			while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
