/*
 * Turns the registration layout into a change-password screen: it hides the unrelated rows,
 * relabels the two password fields as old and new, and gives each a show/hide toggle. On Done,
 * onClick checks name, email, old password and new password in that order, and stops at the first
 * one that fails. When all pass, it shows a blocking progress dialog and runs ChangePassword with
 * the four values. The task posts them to the reset-password service and turns the JSON reply into
 * one string, with a marker in front on success. onPostExecute routes that string through
 * mAsynTaskListener, which closes the dialog and shows an alert or a toast.
 */
package dalnenor.unity_better.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private ImageView btnBack;
	private TextView btnDone, img_visibility, img_visibility_conP;
	private RelativeLayout rlmain;
	private ProgressDialog pgDialog;
	private EditText edName, edEmail, edPassword, edNewPassword;
	private String emailValidation = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	private FrameLayout fmProfilePicture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The registration layout is reused as is, so the name and email fields keep their ids,
		// password holds the old password and confirmPassword holds the new one.
		View view = inflater.inflate(R.layout.registration_activity, container, false);
		context = view.getContext();
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		edName = (EditText) view.findViewById(R.id.name);
		edEmail = (EditText) view.findViewById(R.id.email);
		edPassword = (EditText) view.findViewById(R.id.password);
		edNewPassword = (EditText) view.findViewById(R.id.confirmPassword);
		rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);
		fmProfilePicture = (FrameLayout) view.findViewById(R.id.fm_profile_picture);
		img_visibility = (TextView) view.findViewById(R.id.img_visibility);
		img_visibility_conP = (TextView) view.findViewById(R.id.img_visibility_conP);
		fmProfilePicture.setVisibility(View.GONE);

		edPassword.setHint("Old Password");
		edNewPassword.setHint("New Password");

		rlmain.setBackground(getResources().getDrawable(R.drawable.ic_background));
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("Change Password");

		// These rows belong to registration and play no part in changing a password, so they are
		// hidden.
		view.findViewById(R.id.registration).setVisibility(View.GONE);
		view.findViewById(R.id.rlDob).setVisibility(View.GONE);
		view.findViewById(R.id.termsConditions).setVisibility(View.GONE);
		view.findViewById(R.id.rlCEmail).setVisibility(View.GONE);
		view.findViewById(R.id.rlrecoveryDob).setVisibility(View.GONE);

		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		img_visibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text is the toggle state: "Show" means the field is masked, so
				// pressing reveals it and flips the label to "Hide". Any other label text takes
				// the masking branch.
				if (img_visibility.getText().toString().equalsIgnoreCase("Show")) {
					edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					img_visibility.setText("Hide");
				} else {
					edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					img_visibility.setText("Show");
				}
			}
		});

		// Same toggle as above, applied to the new-password field.
		img_visibility_conP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (img_visibility_conP.getText().toString().equalsIgnoreCase("Show")) {
					edNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					img_visibility_conP.setText("Hide");
				} else {
					edNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					img_visibility_conP.setText("Show");
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		// MoreFragment is looked up by tag before the back stack is popped, then it replaces the
		// tab content. This transaction was begun before the pop and is committed after it.
		if (v.equals(btnBack)) {
			Methods.keyboardHide(context);
			FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
			MoreFragment fragment = (MoreFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MoreFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			fragmentTransaction.remove(this);
			fragmentTransaction.replace(android.R.id.tabcontent, fragment, "MoreFragment");
			fragmentTransaction.commit();

		} else if (v.equals(btnDone)) {
			// The first failing check focuses its field and toasts. Name and email are trimmed for
			// the empty test but passwords are not, so a password of spaces passes. The regex runs
			// on the untrimmed email, so trailing spaces fail it.
			if (edName.getText().toString().trim().length() == 0) {
				edName.requestFocus();
				Toast.makeText(context, "Please enter user name", Toast.LENGTH_SHORT).show();
			} else if (edEmail.getText().toString().trim().length() == 0) {
				Toast.makeText(context, "Please enter the Email", Toast.LENGTH_SHORT).show();
				edEmail.requestFocus();
			} else if (!edEmail.getText().toString().matches(emailValidation)) {
				Toast.makeText(context, "Please enter valid Email", Toast.LENGTH_SHORT).show();
				edEmail.requestFocus();
			} else if (edPassword.getText().toString().length() == 0) {
				edPassword.requestFocus();
				Toast.makeText(context, "Please enter Old Password", Toast.LENGTH_SHORT).show();
			} else if (edNewPassword.getText().toString().length() == 0) {
				edNewPassword.requestFocus();
				Toast.makeText(context, "Please enter new Password", Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog is not cancelable, so it blocks input until the listener
				// calls enableUserInteraction.
				Methods.keyboardHide(context);
				disableUserInteraction();
				// The argument order is the contract with doInBackground: params[0..3] are name,
				// email, old and new password.
				new ChangePassword().execute(edName.getText().toString(), edEmail.getText().toString(), edPassword.getText().toString(), edNewPassword.getText().toString());
			}
		}
	}

	/**
	 * The dialog is built once on first use and reused on later submits.
	 */
	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	/**
	 * Cancels only a showing dialog, so calling it when nothing is shown does nothing.
	 */
	private void enableUserInteraction() {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	/**
	 * The OK button runs the same navigation as Back, so after a successful change the user lands
	 * on MoreFragment.
	 */
	private void showAlertDialog(String msg) {
		AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setMessage(msg);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
				MoreFragment fragment = (MoreFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MoreFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				fragmentTransaction.remove(ChangePasswordFragment.this);
				fragmentTransaction.replace(android.R.id.tabcontent, fragment, "MoreFragment");
				fragmentTransaction.commit();
			}
		});
		alert.show();
	}

	private class ChangePassword extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("Username", params[0]));
				nameValuePairs.add(new BasicNameValuePair("Email", params[1]));
				nameValuePairs.add(new BasicNameValuePair("OldPassword", params[2]));
				nameValuePairs.add(new BasicNameValuePair("NewPassword", params[3]));
				// A null response skips the parsing block and falls through to the connection
				// message below.
				response = NetworkManager.networkHitForUser("https://admin.service.example//ServiceDev/UService.asmx/ResetUserPassword", nameValuePairs);
				if (response != null) {
					Logger.e("Respone==>" + response);
					JSONObject jObj = new JSONObject(response);
					// ErrCode 0 means success, and the text shown is the first ErrString entry:
					// ["Password changed"] becomes "success@#Password changed".
					if (jObj.getInt("ErrCode") == 0) {
						JSONArray data = jObj.getJSONArray("ErrString");
						response = "success@#" + data.getString(0);
					} else {
						JSONArray data = jObj.getJSONArray("ErrString");
						// Two server messages are matched case-insensitively and reworded. Any
						// other first entry is passed on unchanged.
						if (data.getString(0).equalsIgnoreCase("User not Exist"))
							response = "Username or Email address is incorrect";
						else if (data.getString(0).equalsIgnoreCase("Old Password not match"))
							response = "Old password does not match";
						else
							response = data.getString(0);
					}
					return response;
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
			// Reached on a null response or on any exception, such as a malformed reply or a
			// missing ErrCode, so all of these show the same message.
			response = "Please check your internet connection";
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The marker is 9 characters, so "success@#Password changed".substring(9) gives
			// "Password changed". A result without the marker is treated as an error text.
			if (result.startsWith("success@#")) {
				if (mAsynTaskListener != null) {
					mAsynTaskListener.onSuccess(result.substring("success@#".length()));
				}
			} else {
				if (mAsynTaskListener != null) {
					mAsynTaskListener.onError(result);
				}
			}
		}
	}

	private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

		@Override
		public void onSuccess(String msg) {
			// The dialog is closed before the alert opens, so the two dialogs never stack.
			enableUserInteraction();
			showAlertDialog(msg);
		}

		@Override
		public void onSuccessWithDetail(List<Object> object, String msg) {
		}

		@Override
		public void onError(String msg) {
			enableUserInteraction();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	};
}
