/*
 * Lets the signed-in user edit their profile. It fills text fields and visibility toggles from the
 * locally stored login record, then overrides some of them with values cached in shared
 * preferences, and sends the edited profile through a Retrofit call before navigating away.
 * Unchecking the meeting toggle can start a two-step phone check: one dialog posts the number
 * through Volley to get an OTP, and a second dialog checks a 4-digit code, then stores the number
 * and a volunteer flag. While the fragment is resumed, a Timer drives a Handler that rotates
 * banner images read from external storage. State is shared through the "REALNAME", "NUMBER" and
 * "FELLOWSHIPSHORTNAME" preference files: onCreateView reads them, and the save and OTP paths
 * write them.
 */
package dalnenor.unity_better.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.FellowshipFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.CustomDatePicker;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.model.MyPojo;
import dalnenor.unity_better.model.SaveAboutMe;
import dalnenor.unity_better.preference.GetFellowshipPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveFellowshipPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.EditProfileAsync;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.melnodor.CountryCodeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Login record for the current user id, loaded in onCreateView; setDataOnViews reads every
     * profile field from it.
     */
    private LoginUserBean userData;

    private Context context;

    /**
     * tvDob receives the date picked from rl_birth; tvRecovryBrth holds the recovery birthday text
     * that both save paths send as shown.
     */
    private TextView tvDob, tvRecovryBrth;

    private ImageView btnBack;

    private TextView btnDone;

    /**
     * Link for the banner currently shown, looked up by the banner handler; a banner tap opens it,
     * and it stays null until a banner has been loaded.
     */
    String bannerUrl;

    /**
     * Copied from userData in setDataOnViews and passed through serverdateConversion for display.
     */
    private String rcvbdyString;

    private String bdyString;

    SaveFellowshipPref savePref;

   GetFellowshipPref getReadpref;

   String fellowShip;

    /**
     * Comma-separated fellowship ids: first read from the database, then replaced by the
     * "FELLOWSHIPSHORTNAME" preference (default "0"), and replaced again by setFellowShipData.
     */
    private String fellowShipIds;

   SavePref setUserRecoverBdy;

    ReadPref getUserRecoverBdy;

    /**
     * Fellowship names shown in tvfollowship; when this is null or empty, the Save button refuses
     * to save.
     */
    private String fellowShipData;

    EditText et_realname, et_abt, et_hobby, et_city, et_hgcity, et_state, et_country, et_homegroup, et_alumni;
    private TextView tv_show_char;
    /**
     * For every visibility toggle, checked means the server value 0; when sending, checked becomes
     * "0" and unchecked becomes "1".
     */
    private ToggleButton tb_dsp_abt, tb_dsp_alumni, tb_dsp_bdy, tb_dsp_city, tb_dsp_cntry, tb_dsp_fellow;
    private ToggleButton tb_dsp_gender, tb_dsp_homgrp, tb_dsp_homgrpcity, tb_dsp_hobby, tb_dsp_meeting, tb_dsp_state;
    private ToggleButton tb_dsp_willing_to_help;
    private TextView tvfollowship;
     private RelativeLayout rl_birth,rl_rcvry_bdy,rl_fellowship;

     ReadPref readpref;
     Bundle bundle;

    /**
     * Files found in the banner folder on the latest handler tick.
     */
    File[] listFile;

    /**
     * Lower bound for the random banner index; it goes up by one each tick and resets to 0 once it
     * reaches the number of banners.
     */
    private int position;

    private int randomPos;

    /**
     * Only one timer runs at a time: setBannerInView cancels any old one before scheduling, and
     * onPause cancels it and clears the field.
     */
    private Timer recieverTimer;

    private ImageView imgBanner;

    /**
     * True after onCreateView and after a successful OTP check; the meeting-toggle listener uses
     * it to choose its first-change path, then clears it.
     */
    private Boolean isManuallySwitched;

    private boolean isShowBanner;

    private UnityPreference myPreference;

    private DatabaseHelper database;
    /**
     * Progress dialog shown while a save request is in flight; each callback cancels it only if it
     * is still showing.
     */
    private ProgressDialog pgDialog;
    private ToggleButton tb_bdy, tb_gender, tb_dsp_realname;
    SharedPreferences sharedPreferences;

    /**
     * Number typed in the number dialog; the OTP dialog shows it, and it is stored per user only
     * after the OTP is verified.
     */
    private String phoneNumber = "";
    private RelativeLayout layout_number;
    private TextView txt_show_number;
    View view_number;
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Builds the queue from the application context, so it holds no reference to the activity;
     * after onDestroy clears the field, the next call would build a new queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets up the preference wrapper and database helper early; onCreateView creates both
        // again from its own context.
        super.onAttach(activity);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
        bundle = getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isManuallySwitched is set to true before the toggles are filled, so the first change
        // that checkVolunteer makes to the meeting toggle takes the listener's first-change path.
        View view = inflater.inflate(R.layout.edit_profile, container, false);
        isManuallySwitched=true;
        context = view.getContext();
        bundle=getArguments();
        savePref = new SaveFellowshipPref(context);
        getReadpref = new GetFellowshipPref(context);
        setUserRecoverBdy=new SavePref(context);
        getUserRecoverBdy=new ReadPref(context);
        rl_birth = view.findViewById(R.id.rl_birth);
        rl_rcvry_bdy = view.findViewById(R.id.rl_rcvry_bdy);
        rl_fellowship = view.findViewById(R.id.rl_fellowship);
        et_realname = view.findViewById(R.id.et_realname);
        et_abt = view.findViewById(R.id.et_abt);
        et_hobby = view.findViewById(R.id.et_hobby);
        et_city = view.findViewById(R.id.et_city);
        et_state = view.findViewById(R.id.et_state);
        et_country = view.findViewById(R.id.et_country);
        et_homegroup = view.findViewById(R.id.et_homegroup);
        et_hgcity = view.findViewById(R.id.et_hgcity);
        et_alumni = view.findViewById(R.id.et_alumni);
        tvDob = view.findViewById(R.id.tv_birth_result);
        tvfollowship = view.findViewById(R.id.tv_fellowship_info);
        tvRecovryBrth = view.findViewById(R.id.tv_dispbirth_result);
        btnBack = view.findViewById(R.id.btnBack);
        btnDone = view.findViewById(R.id.tvbtnDone);

        tv_show_char =view.findViewById(R.id.tv_show_char);

        tb_dsp_realname = view.findViewById(R.id.tb_dsp_realname);
        tb_gender = view.findViewById(R.id.tb_gender);
        tb_bdy = view.findViewById(R.id.tb_bdy);
        tb_dsp_gender = view.findViewById(R.id.tb_dsp_gender);
        tb_dsp_abt = view.findViewById(R.id.tb_dsp_abt);
        tb_dsp_hobby = view.findViewById(R.id.tb_dsp_hobby);
        tb_dsp_city = view.findViewById(R.id.tb_dsp_city);
        tb_dsp_state = view.findViewById(R.id.tb_dsp_state);
        tb_dsp_cntry = view.findViewById(R.id.tb_dsp_cntry);
        tb_dsp_fellow = view.findViewById(R.id.tb_dsp_fellow);
        tb_dsp_bdy = view.findViewById(R.id.tb_dsp_bdy);
        tb_dsp_homgrp = view.findViewById(R.id.tb_dsp_homgrp);
        tb_dsp_homgrpcity = view.findViewById(R.id.tb_dsp_homgrpcity);
        tb_dsp_alumni = view.findViewById(R.id.tb_dsp_alumni);
        tb_dsp_meeting = view.findViewById(R.id.tb_dsp_meeting);
        tb_dsp_willing_to_help=view.findViewById(R.id.tb_willing_to_help);

        imgBanner = view.findViewById(R.id.bannerListImg);
        layout_number=view.findViewById(R.id.layout_number);
        view_number=view.findViewById(R.id.view_number);
        txt_show_number=view.findViewById(R.id.txt_show_number);
        database = new DatabaseHelper(context);
        myPreference = new UnityPreference(requireActivity());
        // Every field in setDataOnViews reads from this record, so it must be loaded before that
        // call.
        userData = database.getLoginUserData(myPreference.getUserId());

        fellowShipData  = database.getLoginUserFollowship(myPreference.getUserId());
        fellowShipIds =database.getLoginUserFollowshipId( myPreference.getUserId());
        Log.i("FELLOW_EDIT_PROF",fellowShipIds);
        pgDialog = new ProgressDialog(context);
        pgDialog.setMessage("Please wait..");
        pgDialog.setCancelable(true);


        // The shared title bar's done button is relabelled for this screen.
        btnDone.setText("Save");

        ((TextView) view.findViewById(R.id.tvTitle)).setText("Edit Profile");

        // Order matters: setDataOnViews fills the views from the database and registers the
        // meeting-toggle listener, then the code below replaces real name, about, recovery
        // birthday, fellowships and both meeting toggles with cached preference values.
        setDataOnViews();
        addListenerOnButton();

        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        rl_fellowship.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        // The verified-number row starts hidden; checkVolunteer or the OTP flow reveals it.
        layout_number.setVisibility(View.GONE);
        view_number.setVisibility(View.GONE);
        Log.d("edit profile","log1");
              // The verified phone number is kept under the key user id + "NUMBER", so each user
              // on the device has their own; it defaults to an empty string.
              SharedPreferences  sharedPreference2 = context.getSharedPreferences("NUMBER",Context.MODE_PRIVATE);
              String number= sharedPreference2.getString(myPreference.getUserId()+"NUMBER", "");
        // "REALNAME" holds RealName, About, Volunteer and FindMeetings; the save response and the
        // OTP success path write it.
        sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);

        String realName = sharedPreferences.getString("RealName", null);
        String about = sharedPreferences.getString("About", null);

        Integer volunteer = sharedPreferences.getInt("Volunteer", 0);
        Integer findMeetings = sharedPreferences.getInt("FindMeetings", 0);
        // The sharedPreferences field is pointed at different files in several places, so later
        // code gets whichever file was assigned last.
        sharedPreferences = requireActivity().getSharedPreferences("FELLOWSHIPSHORTNAME", Context.MODE_PRIVATE);
        // Replaces the database ids with the cached ones; "0" is used when nothing has been
        // cached.
        fellowShipIds = sharedPreferences.getString("fellowShipIds", "0");
        fellowShipData = getReadpref.getUserMulFellowships();
        String recoverBdys = getUserRecoverBdy.getUserRecoveryBdy();
        // A null preference gives an empty field; otherwise the cached name replaces the one from
        // the database.
        if (realName != null)
            et_realname.setText("" + realName);
        else
            et_realname.setText("");

        if (about != null)
            et_abt.setText("" + about);
        else
            et_abt.setText("");
        // Because the meeting-toggle listener is already registered, the setChecked calls inside
        // these methods fire it whenever they change the toggle state.
        checkVolunteer(number,volunteer);
        checkHelpMeetings(findMeetings);
        // A cached recovery birthday overrides the converted server date; with no cached value the
        // field shows "00".
        if (recoverBdys != null)
            tvRecovryBrth.setText( recoverBdys);
        else
            tvRecovryBrth.setText("00");

        Log.i("RecoverBdys", ""+recoverBdys);

        tvfollowship.setText("" + getReadpref.getUserMulFellowships());
        // The counter shows 90 minus the current length: 25 characters gives "65 Characters".
        // Nothing here caps the length, so 100 characters gives "-10 Characters".
        int count = et_abt.getText().length();
        tv_show_char.setText(90-count+" Characters");
       et_abt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows 90 for a moment before each change; onTextChanged then writes the real
                // remaining count.
                tv_show_char.setText(90+" Characters");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
           // charSequence is the whole new text, so this gives the same count as the initial
           // setup.
           tv_show_char.setText(90-charSequence.length()+" Characters");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * Kept on the fragment instance rather than the view, so the "fill your details" toast appears
     * at most once even if onViewCreated runs again.
     */
    private boolean toastShown=false;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // When arguments are present they must include "comefrom"; if the key is missing,
        // getString returns null and the equalsIgnoreCase call throws.
        if(bundle!=null) {
            if (getArguments().getString("comefrom").equalsIgnoreCase("UnityTabActivity")) {
                if (getArguments().getBoolean("showToast") && !toastShown) {
                    Toast.makeText(context, "Please fill your details", Toast.LENGTH_LONG).show();
                    // Clears the edit-profile navigation flag in SavePref once the user has been
                    // prompted.
                    setUserRecoverBdy.saveEditProfileNavigation(false);
                    toastShown=true;
                }
                // When opened from UnityTabActivity there is no back button, so the user leaves
                // only through Save.
                btnBack.setVisibility(View.GONE);
            } else
                btnBack.setVisibility(View.VISIBLE);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both date rows use the same picker; each passes the TextView that should receive the chosen
     * date.
     */
    private void addListenerOnButton() {
        rl_birth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDateDialog(tvDob);
            }
        });
        rl_rcvry_bdy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDateDialog(tvRecovryBrth);
            }
        });
    }

    @Override
    public void onPause() {
        // Stops the banner rotation while the fragment is not visible; clearing the field lets
        // onResume start a new timer.
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        // Restarts the banner rotation, which shows a banner at once because DELAY is 0.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the Volley queue when the fragment is destroyed and drops the reference.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            Methods.keyboardHide(context);
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Finds the existing MeProfileFragment by tag, pops the back stack, then puts that
            // fragment back into the tab content area in place of this one.
            Fragment fragment = (MeProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.remove(this);
            transaction.replace(android.R.id.tabcontent, fragment, "MeProfileFragment");
            transaction.commit();

        }
        else if(v.equals(btnDone)){
            Methods.keyboardHide(context);
            // Unlike the other fields, the real name is not trimmed and is kept in a field.
            real_name = et_realname.getText().toString();
            String about = et_abt.getText().toString().trim();
            String likes = et_hobby.getText().toString().trim();
            String city = et_city.getText().toString().trim();
            String state = et_state.getText().toString().trim();
            String country = et_country.getText().toString().trim();
            String homeGroup = et_homegroup.getText().toString().trim();
            String homeGroupCity = et_hgcity.getText().toString().trim();
            String alumini = et_alumni.getText().toString().trim();

            // Save goes ahead only when fellowship names are present; both a null value and an
            // empty string show the same toast, and no request is sent.
            if (fellowShipData != null) {
                if (fellowShipData.length() == 0) {
                    Toast.makeText(context, ("Please select the fellowship"), Toast.LENGTH_SHORT).show();
                } else {
                    saveProfileChanges(real_name,about);
                }
            } else {
                Toast.makeText(context, ("Please select the fellowship"), Toast.LENGTH_SHORT).show();
            }
        }

        else if(v.equals(rl_fellowship)){
            Methods.keyboardHide(context);
            // Opens the fellowship picker with the current names and ids (empty strings when no
            // names are set); the back-stack entry named "EditProfileFragment" brings the user
            // back here.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new FellowshipFragment();
            Bundle b = new Bundle();
            b.putString("fromWhere", "edit_profile");
            if (fellowShipData == null) {
                b.putString("Data", "");
                b.putString("Ids", "");
            } else {
                b.putString("Data", fellowShipData);
                b.putString("Ids", fellowShipIds);
            }
            fragment.setArguments(b);
            transaction.replace(android.R.id.tabcontent, fragment, "FellowshipFragment");
            transaction.addToBackStack("EditProfileFragment");
            transaction.commit();
        }
        else if(v.equals(imgBanner)){
            // Opens the current banner's link in a WebViewFragment, again on the back stack so
            // back returns here.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new WebViewFragment();
            Bundle b = new Bundle();
            b.putString("fromWhere", "programs");
            b.putString("title", "");
            b.putString("url", bannerUrl);
            fragment.setArguments(b);
            transaction.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            transaction.addToBackStack("EditProfileFragment");
            transaction.commit();

        }

    }
    String real_name;

    /**
     * Callback for EditProfileAsync, which doprofiledit starts; both callbacks first cancel the
     * progress dialog if it is showing.
     */
    AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

        @Override
        public void onSuccess(String result) {

            if (pgDialog != null && pgDialog.isShowing()) {
                pgDialog.cancel();
            }
            // Goes on to FriendsFragment only when every listed field is non-empty; note that
            // tvRecovryBrth shows "00" rather than empty when nothing is cached.
            if (
                            !et_abt.getText().toString().equalsIgnoreCase("")&&
                            !et_hobby.getText().toString().equalsIgnoreCase("")&&
                            !et_city.getText().toString().equalsIgnoreCase("")&& !et_state.getText().toString().equalsIgnoreCase("")&&
                            !et_country.getText().toString().equalsIgnoreCase("")&&
                            !et_homegroup.getText().toString().equalsIgnoreCase("")&&
                            !tvDob.getText().toString().equalsIgnoreCase("")&&
                            !tvRecovryBrth.getText().toString().equalsIgnoreCase("")&&
                            !et_alumni.getText().toString().equalsIgnoreCase("")) {

                // Loads the tutorial record so the friends screen can be given its saved state.
                LoginUserTutorialState tutorialState = database.getUserTutorialState(myPreference.getUserId());
                FragmentTransaction transaction = requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                Fragment fragment = new FriendsFragment();
                Bundle b = new Bundle();
                // On the first visit in this process the screen gets state 0 and the global flag
                // is set; on later visits it gets the stored friends state, and the record
                // object's state is then set to 1.
                if (UnityConstant.isFriendScreenVisited) {
                    b.putInt("state", tutorialState.getFriendsState());
                    tutorialState.setFriendsState(1);
                } else {
                    b.putInt("state", 0);
                    UnityConstant.isFriendScreenVisited = true;
                }
                b.putString("from", "profile");
                fragment.setArguments(b);
                transaction.replace(android.R.id.tabcontent, fragment, "FriendsFragment");
                transaction.commit();
            }

        }

        @Override
        public void onSuccessWithDetail(List<Object> obj, String result) {

        }

        @Override
        public void onError(String result) {
            if (pgDialog != null && pgDialog.isShowing()) {
                pgDialog.cancel();
            }
        }
    };

    private void doprofiledit(String real_name, String about, String likes, String city, String state, String country, String homegroup, String homegroupcity, String treatment) {
        // Shows progress, then runs EditProfileAsync with 27 positional string arguments: 8 text
        // values, 14 visibility flags, then the recovery birthday text, treatment, user id,
        // fellowship ids and the country flag. The task depends on this order.
        pgDialog.show();
        Log.e("recovery bday",tvRecovryBrth.getText().toString());
        Log.d("gender",tb_dsp_realname.isChecked() ? "0" : "1");
        new EditProfileAsync(mAsynTaskListener,context).execute(real_name, about, likes, city, state, country, homegroup, homegroupcity,
                 tb_dsp_realname.isChecked() ? "0" : "1", tb_gender.isChecked() ? "0" : "1", tb_bdy.isChecked() ? "0" : "1"
                , tb_dsp_gender.isChecked() ? "0" : "1", tb_dsp_abt.isChecked() ? "0" : "1", tb_dsp_hobby.isChecked() ? "0" : "1",
                tb_dsp_city.isChecked() ? "0" : "1", tb_dsp_state.isChecked() ? "0" : "1", tb_dsp_fellow.isChecked() ? "0" : "1",
                tb_dsp_bdy.isChecked() ? "0" : "1", tb_dsp_homgrp.isChecked() ? "0" : "1", tb_dsp_homgrpcity.isChecked() ? "0" : "1",
                tb_dsp_alumni.isChecked() ? "0" : "1", tb_dsp_meeting.isChecked() ? "0" : "1", tvRecovryBrth.getText().toString(), treatment, "" + myPreference.getUserId(),
                fellowShipIds, !tb_dsp_cntry.isChecked() ? "1" : "0");

                // This block runs as soon as execute returns, so the toast, the cached name, about
                // and recovery birthday, and the navigation below do not wait for the task's
                // result.
                Toast.makeText(context, "Details Saved Successfully", Toast.LENGTH_SHORT).show();
                sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("RealName", real_name);
                editor.putString("About", about);
               setUserRecoverBdy.setUserRecoverBdy(tvRecovryBrth.getText().toString());
               Log.i("RecoverBdy", tvRecovryBrth.getText().toString());
                editor.putString("RecoveryBdy",tvRecovryBrth.getText().toString());
                editor.apply();
        // Same routing as after the Retrofit save: coming from UnityTabActivity leads on to
        // MyRecoveryPlansFragment; any other source, or no arguments, returns to the tagged
        // MeProfileFragment.
        if(bundle!=null){
            if(bundle.getString("comefrom").equalsIgnoreCase("UnityTabActivity"))
            {
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                Fragment mFragment = new MyRecoveryPlansFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString("comefrom", "EditProfileFragment");
                mFragment.setArguments(mBundle);
                transaction.replace(android.R.id.tabcontent, mFragment, "MyRecoveryPlansFragment");
                transaction.commit();
            }
            else{
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = (MeProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                transaction.replace(android.R.id.tabcontent, fragment, "MeProfileFragment");
                transaction.commit();
            }
        }else{
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = (MeProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.replace(android.R.id.tabcontent, fragment, "MeProfileFragment");
            transaction.commit();
        }


    }

    /**
     * Copies the database record into the views. The server can send the literal string "null",
     * which is shown as empty: a city of "null" gives an empty field, and "Paris" is kept.
     */
    private void setDataOnViews() {
        bdyString = userData.getBirthday();

        rcvbdyString = userData.getRecoveryBirthday();
        et_realname.setText(userData.getRealName().equalsIgnoreCase("null") ? "" : userData.getRealName());
        et_abt.setText(userData.getAbout().equalsIgnoreCase("null") ? "" : userData.getAbout());
        et_hobby.setText(userData.getLikes().equalsIgnoreCase("null") ? "" : userData.getLikes());
        et_city.setText(userData.getCity().equalsIgnoreCase("null") ? "" : userData.getCity());
        et_state.setText(userData.getState().equalsIgnoreCase("null") ? "" : userData.getState());
        et_country.setText(userData.getCountry().equalsIgnoreCase("null") ? "" : userData.getCountry());
        et_homegroup.setText(userData.getHomeGroup().equalsIgnoreCase("null") ? "" : userData.getHomeGroup());
        et_hgcity.setText(userData.getHomeGroupCity().equalsIgnoreCase("null") ? "" : userData.getHomeGroupCity());
        et_alumni.setText(!userData.getTreatmentCenter().equalsIgnoreCase("null") ? userData.getTreatmentCenter() : "");
        tvfollowship.setText( getReadpref.getUserMulFellowships());
        // Only the recovery birthday is written here, reformatted from the server pattern; a value
        // that does not parse gives an empty string.
        if (rcvbdyString != null) {
            tvRecovryBrth.setText(serverdateConversion(rcvbdyString));
        }

        // Each toggle is checked when its public flag is 0, matching the checked → "0" mapping
        // used when sending.
        tb_dsp_realname.setChecked(userData.getRealNamePublic() == 0);
        tb_dsp_bdy.setChecked(userData.getRecoveryBirthdayPublic() == 0);
        tb_dsp_gender.setChecked(userData.getGenderPublic() == 0);
        tb_dsp_abt.setChecked(userData.getAboutPublic() == 0);
        tb_dsp_hobby.setChecked(userData.getLikesPublic() == 0);
        tb_dsp_city.setChecked(userData.getCityPublic() == 0);
        // The gender toggle follows the gender value itself, checked when it is 0.
        tb_gender.setChecked(userData.getGender() == 0);
        tb_dsp_state.setChecked(userData.getStatePublic() == 0);
        tb_dsp_cntry.setChecked(userData.getCountryPublic() == 0);
        tb_dsp_fellow.setChecked(userData.getFellowShipPublic() == 0);
        tb_dsp_homgrp.setChecked(userData.getHomeGroupPublic() == 0);
        tb_dsp_homgrpcity.setChecked(userData.getHomeGroupCityPublic() == 0);
        tb_dsp_meeting.setChecked(userData.getHelpLocateMeetings() == 0);
        // The listener runs for user taps and for every setChecked call in this class that changes
        // state. Checking hides the number row; unchecking may open the number dialog.
        tb_dsp_meeting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    layout_number.setVisibility(View.GONE);
                    view_number.setVisibility(View.GONE);
                }else {
                    SharedPreferences numberPrefs = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
                    String number = numberPrefs.getString(myPreference.getUserId()+"NUMBER","");
                    Log.d("numberonsaveaboutme","number"+number);

                    // Counts null, an empty string and the text "null" in any case as no stored
                    // number.
                    boolean isNumberEmpty = number == null || number.isEmpty() ||
                            number.equalsIgnoreCase("null");
                    // First-change path: a dialog opens only if Volunteer is 0. After an OTP
                    // success, Volunteer is 1, so unchecking the toggle there opens no dialog.
                    if(isManuallySwitched){
                        sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);
                        Integer volunteer = sharedPreferences.getInt("Volunteer", 0);
                        if (volunteer == 0) {
                            if(isNumberEmpty){
                                // Re-checking the toggle fires this listener again with isChecked
                                // true, which hides the number row before the dialog opens.
                                tb_dsp_meeting.setChecked(true);
                            }else {
                                if (number != null || !number.isEmpty() && !number.trim().equalsIgnoreCase("null")) {
                                    layout_number.setVisibility(View.VISIBLE);
                                    txt_show_number.setText(number);
                                }
                            }
                            showDialoge();
                        }
                        // Later changes take the else branch, where every uncheck opens the number
                        // dialog.
                        isManuallySwitched=false;
                    }else{
                        // With no stored number the toggle snaps back to checked; otherwise the
                        // stored number is shown. The dialog opens in both cases.
                        if(isNumberEmpty){
                            tb_dsp_meeting.setChecked(true);
                            showDialoge();
                        }else {
                            if (number != null || !number.isEmpty() || !number.trim().equalsIgnoreCase("null")) {
                                layout_number.setVisibility(View.VISIBLE);
                                txt_show_number.setText(number);
                                showDialoge();
                            }
                        }
                    }
                }
            }
        });
        // The alumni toggle follows the treatment-center public flag, and tb_bdy follows the
        // birthday public flag, both checked when the value is 0.
        tb_dsp_alumni.setChecked(userData.getTreatmentCenterPublic() == 0);

        tb_bdy.setChecked(userData.getBirthdayPublic() == 0);
    }
    /**
     * Number dialog: prefilled with the stored number; the cross closes it; Next sends the number
     * to get an OTP and, on success, opens the OTP dialog.
     */
    private void showDialoge(){
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_number_dialoue);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        Button btnnext = dialog.findViewById(R.id.btnnext);
        ImageView imgcross = dialog.findViewById(R.id.imgCross);
        EditText edt_number = dialog.findViewById(R.id.edt_number);
        ProgressBar pb_dialogue = dialog.findViewById(R.id.pb_dialogue);
        // Captured for toasts in the Volley callbacks; it may be null if the fragment is not
        // attached when the dialog opens.
        final FragmentActivity fragmentActivity = getActivity();
        SharedPreferences sharedPreferences = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
        String Number = sharedPreferences.getString(myPreference.getUserId()+"NUMBER","");
        edt_number.setText(Number);

        imgcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least 10 characters after trimming: "5550001234" passes and "555000123"
                // fails. Inner spaces and symbols still count toward the length.
                if (edt_number.getText().toString().trim().length() >= 10) {
                    // Kept so the OTP dialog can show it; it is not stored until the OTP is
                    // verified.
                    phoneNumber = edt_number.getText().toString();
                    pb_dialogue.setVisibility(View.VISIBLE);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://admin.service.example//ProfileDev/UService.asmx/SendOTPToAppUser", new Response.Listener<String>()

                     {
                        @Override
                        public void onResponse(String response) {
                            Log.d("response_edit","edittt"+response);
                             Gson gson = new Gson();
                             try {

                                 // Success means a SaftyNetUserId other than "0" and an ErrCode
                                 // other than "1". Any exception, such as a null field, falls
                                 // through to the generic error toast.
                                 MyPojo edit = gson.fromJson(response, MyPojo.class);
                                 if (edit != null) {
                                     if (!(edit.getSaftyNetUserId().equalsIgnoreCase("0")) && !edit.getErrCode().equals("1")) {
                                         pb_dialogue.setVisibility(View.GONE);
                                         Toast.makeText(dialog.getContext(), "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                         SharedPreferences sharedPreferences = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
                                         SharedPreferences.Editor editor = sharedPreferences.edit();
                                         // The safety-net id goes under a fixed key, not a
                                         // per-user key; showOTPDialoge reads it back and sends it
                                         // with the code.
                                         editor.putString("SafetyNetId", edit.getSaftyNetUserId());
                                         editor.apply();
                                         dialog.dismiss();
                                         showOTPDialoge();
                                     } else {
                                         pb_dialogue.setVisibility(View.GONE);
                                         // Joins the error strings without the array brackets:
                                         // {"Bad number"} shows "Bad number", and two messages
                                         // show "a, b".
                                         Toast.makeText(dialog.getContext(), "" + Arrays.toString(edit.getErrString()).replaceAll("\\[", "").replaceAll("\\]", ""), Toast.LENGTH_SHORT).show();
                                     }

                                 }else{

                                     pb_dialogue.setVisibility(View.GONE);
                                     Toast.makeText(dialog.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                 }
                             }
                             catch (Exception e){
                                 pb_dialogue.setVisibility(View.GONE);
                                 Toast.makeText(fragmentActivity, "An unexpected error has occurred", Toast.LENGTH_SHORT).show();
                             }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pb_dialogue.setVisibility(View.GONE);
                            Toast.makeText(fragmentActivity, "An unexpected error has occurred.", Toast.LENGTH_SHORT).show();

                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            String countyCodeWithoutPlus = CountryCodeUtil.getCountryDialCode2(context);
                            params.put("contact", "+" + countyCodeWithoutPlus + edt_number.getText().toString());
                            Log.d("contact","contact+" + countyCodeWithoutPlus + edt_number.getText().toString());
                            Log.d("UserId" ,"UserId" + String.valueOf(myPreference.getUserId()));
                            params.put("UserId", String.valueOf(myPreference.getUserId()));
                            return params;
                        }
                    };
                    getRequestQueue().add(stringRequest);
                } else
                    Toast.makeText(fragmentActivity, "Enter a valid number", Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * OTP dialog: shows the number typed earlier and sends the 4-character PinView code with the
     * user id and the stored safety-net id.
     */
    private void showOTPDialoge(){
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_otp_dialoue);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        ImageView imgcross = dialog.findViewById(R.id.imgCross);
        TextView txt_number = dialog.findViewById(R.id.txt_number);
        PinView mPinView = dialog.findViewById(R.id.mPinView);
        Button btnVerify = dialog.findViewById(R.id.btnVerify);
        ProgressBar pb_dialogue = dialog.findViewById(R.id.pb_dialogue);
        SharedPreferences sharedPreferences = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
        String Number = sharedPreferences.getString(myPreference.getUserId()+"NUMBER",null);
        // Null if the send step never stored an id; the value is passed as-is into the request
        // parameters.
        String safetyNetId = sharedPreferences.getString("SafetyNetId",null);

        txt_number.setText(""+phoneNumber);
        imgcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly 4 entered characters start verification; any other length shows a
                // toast.
                if (mPinView.length() == 4){
                    pb_dialogue.setVisibility(View.VISIBLE);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://admin.service.example//ProfileDev/UService.asmx/VerifyOTP", new Response.Listener<String>()

                    {
                        @Override
                        public void onResponse(String response) {
                            try {
                                pb_dialogue.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("ErrString");
                                // Success is decided by an exact match of the first ErrString
                                // element against the server's success sentence; any other text
                                // counts as failure.
                                if(jsonArray.get(0).equals("OTP Verified successfully.")){
                                    Toast.makeText(context, "OTP Verified Successfully", Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE).edit();
                                    // On success the number is stored under the per-user key and
                                    // Volunteer becomes 1. These are the values checkVolunteer and
                                    // the meeting listener read later.
                                    editor.putString(myPreference.getUserId()+"NUMBER", phoneNumber);
                                    editor.apply();
                                    editor = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE).edit();
                                    editor.putInt("Volunteer", 1);
                                    editor.apply();
                                    // Unchecking after setting the flag goes through the
                                    // listener's first-change path; Volunteer is now 1, so no new
                                    // dialog opens, and the flag is cleared again.
                                    isManuallySwitched=true;
                                    tb_dsp_meeting.setChecked(false);
                                    dialog.dismiss();
                                    layout_number.setVisibility(View.VISIBLE);
                                    view_number.setVisibility(View.VISIBLE);
                                    txt_show_number.setText(""+phoneNumber);
                                }else{
                                    pb_dialogue.setVisibility(View.GONE);
                                    // JSONArray.toString keeps the quotes, so ["Wrong OTP"] is
                                    // shown as "Wrong OTP" with its quote marks.
                                    Toast.makeText(context, ""+jsonArray.toString().replaceAll("\\[", ""). replaceAll("]",""), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A response without an ErrString array only hides the spinner and
                                // shows no message.
                                pb_dialogue.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pb_dialogue.setVisibility(View.GONE);
                            // With no message, the concatenation shows the text "null".
                            Toast.makeText(context, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("UserId", String.valueOf(myPreference.getUserId()));
                            params.put("OTP", mPinView.getText().toString());
                            params.put("SaftyNetUserId", safetyNetId);
                            return params;
                        }

                    };
                    getRequestQueue().add(stringRequest);


                }
                else
                    Toast.makeText(context, "Enter valid OTP", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Absolute paths of the banner files, rebuilt on every handler tick.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();

    /**
     * Turns the server's 12-hour pattern (which needs an AM/PM marker) into an abbreviated month,
     * a two-digit day, a comma with no following space, and a four-digit year, using the default
     * locale. Empty input or a parse failure returns "".
     */
    private String serverdateConversion(String date) {
        String outputDateStr = "";
        if (date.length() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd,yyyy");
            try {
                Date date1 = simpleDateFormat.parse(date);
                outputDateStr = simpleDateFormat1.format(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputDateStr;
    }

    /**
     * Public entry point for a new fellowship selection. It updates the in-memory names and ids
     * and the label; the preference files are rewritten only from a save response.
     */
    public void setFellowShipData(String fellowShip,String fellowShipNames) {
        fellowShipData=fellowShipNames;
        fellowShipIds=fellowShip;
        sharedPreferences = requireActivity().getSharedPreferences("FELLOWSHIPSHORTNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.apply();
        Log.i("FELLOW_SHIP_IDs", fellowShipIds);
        tvfollowship.setText(fellowShipNames);

    }

    static final int DATE_DIALOG_ID = 999;

    /**
     * Opens the custom picker. Year, month, date, hour and minute come from the picked calendar,
     * while seconds and milliseconds stay at the current time. Any future moment, such as
     * tomorrow, is rejected with a toast.
     */
    private void setDateDialog(final TextView textView){

        final Calendar dateandtime = Calendar.getInstance();

        CustomDatePicker cdp = new CustomDatePicker(context);
        Dialog dialog = cdp.dialogBox(new CustomDatePicker.DatePickerListner() {
            @Override
            public void OnDoneButton(Dialog datedialog, Calendar c) {
                datedialog.dismiss();
                dateandtime.set(Calendar.YEAR, c.get(Calendar.YEAR));
                dateandtime.set(Calendar.MONTH, c.get(Calendar.MONTH));
                dateandtime.set(Calendar.DATE, c.get(Calendar.DATE));
                dateandtime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                dateandtime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                long selectedTime = dateandtime.getTimeInMillis();
                long currentTime = Calendar.getInstance().getTimeInMillis();

                if (selectedTime > currentTime) {
                    Toast.makeText(context, "Invalid date of birth", Toast.LENGTH_SHORT).show();
                    } else {
                        // Writes the picked date in "MMM-dd-yyyy" form, which differs from the
                        // "MMM dd,yyyy" form produced by serverdateConversion, so either form may
                        // be sent.
                        textView.setText(new SimpleDateFormat("MMM-dd-yyyy").format(c.getTime()));
                        Log.i("Khdbbcb",new SimpleDateFormat("MMM-dd-yyyy").format(c.getTime()));
                    }
            }

            @Override
            public void OnCancelButton(Dialog datedialog) {
                datedialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Schedules a tick at once and then every PERIOD (5000 ms). TimerTask runs on the timer's own
     * thread, so it only posts an empty message and leaves all view work to mHandler.
     */
    private void setBannerInView() {

        try {
            if(recieverTimer!=null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer=null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private final int DELAY = 0;
    private final int PERIOD = 5000;
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment; there it can safely touch imgBanner.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                // Reads banners from a "BannerImages" folder at the root of external storage. If
                // listFiles returns null, or the folder is empty, the lookup below throws, the
                // catch logs it, and the old image stays.
                File captureDir = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (captureDir.isDirectory()) {
                    listFile = captureDir.listFiles();
                    for (File file : listFile) {
                        bannerPaths.add(file.getAbsolutePath());
                        Log.e("path",file.getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }

                    // Picks an index from position up to the file count inclusive. With 4 files
                    // and position 1, nextInt(4) + 1 gives 1 to 4, and a result of 4 wraps to 0.
                    Random r = new Random();
                    randomPos =
                            r.nextInt(listFile.length - position + 1) + position;

                    if (randomPos >= bannerPaths.size()) {
                        randomPos =0;
                    }
                    Bitmap bm = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bm);

                    File image = new File(bannerPaths.get(randomPos));
                    String[] removeString=image.getName().split("\\.");
                    // The link is looked up by the file name without its extension ("promo.jpg"
                    // gives "promo"); the tag is looked up by the full name.
                    bannerUrl = readpref.getBannerImage(removeString[0]);
                    imgBanner.setTag(readpref.getBannerImage(image.getName()));

                    position++;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the profile through Retrofit: user id, real name and its flag, recovery birthday with
     * every "." removed, and its flag; fellowship ids and flag; about and flag; the
     * willing-to-help flag; the meeting flag ("1" when unchecked); and the phone as "+", dial code
     * and stored number.
     */
    private void saveProfileChanges(String realName,String about ) {
        SharedPreferences sharedPreference2 = context.getSharedPreferences("NUMBER",Context.MODE_PRIVATE);
        if (pgDialog != null && !pgDialog.isShowing()) {
            pgDialog.show();
        }

        Log.d("pram0","00000000"+myPreference.getUserId());
        Log.d("pram1","111111111"+realName);
        Log.d("pram2","222222222"+(tb_dsp_realname.isChecked() ? "0" : "1"));
        Log.d("pram3","333333333"+tvRecovryBrth.getText().toString());
        Log.d("pram2","4444444444444"+( tb_dsp_bdy.isChecked() ? "0" : "1"));
        Log.d("pram4","555555555555555555"+fellowShipIds);
        Log.d("pram2","6666666666666"+(tb_dsp_fellow.isChecked() ? "0" : "1"));
        Log.d("pram5","77777777777777"+about);
        Log.d("pram2","8888888888888"+(tb_dsp_abt.isChecked() ? "0" : "1"));
        Log.d("pram2","9999999999999"+(tb_dsp_willing_to_help.isChecked() ? "0" : "1"));
        Log.d("pram2","10 10 10"+(tb_dsp_meeting.isChecked() ? "0" : "1"));
        Log.d("pram6","1111111111111"+(sharedPreference2.getString(myPreference.getUserId()+"NUMBER","")));
        Retrofit saveAboutMe  =new Retrofit.Builder().baseUrl("https://admin.service.example//ProfileDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        retrofit2.Call<SaveAboutMe> call = saveAboutMe.create(APIService.class).saveAboutMe(String.valueOf(myPreference.getUserId()),
                realName, tb_dsp_realname.isChecked() ? "0" : "1", tvRecovryBrth.getText().toString().replaceAll("\\.", "").trim(),
                tb_dsp_bdy.isChecked() ? "0" : "1", fellowShipIds, tb_dsp_fellow.isChecked() ? "0" : "1", about,
                tb_dsp_abt.isChecked() ? "0" : "1", tb_dsp_willing_to_help.isChecked() ? "0" : "1",
          !tb_dsp_meeting.isChecked() ? "1":"0", "+" + CountryCodeUtil.getCountryDialCode2(context)+(sharedPreference2.getString(myPreference.getUserId()+"NUMBER","")));

        // Name, about and recovery birthday are cached before the response arrives, so they stay
        // cached even if the call fails.
        sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RealName", realName);
        editor.putString("About", about);
        editor.apply();
        setUserRecoverBdy.setUserRecoverBdy(tvRecovryBrth.getText().toString());
        call.enqueue(new retrofit2.Callback<SaveAboutMe>() {
            @Override
            public void onResponse(retrofit2.Call<SaveAboutMe> call, retrofit2.Response<SaveAboutMe> response) {

                try {
                    // On an HTTP error the body is null. The next line then throws, and the catch
                    // shows a toast and returns without navigating.
                    SaveAboutMe responseObj = response.body();
                    String about1 = responseObj.getUserProfile().getAbout();

                    String number = responseObj.getUserRecovery().getSafetyNetContactNo();
                    sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);
                    // This editor belongs to "REALNAME" and is applied further down. Pointing
                    // sharedPreferences at other files in the meantime does not affect it.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("Volunteer", responseObj.getUserRecovery().getHelpSafetyNet());
                    editor.putString("RealName", responseObj.getUserProfile().getRealName());
                    editor.putString("About", responseObj.getUserProfile().getAbout());
                    editor.putInt("FindMeetings", responseObj.getUserRecovery().getHelpLocateMeetings());
                    sharedPreferences = requireActivity().getSharedPreferences("FELLOWSHIPSHORTNAME", Context.MODE_PRIVATE);
                    if (responseObj.getUserFellowship() != null && !responseObj.getUserFellowship().isEmpty()) {
                        StringBuilder ShortNames = new StringBuilder();
                        StringBuilder FellowIds = new StringBuilder();
                        // Short names are joined only when non-empty, ids always, and the trailing
                        // comma is cut off: ids 3 and 7 give "3,7", and names "AA" and "" give
                        // "AA".
                        for (int i = 0; i < responseObj.getUserFellowship().size(); i++) {
                            if (!(responseObj.getUserFellowship().get(i).getShortName().isEmpty())) {
                                ShortNames.append(responseObj.getUserFellowship().get(i).getShortName());
                                ShortNames.append(",");
                            }
                            FellowIds.append(responseObj.getUserFellowship().get(i).getFellowshipID());
                            FellowIds.append(",");
                        }
                        if (!ShortNames.toString().isEmpty()) {
                            savePref.setUserMulFellowships(ShortNames.toString().substring(0, ShortNames.length() - 1));
                        }
                        if (!FellowIds.toString().isEmpty()) {
                            SharedPreferences.Editor FELLOWId = sharedPreferences.edit();
                            FELLOWId.putString("fellowShipIds", FellowIds.toString().substring(0, FellowIds.length() - 1)).apply();
                        }
                    }
                    sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);

                    // The progress dialog is cancelled before the edits are applied and the toast
                    // is shown.
                    if (pgDialog != null && pgDialog.isShowing()) {
                        pgDialog.cancel();
                    }
                    editor.apply();
                    setUserRecoverBdy.setUserRecoverBdy(tvRecovryBrth.getText().toString());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "successfully updated", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    Log.e("EDIT_PROFILE_FRAG", e.toString());
                    if (pgDialog != null && pgDialog.isShowing()) {
                        pgDialog.cancel();
                    }
                    Toast.makeText(context, "An unexpected error has occurred", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Routing after a successful save: coming from UnityTabActivity leads on to
                // MyRecoveryPlansFragment, tagged as coming from here; otherwise the app returns
                // to the tagged MeProfileFragment.
                if(bundle!=null) {
                    if (bundle.getString("comefrom").equalsIgnoreCase("UnityTabActivity")) {
                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        Fragment mFragment = new MyRecoveryPlansFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("comefrom", "EditProfileFragment");
                        mFragment.setArguments(mBundle);
                        transaction.replace(android.R.id.tabcontent, mFragment, "MyRecoveryPlansFragment");
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = (MeProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
                        requireActivity().getSupportFragmentManager().popBackStackImmediate();
                        transaction.replace(android.R.id.tabcontent, fragment, "MeProfileFragment");
                        transaction.commit();
                    }
                }else{
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = (MeProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.replace(android.R.id.tabcontent, fragment, "MeProfileFragment");
                    transaction.commit();
                }
            }
            @Override
            public void onFailure(retrofit2.Call<SaveAboutMe> call, Throwable t) {
                // On a network or conversion failure the user sees the throwable's message and
                // stays on this screen.
                if (pgDialog != null && pgDialog.isShowing()) {
                    pgDialog.cancel();
                }
                Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Callback contract for reporting a changed date as year, month and day.
     */
    public interface DateDialogFragmentListener {
        void updateChangedDate(int year, int month, int day);
    }  private void checkVolunteer(String number,Integer volunteer) {
        // A cached Volunteer of 1 leaves the meeting toggle unchecked and shows the stored number,
        // if there is one. Any other value checks the toggle and hides the number row; INVISIBLE
        // keeps its space in the layout.
        if (volunteer == 1) {
            tb_dsp_meeting.setChecked(false);
            if (!number.isEmpty()) {
                layout_number.setVisibility(View.VISIBLE);
                txt_show_number.setText(number);
            }
        }else {
            layout_number.setVisibility(View.INVISIBLE);
            tb_dsp_meeting.setChecked(true);
        }
    }
    private void checkHelpMeetings(Integer findMeetings) {
        // FindMeetings 1 unchecks the willing-to-help toggle, and any other value, including the
        // default 0, checks it.
        tb_dsp_willing_to_help.setChecked(findMeetings == 1 ? false:true);

    }
}
