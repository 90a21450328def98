/*
 * Stand-in for android-crop's crop screen, com.soundcloud.android.crop.CropImageActivity, because
 * no served android-crop has the API the app calls (see Crop) and the served screen needs library
 * resources a plain Maven build does not generate; so its views are built in code. Written from what
 * Crop.start passes: the picture (intent data) is shown with a crop rectangle the user moves (drag
 * inside) and resizes (drag a corner), square when asked; OK crops it with Bitmap.createBitmap,
 * writes it to the output Uri through the ContentResolver (PNG for a ".png" name, JPEG otherwise)
 * and returns RESULT_OK with the output; a failure returns Crop.RESULT_ERROR with the Throwable.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CropImageActivity extends Activity {

	/** Larger pictures are decoded subsampled, so that a camera photo fits in memory. */
	private static final int MAX_SIZE = 2048;

	private Bitmap bitmap;
	private Uri output;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		output = getIntent().getParcelableExtra(Crop.EXTRA_OUTPUT);
		try {
			bitmap = load(getIntent().getData());
		} catch (Exception e) {
			fail(e);
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		cropView = new CropView(this, bitmap, getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false));
		layout.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crop();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/**
	 * The picture is decoded as stored: its EXIF orientation is never read, so a photo saved
	 * sideways is shown and cropped sideways. android-crop's own crop screen reads the EXIF
	 * rotation and turns the picture upright before cropping.
	 */
	private Bitmap load(Uri source) throws IOException {
		if (source == null) {
			throw new IOException("No picture to crop");
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(source);
		BitmapFactory.decodeStream(in, null, bounds);
		in.close();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		in = getContentResolver().openInputStream(source);
		Bitmap b = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (b == null) {
			throw new IOException("Cannot read the picture " + source);
		}
		return b;
	}

	private void crop() {
		try {
			if (output == null) {
				throw new IOException("No output for the cropped picture");
			}
			Rect r = cropView.getCropInBitmap();
			Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
			OutputStream out = getContentResolver().openOutputStream(output);
			if (out == null) {
				throw new IOException("Cannot write " + output);
			}
			String path = output.getPath();
			boolean png = path != null && path.toLowerCase(Locale.ROOT).endsWith(".png");
			cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra(Crop.EXTRA_OUTPUT, output));
			finish();
		} catch (Exception e) {
			fail(e);
		}
	}

	private void fail(Throwable e) {
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		finish();
	}

	/**
	 * Shows the picture fitted into the view and a crop rectangle over it. Corners are numbered
	 * 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; corner 3 - i is opposite corner i.
	 */
	static class CropView extends View {
		private static final int MOVE = 4;
		private static final int NONE = -1;

		private final Bitmap bitmap;
		private final boolean square;
		private final RectF image = new RectF();
		private final RectF crop = new RectF();
		private final Paint dim = new Paint();
		private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float touchRadius;
		private final float minSide;
		private float scale = 1;
		private int dragging = NONE;
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap, boolean square) {
			super(context);
			this.bitmap = bitmap;
			this.square = square;
			float density = context.getResources().getDisplayMetrics().density;
			touchRadius = 24 * density;
			minSide = 48 * density;
			dim.setColor(0x99000000);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(2 * density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
			image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			float cw = iw * 0.8f, ch = ih * 0.8f;
			if (square) {
				cw = ch = Math.min(cw, ch);
			}
			crop.set(image.centerX() - cw / 2, image.centerY() - ch / 2, image.centerX() + cw / 2,
					image.centerY() + ch / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, image, null);
			canvas.drawRect(image.left, image.top, image.right, crop.top, dim);
			canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dim);
			canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dim);
			canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dim);
			canvas.drawRect(crop, border);
			for (int i = 0; i < 4; i++) {
				canvas.drawCircle(cornerX(i), cornerY(i), touchRadius / 3, border);
			}
		}

		private float cornerX(int i) {
			return (i & 1) == 0 ? crop.left : crop.right;
		}

		private float cornerY(int i) {
			return (i & 2) == 0 ? crop.top : crop.bottom;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragging = NONE;
				for (int i = 0; i < 4; i++) {
					if (Math.hypot(x - cornerX(i), y - cornerY(i)) <= touchRadius) {
						dragging = i;
					}
				}
				if (dragging == NONE && crop.contains(x, y)) {
					dragging = MOVE;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging == MOVE) {
					float left = Math.max(image.left, Math.min(crop.left + x - lastX, image.right - crop.width()));
					float top = Math.max(image.top, Math.min(crop.top + y - lastY, image.bottom - crop.height()));
					crop.offsetTo(left, top);
				} else if (dragging != NONE) {
					resize(dragging, x, y);
				}
				invalidate();
				break;
			default:
				dragging = NONE;
				break;
			}
			lastX = x;
			lastY = y;
			return true;
		}

		/** Moves corner i to (x, y) while its opposite corner stays, keeping the rectangle inside the picture. */
		private void resize(int i, float x, float y) {
			float fx = cornerX(3 - i), fy = cornerY(3 - i);
			int sx = (i & 1) == 0 ? -1 : 1, sy = (i & 2) == 0 ? -1 : 1;
			float maxW = sx > 0 ? image.right - fx : fx - image.left;
			float maxH = sy > 0 ? image.bottom - fy : fy - image.top;
			float w = Math.min(maxW, Math.max(Math.min(minSide, maxW), sx * (x - fx)));
			float h = Math.min(maxH, Math.max(Math.min(minSide, maxH), sy * (y - fy)));
			if (square) {
				w = h = Math.min(Math.max(w, h), Math.min(maxW, maxH));
			}
			crop.set(Math.min(fx, fx + sx * w), Math.min(fy, fy + sy * h), Math.max(fx, fx + sx * w),
					Math.max(fy, fy + sy * h));
		}

		/** The crop rectangle in the bitmap's pixels, at least one pixel each way. */
		Rect getCropInBitmap() {
			int left = clamp(Math.round((crop.left - image.left) / scale), bitmap.getWidth() - 1);
			int top = clamp(Math.round((crop.top - image.top) / scale), bitmap.getHeight() - 1);
			int right = clamp(Math.round((crop.right - image.left) / scale), bitmap.getWidth());
			int bottom = clamp(Math.round((crop.bottom - image.top) / scale), bitmap.getHeight());
			return new Rect(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
		}

		private static int clamp(int v, int max) {
			return Math.max(0, Math.min(v, max));
		}
	}
}
