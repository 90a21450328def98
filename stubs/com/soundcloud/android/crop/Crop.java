/*
 * Stand-in for com.soundcloud.android.crop.Crop (android-crop), because no served version has the
 * API the app calls: 1.0.1 has no Crop(Uri) constructor, 0.9.10 has no setCropType, and both need
 * generated library resources a plain Maven build does not make. Written from its callers (CreateRC,
 * EditMain): new Crop(source).output(destination).setCropType(square).start(activity) opens
 * CropImageActivity for REQUEST_CROP; pickImage asks the system for a picture for REQUEST_PICK;
 * getOutput and getError read the crop screen's result.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Crop {

	public static final int REQUEST_CROP = 6709;
	public static final int REQUEST_PICK = 9162;
	public static final int RESULT_ERROR = 404;

	static final String EXTRA_OUTPUT = "output";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_SQUARE = "square";

	private final Intent cropIntent = new Intent();

	/** The picture to crop; CropImageActivity reads it as the intent's data. */
	public Crop(Uri source) {
		cropIntent.setData(source);
	}

	/** Where the cropped picture is written. */
	public Crop output(Uri output) {
		cropIntent.putExtra(EXTRA_OUTPUT, output);
		return this;
	}

	/** true keeps the crop rectangle square; false lets the user choose any rectangle. */
	public Crop setCropType(boolean square) {
		cropIntent.putExtra(EXTRA_SQUARE, square);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/** Lets the user choose a picture; its Uri comes back as the data of the REQUEST_PICK result. */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No app to choose a picture", Toast.LENGTH_SHORT).show();
		}
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
