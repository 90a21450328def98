/*
 * Sets a key's background from the camera, the gallery or the system picture, and a picture
 * button's image from a file. The camera path grants the permissions the editor asked for, writes
 * a JPEG to the capture intent's output URI, returns OK and confirms the crop screen. The gallery
 * path returns a file URI and is cropped the same way. The system choice resets the image id to 0.
 * A picture button instead opens ExFilePickerActivity, where a row is clicked. Each path checks
 * the component's image id and the size of the bitmap stored in the image table.
 */
package com.mirozo.tlsmart;

import static com.mirozo.tlsmart.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.geeklink.router.exfilepicker.ExFilePickerActivity;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.views.BaseView;
import com.soundcloud.android.crop.CropImageActivity;

/**
 * A key's picture from the camera or the gallery (both cropped) or the system's, and a picture
 * button's image from a file.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPictureTest extends EditorTestBase {

	/**
	 * Every test begins in the editor of an empty custom remote.
	 */
	@Before
	public void start() {
		startWithRemote();
		openEditor();
	}

	private static Bitmap picture() {
		// A 400 by 200 picture, red on the left half and blue on the right, so the stored size can
		// be told apart from the source size.
		Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		c.drawRect(200, 0, 400, 200, p);
		return b;
	}

	private int imageOf(BaseView v) {
		// An image id of 0 means the system picture; a positive id points at a stored bitmap.
		return GlobalVars.d.getComponentImgId(table(), v.viewRealId);
	}

	/** The crop screen opened for the editor: its OK crops, and the result goes back. */
	private void cropOk() {
		// The next activity the editor started must be the crop screen. Its OK finishes it, and
		// handing back gives the editor the cropped result.
		ActivityController<CropImageActivity> crop = AppHost.next(ed(), CropImageActivity.class);
		choose(crop.get(), android.R.string.ok);
		assertTrue(crop.get().isFinishing());
		AppHost.handBack(ed(), crop.get());
	}

	/**
	 * Unlike the base class's choose, this searches an activity's window rather than the latest
	 * dialog, and clicks the found view itself.
	 */
	private static void choose(Activity a, int stringRes) {
		find(a.getWindow().getDecorView(), a.getString(stringRes)).performClick();
		AppHost.idle();
	}

	private void assertStoredAtTheKeysSize(BaseView key, int img) {
		// The stored bitmap must match the key's viewRect, not the 400 by 200 source.
		Bitmap stored = GlobalVars.imgd.getFromIMAGE_DATA(img);
		assertEquals(key.viewRect.width(), stored.getWidth());
		assertEquals(key.viewRect.height(), stored.getHeight());
	}

	@Test
	public void aKeysPictureComesFromTheCameraOrTheGalleryCroppedOrTheSystem() throws Exception {
		BaseView key = dragFromPalette(0, 200, 400);

		// Camera: the permissions are asked for first, then the camera writes its photo where asked.
		tap(key);
		choose(R.string.custom_change_background);
		choose(R.string.custom_image_capture);
		ShadowActivity editor = shadowOf(ed());
		// The test grants whatever the editor asked for. Its result array holds two grants under
		// request code 1.
		String[] asked = editor.getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		ed().onRequestPermissionsResult(1, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// The capture intent is only looked for after the permission result has been delivered.
		ShadowActivity.IntentForResult camera = editor.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written through the content resolver to the URI the editor passed in
		// EXTRA_OUTPUT.
		try (OutputStream out = ed().getContentResolver().openOutputStream(photo)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera's result carries a null Intent, so the photo can reach the editor only
		// through the output URI.
		editor.receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppHost.idle();
		cropOk();
		int fromCamera = imageOf(key);
		assertTrue(fromCamera > 0);
		assertStoredAtTheKeysSize(key, fromCamera);

		// Gallery: the chosen picture is cropped too.
		File file = new File(Environment.getExternalStorageDirectory(), "beach.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap(key);
		choose(R.string.custom_change_background);
		choose(R.string.custom_image_local);
		ShadowActivity.IntentForResult gallery = editor.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The chosen file comes back as the result's data URI.
		editor.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppHost.idle();
		cropOk();
		int fromGallery = imageOf(key);
		// A second picture gets a new image id rather than replacing the first.
		assertNotEquals(fromCamera, fromGallery);
		assertStoredAtTheKeysSize(key, fromGallery);

		// The system's own picture again.
		tap(key);
		choose(R.string.custom_change_background);
		choose(R.string.custom_image_system);
		// Choosing the system picture puts the image id back to 0.
		assertEquals(0, imageOf(key));
	}

	@Test
	public void aPictureButtonsImageComesFromAPickedFile() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "lamp.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Palette item 37 is dropped at (300, 500) as the picture button.
		BaseView button = dragFromPalette(37, 300, 500);
		tap(button);
		choose(R.string.custom_change_background);
		// For this button, changing the background opens the file picker instead of the camera and
		// gallery choices.
		ActivityController<ExFilePickerActivity> picker = AppHost.next(ed(), ExFilePickerActivity.class);
		// The text view showing the file name is a child of the picker's ListView, so its parent
		// is that list.
		ListView list = (ListView) find(picker.get().getWindow().getDecorView(), "lamp.png").getParent();
		int row = list.getPositionForView(find(list, "lamp.png"));
		// getChildAt counts only visible rows, so the position is offset by the first visible one.
		// For example, row 5 with row 2 first gives child 3.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		AppHost.idle();
		assertTrue(picker.get().isFinishing());
		AppHost.handBack(ed(), picker.get());

		int img = imageOf(button);
		assertTrue(img > 0);
		Bitmap stored = GlobalVars.imgd.getFromIMAGE_DATA(img);
		// A picture button's image is stored at the view's own size, where a key's picture is
		// stored at its viewRect size.
		assertEquals(button.getWidth(), stored.getWidth());
		assertEquals(button.getHeight(), stored.getHeight());
		finishByTick();
		// The image id is kept in the remote's table after the editor finishes.
		assertEquals(img, GlobalVars.d.getComponentImgId(table(), button.viewRealId));
		assertNotNull(onMainScreen(button.viewRealId));
	}
}
