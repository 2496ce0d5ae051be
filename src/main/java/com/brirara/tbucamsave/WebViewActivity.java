package com.brirara.tbucamsave;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by TbUCamObject.TakePhoto: takes a photo with the camera app ("type" other than "1") or picks one from
 * the gallery ("type" "1"), crops it when "postAct" is "1", and hands the saved file's path to Unity through
 * TbUCamObject.TbUCamSendToUnity. Shows nothing itself; a cancelled step ends it without a message.
 * The images are kept in the app's own Pictures folder and shared with the camera and crop apps through a
 * FileProvider (authority: package name + ".tbucamsave.fileprovider").
 */
public class WebViewActivity extends Activity
{
	/**
	 * Request codes tell the three results apart in onActivityResult; any other code just
	 * finishes.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;
	private static final String KEY_PHOTO_PATH = "photoPath";
	private static final String KEY_CROP_PATH = "cropPath";

	/** The photo taken or picked, as a file of this app. */
	private String photoPath;
	/** Where the crop app writes the cropped image. */
	private String cropPath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Recreated while the camera, gallery or crop app was in front: wait for its result.
			photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
			cropPath = savedInstanceState.getString(KEY_CROP_PATH);
			return;
		}
		// "type" "1" picks from the gallery; any other value, or none, takes a photo.
		if ("1".equals(getIntent().getStringExtra("type")))
			pickFromGallery();
		else
			takePhoto();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the two paths are kept. Without them a recreated activity could not tell where the
		// camera or crop app wrote.
		outState.putString(KEY_PHOTO_PATH, photoPath);
		outState.putString(KEY_CROP_PATH, cropPath);
	}

	private void takePhoto()
	{
		File photo = newImageFile();
		if (photo == null)
		{
			finish();
			return;
		}
		// Set before the camera starts, since the camera's result does not carry the path.
		photoPath = photo.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = uriFor(photo);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// The clip data carries the output uri so the grant flags reach the camera app for it.
		intent.setClipData(ClipData.newRawUri(null, output));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, REQUEST_CAMERA);
	}

	private void pickFromGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		start(intent, REQUEST_GALLERY);
	}

	private void crop()
	{
		File cropped = newImageFile();
		// Without a file for the crop, the uncropped photo goes back instead of nothing.
		if (cropped == null)
		{
			done(photoPath);
			return;
		}
		cropPath = cropped.getPath();
		Uri output = uriFor(cropped);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriFor(new File(photoPath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// The cropped image comes back only as the file at EXTRA_OUTPUT, not in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.setClipData(ClipData.newRawUri(null, output));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try
		{
			startActivityForResult(intent, REQUEST_CROP);
		}
		catch (ActivityNotFoundException e)
		{
			// No crop app on this device: the whole image goes back.
			done(photoPath);
		}
	}

	/** Starts the camera or gallery app; with none on the device there is nothing to hand back. */
	private void start(Intent intent, int requestCode)
	{
		try
		{
			startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends here, and Unity gets no path.
		if (resultCode != RESULT_OK)
		{
			finish();
			return;
		}
		switch (requestCode)
		{
		case REQUEST_GALLERY:
			// The picked image is copied into this app's folder, so Unity gets a path it can read and the
			// crop app a uri it may write beside.
			if (data == null || data.getData() == null || !copyPicked(data.getData()))
			{
				finish();
				return;
			}
			photoTaken();
			break;
		case REQUEST_CAMERA:
			photoTaken();
			break;
		case REQUEST_CROP:
			// The result intent is not read; the crop app has written to cropPath.
			done(cropPath);
			break;
		default:
			finish();
			break;
		}
	}

	private void photoTaken()
	{
		if ("1".equals(getIntent().getStringExtra("postAct")))
			crop();
		else
			done(photoPath);
	}

	private void done(String path)
	{
		// Unity gets the path before the activity closes.
		TbUCamObject.TbUCamSendToUnity(path);
		finish();
	}

	private boolean copyPicked(Uri picked)
	{
		File photo = newImageFile();
		if (photo == null)
			return false;
		photoPath = photo.getPath();
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = getContentResolver().openInputStream(picked);
			if (in == null)
				return false;
			out = new FileOutputStream(photo);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// Both streams are closed on every path, including the early return when the resolver
			// gives no stream.
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c)
	{
		// A null stream is skipped. A failed close is ignored, since the copy's result is already
		// decided.
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ignored)
		{
		}
	}

	/**
	 * A new empty file in the app's Pictures folder (external if mounted, else internal); null when none can
	 * be made.
	 */
	private File newImageFile()
	{
		// Null when external storage is not available; the internal files folder is used then.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		try
		{
			// Each call makes a new, uniquely named file, so the photo and its crop never share
			// one.
			return File.createTempFile("IMG_", ".jpg", dir);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private Uri uriFor(File file)
	{
		// The authority must be the one the FileProvider is registered under. A file outside its
		// configured paths makes getUriForFile throw.
		return FileProvider.getUriForFile(this, getPackageName() + ".tbucamsave.fileprovider", file);
	}
}
