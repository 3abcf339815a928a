/*
 * Lets the user compose a wall post for the current meeting, as text alone or as a picked photo
 * with optional caption text. Add Photo opens an image picker, and onActivityResult decodes the
 * answer through loadBitmap, compresses it to JPEG and keeps it in encodedImage as Base64 while
 * showing a preview. Done calls post, which sends the photo request if encodedImage is set, else
 * the text request, else only shows a toast. Both tasks report to mAsynTaskListener, which
 * dismisses the shared progress dialog; success finishes the screen and failure leaves it as it is
 * for another try.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodor.Constants;

import dalnenor.unity_better.R;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.PostAsync;
import dalnenor.unity_better.webservices.PostImageWallAsync;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Writes a post on the wall of the meeting in Constants.meetingId: text through PostAsync, or a
 * photo with its caption through PostImageWallAsync. On success it closes, back to the meeting
 * detail, which reloads its wall in onResume.
 */
public class PostmeetingStatusActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult checks to recognise the answer from the image picker.
	 */
	private static final int PICK_IMAGE = 1;
	private ImageView btnBack, ivPostImage;
	private TextView tvbtnDone;
	private Button btnAddPhoto;
	private EditText etPostText;
	private ProgressDialog mProgressDialog;
	/** Base64 JPEG of the picked photo; empty for a text post. */
	private String encodedImage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postmeeting_status);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		tvbtnDone = (TextView) findViewById(R.id.tvbtnDone);
		etPostText = (EditText) findViewById(R.id.etPostText);
		btnAddPhoto = (Button) findViewById(R.id.btnAddPhoto);
		ivPostImage = (ImageView) findViewById(R.id.ivPostImage);
		btnBack.setOnClickListener(this);
		tvbtnDone.setOnClickListener(this);
		btnAddPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(btnBack)) {
			finish();
		} else if (view.equals(btnAddPhoto)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		} else if (view.equals(tvbtnDone)) {
			post();
		}
	}

	private void post() {
		// Trimmed, so text made only of spaces counts as empty.
		String text = etPostText.getText().toString().trim();
		String userId = String.valueOf(new UnityPreference(this).getUserId());
		// A photo takes precedence and is sent even when the text is empty, with the text going
		// along beside it; the final "1" is passed as is.
		if (encodedImage.length() > 0) {
			showProgress();
			new PostImageWallAsync(mAsynTaskListener, this).execute(userId, Constants.meetingId, encodedImage, text, "1");
		} else if (text.length() > 0) {
			showProgress();
			new PostAsync(mAsynTaskListener, this).execute(userId, Constants.meetingId, text);
		} else {
			Toast.makeText(this, "Please write something or add a photo", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a Uri changes nothing, so an earlier photo stays
		// selected.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				Bitmap bitmap = loadBitmap(data.getData(), 400);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// JPEG at quality 90; Base64.DEFAULT also inserts line breaks into the encoded
				// text.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				ivPostImage.setImageBitmap(bitmap);
				ivPostImage.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to load this photo", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Decodes the picked image, halving its size while both sides exceed maxSide. */
	private Bitmap loadBitmap(Uri uri, int maxSide) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// The sample doubles while both sides would still be at least maxSide after the next
		// halving; e.g. 3000x2000 with 400 gives 2, then 4, and stops before 8 (375 < 400),
		// decoding to 750x500. If the size is unknown (-1), the loop does not run and sample stays
		// 1.
		while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// New options clear inJustDecodeBounds, and the stream is reopened because the first pass
		// consumed the old one.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
		return bitmap;
	}

	private void showProgress() {
		// Created once and reused; it cannot be cancelled, so Done cannot be tapped again while a
		// request is running.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
		}
		mProgressDialog.show();
	}

	private void hideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
		@Override
		public void onSuccess(String result) {
			hideProgress();
			// The toast shows the server's result text before the screen closes.
			Toast.makeText(PostmeetingStatusActivity.this, result, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onError(String result) {
			hideProgress();
			// The text and the photo stay in place for a retry.
			Toast.makeText(PostmeetingStatusActivity.this, "Unable to post, please try again", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> result, String optional) {
		}
	};
}
