/*
 * Gets one image from the camera or the gallery and reports it through the static path field, with
 * no layout of its own. The from extra picks the source. A camera shot is saved under a
 * timestamped name, then downsampled, rotated by its EXIF tag and re-encoded in place. A gallery
 * pick is only resolved to its file path. The activity then finishes with RESULT_OK, or with
 * RESULT_CANCELED and an empty path on cancel or failure.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import dalnenor.unity_better.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakeImage extends Activity {

	private final int CAMERA_PIC_REQUEST = 0;
	private final int REQ_CODE_PICK_IMAGE = 1;
	/**
	 * Static, so the chosen path outlives this activity; it is reset to an empty string on cancel
	 * or failure.
	 */
	public static String path = "";
	private final String capture_dir = Environment.getExternalStorageDirectory()
			+ "/Unity Media/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is started, and the activity stays open without a result. When
		// extras exist, from must be present.
		if (bundle != null) {
			String from = bundle.getString("from");

			if (from.equalsIgnoreCase("camera")) {
				// The time in milliseconds names the file, so two shots get different names unless
				// they fall in the same millisecond.
				path = capture_dir + System.currentTimeMillis() + ".jpg";
				Uri uri = Uri.fromFile(new File(path));
				Intent photoCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to path instead of returning
				// a thumbnail.
				photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(photoCaptureIntent, CAMERA_PIC_REQUEST);
			} else if (from.equalsIgnoreCase("gallery")) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_PICK_IMAGE) {
				// If the result carries no Uri, path keeps its earlier value.
				Uri imageUri = data.getData();
				if (imageUri != null) {
					// The DATA column holds the file path of the chosen image, and only the first
					// row is read.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(imageUri,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					path = cursor.getString(0);
					System.out.println("$$$$$$$$$$path of gallery" + path);

					cursor.close();
				}

			}

			// Only camera shots are re-encoded. A failure clears path and returns canceled before
			// RESULT_OK can be set.
			if (requestCode == CAMERA_PIC_REQUEST) {
				try {
					setImageCrop(path);
				} catch (Exception e) {
					e.printStackTrace();
					path = "";
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
			}

			setResult(RESULT_OK);
			finish();
		} else {
			path = "";
			setResult(RESULT_CANCELED);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes in two passes like the viewer does: a 3000 by 4000 photo gets sample size min(4, 4)
	 * = 4, about 750 by 1000. The result is then rotated by its EXIF orientation and written back
	 * over photoPath.
	 */
	private void setImageCrop(String photoPath) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath,
				bmpFactoryOptions);
		bmpFactoryOptions.inSampleSize = Math.min(bmpFactoryOptions.outWidth / 720,
				bmpFactoryOptions.outHeight / 960);
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
		originalBitmap = BitmapFactory.decodeFile(photoPath,
				bmpFactoryOptions);
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(photoPath);
			String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			rotate = Integer.valueOf(orientationString);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		if (rotate == ExifInterface.ORIENTATION_NORMAL) {
			matrix.postRotate(0);
		} else if (rotate == ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.postRotate(90);
		} else if (rotate == ExifInterface.ORIENTATION_ROTATE_270) {
			matrix.postRotate(270);
		} else if (rotate == ExifInterface.ORIENTATION_ROTATE_180) {
			matrix.postRotate(180);
		}

		Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
				originalBitmap.getHeight(), matrix, true);

		savebitmap(resizedBitmap, photoPath);

		// Recycled once saved, because the bitmap is no longer needed and its pixel memory is
		// freed at once.
		resizedBitmap.recycle();
	}

	private void savebitmap(Bitmap bmp, String photoPath) {
		// Written to a temporary file first, so the original stays in place if the write fails.
		File tmpFile = new File(photoPath + ".tmp");
		try {

			File preExistFile = new File(photoPath);

			FileOutputStream out = new FileOutputStream(tmpFile);
			try {
				// JPEG quality 50 gives a smaller file at the cost of detail. A false result from
				// compress becomes an IOException, so the temporary file is removed.
				if (!bmp.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
					throw new IOException("JPEG compression failed");
				}
			} finally {
				out.close();
			}

			// The old file is deleted before the rename because renameTo may fail when the target
			// exists.
			if (preExistFile.isFile()) {
				preExistFile.delete();
			}
			if (!tmpFile.renameTo(preExistFile)) {
				throw new IOException("Could not replace " + photoPath);
			}

			// Logs the size in whole KB by integer division; for example, 150000 bytes logs 146KB.
			long size = new File(photoPath).length()/1024;
			Logger.e("Bitmap Size Bitmap Size"+size+"KB");
		} catch (Exception e) {
			e.printStackTrace();
			tmpFile.delete();
			// Rethrown unchecked so the exception passes through setImageCrop to the catch in
			// onActivityResult, which clears path and cancels.
			throw new RuntimeException(e);
		}
	}

}
