package com.brirara.tbucamsave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Unity's part of the camera plug-in: calls TbUCamObject as a Unity script does and reads what comes back to the
 * GameObject TbUCamObject. The test also plays the camera, gallery, crop and media-scanner apps.
 */
@RunWith(RobolectricTestRunner.class)
public class CamPluginExampleTest {

	/**
	 * A few bytes that the test compares byte for byte with what Unity is handed back.
	 */
	private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

	private Activity unity;
	private TbUCamObject cam;

	@Before
	public void setUp() {
		unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Unity's sent messages are kept statically across tests, so they are cleared here.
		// Otherwise photoSaveReturn would see more than one.
		UnityPlayer.clearSentMessages();
		cam = TbUCamObject.GetInstance();
		cam.SetContext(unity, unity.getPackageName());
	}

	/** Example: Unity asks for a photo from the gallery, uncropped, and gets back the path of a copy it can read. */
	@Test
	public void pickedPhotoPathGoesBackToUnity() throws IOException {
		// "1", "0" asks for the gallery with no crop, which is why the next request must be
		// ACTION_PICK.
		cam.TakePhoto("1", "0");
		Activity photo = startedActivity(WebViewActivity.class);
		IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked uri needs content behind it, because the plug-in copies from the resolver.
		shadowOf(photo.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(IMAGE));
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// Unity gets a path, and the file there must hold the picked bytes unchanged.
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(photoSaveReturn()).toPath()));
		assertTrue(photo.isFinishing());
	}

	/**
	 * The camera app writes the shot and the crop app its cropped copy: Unity gets the cropped one. With no crop
	 * app on the device the whole shot goes back.
	 */
	@Test
	public void takenPhotoIsCroppedWhereACropAppExists() throws IOException {
		cam.TakePhoto("0", "1");
		Activity photo = startedActivity(WebViewActivity.class);
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The file has to exist before the result arrives, since the plug-in reads it on
		// RESULT_OK.
		write(photo, camera.intent, IMAGE);
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9};
		write(photo, crop.intent, cropped);
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertArrayEquals(cropped, Files.readAllBytes(new File(photoSaveReturn()).toPath()));

		// The second run must be the only message photoSaveReturn finds.
		UnityPlayer.clearSentMessages();
		cam.TakePhoto("0", "1");
		photo = startedActivity(WebViewActivity.class);
		camera = shadowOf(photo).getNextStartedActivityForResult();
		write(photo, camera.intent, IMAGE);
		// With activity checking on, an intent that no installed app resolves is not started. This
		// is how a device with no crop app is played here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(photoSaveReturn()).toPath()));
	}

	/** A cancelled pick sends Unity nothing. */
	@Test
	public void cancelledPickSendsNothing() {
		cam.TakePhoto("1", "0");
		Activity photo = startedActivity(WebViewActivity.class);
		IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertTrue(photo.isFinishing());
		assertEquals(0, UnityPlayer.getSentMessages().size());
	}

	/** A shot Unity saved under the gallery path is scanned into the gallery, and the user is told so. */
	@Test
	public void savedShotIsScannedIntoGallery() throws Exception {
		File shot = new File(TbUCamObject.TbGetGalleryPath(), "shot.png");
		assertTrue(shot.getParent().endsWith("/DCIM"));
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), IMAGE);
		// The provider is registered under MediaStore.AUTHORITY, so the plug-in's calls to the
		// media authority reach it.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

		cam.ForceMediaScan(shot.getPath());

		// The scan finishes on another thread and posts its toast to the main looper. This polls
		// for up to 100 × 20 ms, about 2 s, idling each time.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("图片已经更新到【本地相册】中", ShadowToast.getTextOfLatestToast());
		// The provider receives the canonical path of the saved file.
		assertEquals(shot.getCanonicalPath(), media.scanned.get(0));
	}

	/** Unity's toast and its switch to a blank page. */
	@Test
	public void toastAndBlankPage() {
		cam.TbUCamShowToast_Short("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());

		cam.ShowEmptyPage();
		Activity blank = startedActivity(FuckYouAndroid.class);
		ViewGroup content = blank.findViewById(android.R.id.content);
		// The blank page sets exactly one view as its content and stays open.
		assertEquals(1, content.getChildCount());
		assertTrue(!blank.isFinishing());
	}

	/** Starts the Activity the plug-in asked for, as the system would. */
	private <T extends Activity> T startedActivity(Class<T> type) {
		Intent intent = shadowOf(unity).getNextStartedActivity();
		// The plug-in must name the Activity class explicitly.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Plays the camera or crop app: writes the image where the request's EXTRA_OUTPUT points (a file of the
	 * photo Activity's Pictures folder, named by the uri's last segment).
	 */
	private static void write(Activity activity, Intent request, byte[] image) throws IOException {
		// The file name is the uri's last segment, under the photo Activity's Pictures folder.
		// This only works while the plug-in points EXTRA_OUTPUT there.
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		Files.write(new File(dir, output.getLastPathSegment()).toPath(), image);
	}

	private static String photoSaveReturn() {
		List<UnityPlayer.Message> sent = UnityPlayer.getSentMessages();
		// Exactly one message is allowed per run; a second send or a leftover one from earlier
		// fails the test.
		assertEquals(1, sent.size());
		assertEquals("TbUCamObject", sent.get(0).gameObject);
		assertEquals("OnPhotoSaveReturn", sent.get(0).method);
		return sent.get(0).message;
	}

	/** Plays the device's media provider: takes the scan request and names the file's new gallery entry. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Package-private so the test can read which paths were scanned.
		 */
		final List<String> scanned = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			Bundle out = new Bundle();
			// Entries are numbered by scan count: the first scan answers with .../media/1.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
