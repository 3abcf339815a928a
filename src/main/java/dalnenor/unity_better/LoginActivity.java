/*
 * Signs the user in with typed credentials through LoginAsyn, or through Facebook. The Facebook
 * path chains three async steps: the SDK login result, then a Graph "me" request for id, name and
 * email, then a friends request, and only after that does LoginFBAsyn send everything. The fb*
 * fields carry values between those callbacks and on to RegistrationActivity. Success normally
 * ends in openTabs. A Facebook sign-in that returns friends goes to FollowFbFriends first, and one
 * answered with "new user" goes to registration instead.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dalnenor.unity_better.bean.FbFriendsBean;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.LoginAsyn;
import dalnenor.unity_better.webservices.LoginFBAsyn;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in by username and password, or with Facebook. A successful sign-in is recorded, so the
 * splash goes straight to the tabs next time. A Facebook account the server does not know goes
 * on to registration with its details filled in.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * The Facebook friends who already use the app, read by FollowFbFriends (from=login).
     */
    public static List<FbFriendsBean> list_friends = new ArrayList<FbFriendsBean>();

    private EditText edUsername, edPassword;
    private TextView btnLogin, tvForgotPassword, tvRegister;
    private ProgressDialog pgDialog;
    private CallbackManager callbackManager;
    /**
     * These are filled step by step by the Facebook callbacks. Starting them at "" means a
     * registration hand-off never carries null for them.
     */
    private String fbId = "", fbName = "", fbEmail = "", fbFriendIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView because the layout inflates the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.login_screen);
        // The device id is sent with both the password sign-in and the Facebook sign-in.
        UnityConstant.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        edUsername = (EditText) findViewById(R.id.username);
        edPassword = (EditText) findViewById(R.id.password);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

        pgDialog = new ProgressDialog(this);
        pgDialog.setMessage("Please wait..");
        // Because the dialog cannot be cancelled, back cannot dismiss it while a request runs.
        pgDialog.setCancelable(false);

        // The registered callback fires only because onActivityResult forwards results to this
        // manager.
        callbackManager = CallbackManager.Factory.create();
        LoginButton fbLoginBtn = (LoginButton) findViewById(R.id.btnloginfb);
        // "user_friends" is what allows fetchFriends to list friends, and "email" makes the email
        // field available to the "me" request.
        fbLoginBtn.setReadPermissions(Arrays.asList("email", "user_birthday", "user_friends"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest meRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // optString returns "" for a missing field. For example, a user
                                // who withholds email makes fbEmail "", and that empty value is
                                // what gets sent.
                                fbId = object.optString("id");
                                fbName = object.optString("name");
                                fbEmail = object.optString("email");
                                UnityConstant.fbLogin = true;
                                // Fetching friends only after "me" completes ensures the name and
                                // email are set before LoginFBAsyn runs.
                                fetchFriends();
                            }
                        });
                Bundle parameters = new Bundle();
                // Gender and birthday are requested but are not read in the callback.
                parameters.putString("fields", "id,name,email,gender,birthday");
                meRequest.setParameters(parameters);
                meRequest.executeAsync();
            }

            // A cancelled Facebook login leaves the screen as it is, with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LoginActivity.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnLogin)) {
            Methods.keyboardHide(this);
            String username = edUsername.getText().toString().trim();
            // The user name is trimmed but the password is not, so leading or trailing spaces
            // count as part of the password.
            String password = edPassword.getText().toString();
            if (username.length() == 0) {
                edUsername.requestFocus();
                Toast.makeText(this, "Please enter user name", Toast.LENGTH_SHORT).show();
            } else if (password.length() == 0) {
                edPassword.requestFocus();
                Toast.makeText(this, "Please enter Password", Toast.LENGTH_SHORT).show();
            } else {
                pgDialog.show();
                // The argument order is positional: user name, password, device id, push token.
                new LoginAsyn(loginListener, this).execute(username, password,
                        UnityConstant.deviceId, UnityConstant.deviceToken);
            }
        } else if (v.equals(tvForgotPassword)) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (v.equals(tvRegister)) {
            startActivity(new Intent(this, RegistrationActivity.class));
        }
    }

    /**
     * Collects the ids of the Facebook friends, comma separated, and signs in with them.
     */
    private void fetchFriends() {
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        StringBuilder ids = new StringBuilder();
                        // A null array, as after a failed request, leaves the ids empty. Friends
                        // with ids 11, 22 and 33 give "11,22,33".
                        for (int i = 0; array != null && i < array.length(); i++) {
                            if (i > 0) {
                                ids.append(",");
                            }
                            ids.append(array.optJSONObject(i).optString("id"));
                        }
                        fbFriendIds = ids.toString();
                        pgDialog.show();
                        // LoginFBAsyn reads its arguments by position, so this order must stay in
                        // step with it. The progress dialog is shown only now, after both Graph
                        // requests.
                        new LoginFBAsyn(fbListener, LoginActivity.this).execute(fbName, fbEmail, "", " ",
                                "Android", UnityConstant.deviceToken, UnityConstant.deviceId,
                                "0", fbId, fbFriendIds);
                    }
                }).executeAsync();
    }

    private void openTabs() {
        // Login is recorded before the tabs start. finish removes this screen, so back from the
        // tabs does not return to sign-in.
        new UnityPreference(this).setLogin(true);
        Intent intent = new Intent(this, UnityTabActivity.class);
        intent.putExtra("comefrom", "login");
        startActivity(intent);
        finish();
    }

    private final AsynTaskListener loginListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            pgDialog.cancel();
            openTabs();
        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String functionName) {
        }

        @Override
        public void onError(String errorMessage) {
            pgDialog.cancel();
            Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    private final AsynTaskListener fbListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            pgDialog.cancel();
            // The result is compared ignoring case. On this path nothing is marked as logged in,
            // and this screen stays underneath registration, so back returns here.
            if (result.equalsIgnoreCase("new user")) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                intent.putExtra("name", fbName);
                intent.putExtra("email", fbEmail);
                intent.putExtra("fbId", fbId);
                intent.putExtra("friendsId", fbFriendIds);
                startActivity(intent);
                return;
            }
            // new ArrayList copies UnityParser.objListFriends as it is now, so a later change to
            // the parser list does not alter what FollowFbFriends shows.
            list_friends = new ArrayList<FbFriendsBean>(UnityParser.objListFriends);
            if (list_friends.size() > 0) {
                // This path records login itself because it does not go through openTabs.
                new UnityPreference(LoginActivity.this).setLogin(true);
                Intent intent = new Intent(LoginActivity.this, FollowFbFriends.class);
                intent.putExtra("from", "login");
                startActivity(intent);
                finish();
            } else {
                openTabs();
            }
        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String functionName) {
        }

        @Override
        public void onError(String errorMessage) {
            // Both listeners treat failure the same way: the dialog closes and the server's
            // message is shown.
            pgDialog.cancel();
            Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };
}
