/*
 * Collects the sign-up fields and checks them in a fixed order in register(), then posts them
 * through RegistrationAsync. Dates come from CustomDatePicker into birthday and recoveryBirthday.
 * The photo comes back from TakeImage through its static path and is shrunk and Base64-encoded
 * into photoBase64. On success the user is marked logged in and the whole task is cleared, opening
 * FollowFbFriends when the server returned friends and the tabs otherwise. A Facebook hand-off
 * prefills name and email and carries fbId and friendsId into the request.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dalnenor.unity_better.bean.FbFriendsBean;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.helper.CustomDatePicker;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.RegistrationAsync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creates an account: user name, e-mail (typed twice), password (typed twice), birthday,
 * recovery birthday and an optional photo from the camera or the gallery. Opened from login,
 * also with the "name", "email", "fbId" and "friendsId" extras of a Facebook sign-in the server
 * did not know.
 */
public class RegistrationActivity extends Activity implements View.OnClickListener {

	/**
	 * This request code is the only one onActivityResult acts on.
	 */
	private static final int REQ_CODE_PHOTO = 10;

	/**
	 * The Facebook friends who already use the app, read by FollowFbFriends (no "from" extra).
	 */
	public static List<FbFriendsBean> list_friends = new ArrayList<FbFriendsBean>();

	private ImageView btnBack, imgProfile;
	private EditText edName, edEmail, edConfirmEmail, edPassword, edConfirmPassword;
	private TextView tvDob, tvRecoveryDob, imgVisibility, imgVisibilityConP;
	private CheckBox cbTerms;
	private View btnRegister, rlDob, rlRecoveryDob, fmProfilePicture;
	private ProgressDialog pgDialog;
	/**
	 * An empty string means "not chosen". register refuses empty dates, while an empty photo
	 * simply sends no image data.
	 */
	private String birthday = "", recoveryBirthday = "", photoBase64 = "", photoName = "";
	private String fbId = "", friendsId = "";
	private String emailValidation = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		UnityConstant.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		edName = (EditText) findViewById(R.id.name);
		edEmail = (EditText) findViewById(R.id.email);
		edConfirmEmail = (EditText) findViewById(R.id.confirmEmail);
		edPassword = (EditText) findViewById(R.id.password);
		edConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
		imgVisibility = (TextView) findViewById(R.id.img_visibility);
		imgVisibilityConP = (TextView) findViewById(R.id.img_visibility_conP);
		rlDob = findViewById(R.id.rlDob);
		tvDob = (TextView) findViewById(R.id.tvDob);
		rlRecoveryDob = findViewById(R.id.rlrecoveryDob);
		tvRecoveryDob = (TextView) findViewById(R.id.tvRecoveryDob);
		fmProfilePicture = findViewById(R.id.fm_profile_picture);
		imgProfile = (ImageView) findViewById(R.id.imgProfile);
		cbTerms = (CheckBox) findViewById(R.id.termsConditions);
		btnRegister = findViewById(R.id.registration);
		((TextView) findViewById(R.id.tvTitle)).setText("Registration");
		// The shared title bar's Done button is hidden, because this screen submits through its
		// own registration button.
		findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

		btnBack.setOnClickListener(this);
		imgVisibility.setOnClickListener(this);
		imgVisibilityConP.setOnClickListener(this);
		rlDob.setOnClickListener(this);
		rlRecoveryDob.setOnClickListener(this);
		fmProfilePicture.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		pgDialog = new ProgressDialog(this);
		pgDialog.setMessage("Please wait..");
		pgDialog.setCancelable(false);

