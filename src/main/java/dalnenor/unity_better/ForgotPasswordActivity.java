/*
 * Checks the entered e-mail locally, then sends username and e-mail to ForgotPasswordAsync while a
 * blocking dialog is shown. A server success shows the reply in an alert whose OK button closes
 * the screen. A server error shows a toast and clears the e-mail field so the user can retry. Both
 * the Send button and the keyboard's Done action go through doforgotPassword.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.ForgotPasswordAsync;

import java.util.List;

/**
 * Lets the user request a password reset by entering the account e-mail.
 **/
public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
    private TextView btnSubmit, tvTitle;
    private ImageView btnBack;
    private FormFieldEditText userId, email;
    private String emailValidation = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private ProgressDialog pgDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.forgot_password_activity);

        // Built once here and then only shown or cancelled, never recreated; it cannot be
        // cancelled, so the user must wait for the request to end.
        pgDialog = new ProgressDialog(this);
        pgDialog.setMessage("Please wait..");
        pgDialog.setCancelable(false);

        btnSubmit = (TextView) findViewById(R.id.tvbtnDone);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        userId = (FormFieldEditText) findViewById(R.id.username);
        email = (FormFieldEditText) findViewById(R.id.email);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvTitle.setText("Forgot Password");
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText("Send");
        btnBack.setOnClickListener(this);

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done on the e-mail field runs the same check and request as the Send button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Methods.keyboardHide(ForgotPasswordActivity.this);
                    doforgotPassword(userId.getText().toString().trim(),
                            email.getText().toString().trim());
                }
                // Returning false lets the system go on with its default Done handling.
                return false;
            }
        });

    }

    /**
     * Only the e-mail is checked, first for emptiness and then against the pattern; the username
     * goes to the server as typed, even if empty.
     */
    private void doforgotPassword(String username, String mail) {
        if (mail.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Email",
                    Toast.LENGTH_SHORT).show();
            email.requestFocus();
        } else if (!mail.matches(emailValidation)) {
            Toast.makeText(getApplicationContext(),
                    "Please Enter a Valid Email", Toast.LENGTH_SHORT).show();
            email.requestFocus();
        } else {
            pgDialog.show();
            // Arguments in order: username, then e-mail.
            new ForgotPasswordAsync(mAsynTaskListener, this).execute(
                    username, mail);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnSubmit)) {

            Methods.keyboardHide(ForgotPasswordActivity.this);
            doforgotPassword(userId.getText().toString().trim(),
                    email.getText().toString().trim());

        } else if (v.equals(btnBack)) {
            Methods.keyboardHide(ForgotPasswordActivity.this);
            finish();
        }
    }

    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

        @Override
        public void onSuccess(String result) {
            // The dialog is only cancelled when showing, so a late or repeated callback does not
            // affect it.
            if (pgDialog != null && pgDialog.isShowing()) {
                pgDialog.cancel();
            }

            showAlertDialog(result);
        }

        @Override
        public void onError(String result) {

            if (pgDialog != null && pgDialog.isShowing()) {
                pgDialog.cancel();
            }
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
                    .show();
            // Clearing the field makes the user type the e-mail again before retrying.
            email.setText("");
        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String msg) {

        }
    };

    private void showAlertDialog(String meassage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        // Any "EmailD" in the server text is changed to "EmailID" before it is shown.
        alertDialog.setMessage(meassage.replaceAll("EmailD", "EmailID"));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes the activity, so a successful request always ends this screen.
                        finish();
                    }
                });
        alertDialog.show();
    }
}