		Bundle extras = getIntent().getExtras();
		// The presence of "fbId" alone decides the prefill. The confirm field gets the same email,
		// so the match check in register passes unless the user edits one of them.
		if (extras != null && extras.getString("fbId") != null) {
			fbId = extras.getString("fbId");
			friendsId = extras.getString("friendsId", "");
			edName.setText(extras.getString("name"));
			edEmail.setText(extras.getString("email"));
			edConfirmEmail.setText(extras.getString("email"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			Methods.keyboardHide(this);
			finish();
		} else if (v.equals(imgVisibility)) {
			togglePassword(edPassword, imgVisibility);
		} else if (v.equals(imgVisibilityConP)) {
			togglePassword(edConfirmPassword, imgVisibilityConP);
		} else if (v.equals(rlDob)) {
			pickDate(tvDob, false);
		} else if (v.equals(rlRecoveryDob)) {
			pickDate(tvRecoveryDob, true);
		} else if (v.equals(fmProfilePicture)) {
			// The item index picks the source: 0 is "Camera" and anything else is "Gallery".
			new AlertDialog.Builder(this).setItems(new String[]{"Camera", "Gallery"},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(RegistrationActivity.this, TakeImage.class);
							intent.putExtra("from", which == 0 ? "camera" : "gallery");
							startActivityForResult(intent, REQ_CODE_PHOTO);
						}
					}).show();
		} else if (v.equals(btnRegister)) {
			register();
		}
	}

	private void togglePassword(EditText field, TextView toggle) {
		// The toggle's label holds the state: "Show" means the text is currently masked. Each
		// click unmasks or masks the field and flips the label.
		if (toggle.getText().toString().equalsIgnoreCase("Show")) {
			field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			toggle.setText("Hide");
		} else {
			field.setTransformationMethod(PasswordTransformationMethod.getInstance());
			toggle.setText("Show");
		}
	}

	/**
	 * Dates go to the server as yyyy-MM-dd and are shown as MMM-dd-yyyy; a future date is refused.
	 */
	private void pickDate(final TextView target, final boolean isRecovery) {
		Dialog dialog = new CustomDatePicker(this).dialogBox(new CustomDatePicker.DatePickerListner() {
			@Override
			public void OnDoneButton(Dialog datedialog, Calendar c) {
				datedialog.dismiss();
				// A refused date leaves both the stored value and the label as they were.
				if (c.getTimeInMillis() > System.currentTimeMillis()) {
					Toast.makeText(RegistrationActivity.this, "Invalid date", Toast.LENGTH_SHORT).show();
					return;
				}
				// For example, 5 March 1990 is stored as "1990-03-05" and shown as "Mar-05-1990".
				// The month name follows the device's default locale.
				String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				if (isRecovery) {
					recoveryBirthday = date;
				} else {
					birthday = date;
				}
				target.setText(new SimpleDateFormat("MMM-dd-yyyy").format(c.getTime()));
			}

			@Override
			public void OnCancelButton(Dialog datedialog) {
				datedialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TakeImage.path is a static value shared with TakeImage. The empty check and RESULT_OK
		// together skip a cancelled pick.
		if (requestCode == REQ_CODE_PHOTO && resultCode == RESULT_OK && TakeImage.path.length() > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height, so 4000x3000
			// becomes 1000x750 with a sixteenth of the pixels. This keeps both memory use and the
			// Base64 payload small.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(TakeImage.path, options);
			if (bitmap != null) {
				imgProfile.setImageBitmap(bitmap);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The photo is re-encoded as JPEG at quality 100 whatever its source format was.
				// Base64.DEFAULT inserts line breaks into the output.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				// If decoding fails, any earlier photo and its name are kept.
				photoName = new File(TakeImage.path).getName();
			}
		}
	}

	private void register() {
		// The checks stop at the first failure and focus that field. For example, an empty name
		// together with a bad email reports only the name.
		String name = edName.getText().toString().trim();
		String email = edEmail.getText().toString().trim();
		// Email is compared after trimming both fields, while passwords are compared exactly as
		// typed.
		String password = edPassword.getText().toString();
		if (name.length() == 0) {
			edName.requestFocus();
			Toast.makeText(this, "Please enter user name", Toast.LENGTH_SHORT).show();
		} else if (!email.matches(emailValidation)) {
			edEmail.requestFocus();
			Toast.makeText(this, "Please enter valid Email", Toast.LENGTH_SHORT).show();
		} else if (!email.equals(edConfirmEmail.getText().toString().trim())) {
			edConfirmEmail.requestFocus();
			Toast.makeText(this, "Email does not match", Toast.LENGTH_SHORT).show();
		} else if (password.length() == 0) {
			edPassword.requestFocus();
			Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(edConfirmPassword.getText().toString())) {
			edConfirmPassword.requestFocus();
			Toast.makeText(this, "Password does not match", Toast.LENGTH_SHORT).show();
		} else if (birthday.length() == 0) {
			Toast.makeText(this, "Please select your date of birth", Toast.LENGTH_SHORT).show();
		} else if (recoveryBirthday.length() == 0) {
			Toast.makeText(this, "Please select your recovery birthday", Toast.LENGTH_SHORT).show();
		} else if (!cbTerms.isChecked()) {
			Toast.makeText(this, "Please accept the Terms and Conditions", Toast.LENGTH_SHORT).show();
		} else {
			Methods.keyboardHide(this);
			// The arguments are read by position: name, email, password, birthday, device id,
			// token, two empty strings, fbId, friendsId, recovery birthday, photo data, photo
			// name.
			pgDialog.show();
			// Indexes 6 and 7 are not sent by RegistrationAsync.
			new RegistrationAsync(mListener, this).execute(name, email, password, birthday,
					UnityConstant.deviceId, UnityConstant.deviceToken, "", "", fbId, friendsId,
					recoveryBirthday, photoBase64, photoName);
		}
	}

	private final AsynTaskListener mListener = new AsynTaskListener() {
		@Override
		public void onSuccess(String result) {
			pgDialog.cancel();
			// Login is recorded before navigation, so the splash skips sign-in next time.
			new UnityPreference(RegistrationActivity.this).setLogin(true);
			list_friends = new ArrayList<FbFriendsBean>(UnityParser.objListFriends);
			Intent intent;
			if (list_friends.size() > 0) {
				intent = new Intent(RegistrationActivity.this, FollowFbFriends.class);
			} else {
				intent = new Intent(RegistrationActivity.this, UnityTabActivity.class);
				intent.putExtra("comefrom", "registration");
			}
			startActivity(intent);
			// finishAffinity also closes LoginActivity beneath this screen, so back from the next
			// screen leaves the app instead of returning to sign-in.
			finishAffinity();
		}

		@Override
		public void onSuccessWithDetail(List<Object> result, String functionName) {
		}

		@Override
		public void onError(String errorMessage) {
			// On failure the entered fields stay filled, so the user can correct them and submit
			// again.
			pgDialog.cancel();
			Toast.makeText(RegistrationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	};
}
