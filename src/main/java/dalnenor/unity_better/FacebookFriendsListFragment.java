/*
 * Shows the signed-in user's Facebook friends in a list and offers a logout action. When the view
 * is created, init binds the views and, if a Facebook id is stored, asks the user web service
 * through Retrofit for friend details. Each returned entry is copied into fbFriendDetailsList,
 * which is handed to the adapter; without an id a login hint is shown instead. A single progress
 * dialog in pgDialog is shown by disableUserInteraction before network or database work and closed
 * by enableUserInteraction when that work finishes. Logout asks for confirmation, clears several
 * preference stores, then sends the logout request on a background task and opens the login screen
 * on success.
 */
package dalnenor.unity_better;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.adapter.FacebookFriendsListAdapter;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.model.FBFriendsAPI;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveFellowshipPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FacebookFriendsListFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // Base URL of the user web service
    private static final String API_URL = "https://admin.service-host.example//AppDev/UService.asmx/";
    /**
     * Created only inside resetInstruction, just before the background thread uses it.
     */
    private DatabaseHelper database;

    LinearLayout layout_no_data;
    TextView txt_no_data, tvbtnDone,tvTitle;
    ImageView btnBack;
    RecyclerView recycle_fb_friends;
    private String mParam1;
    private String mParam2;
    /**
     * Built on the first disableUserInteraction call and reused afterwards, so repeated loads
     * never stack several dialogs.
     */
    private ProgressDialog pgDialog;
    private UnityPreference myPreference;
    FacebookFriendsListAdapter facebookFriendsListAdapter;
    ReadPref readPref;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences1;
    SharedPreferences sharedPreferences2;
    View view;
    Context context;
    /**
     * Cleared and refilled on each response that carries data; the adapter receives this same list
     * object.
     */
    ArrayList<FBFriendsAPI.Datum> fbFriendDetailsList = new ArrayList<>();

    /**
     * Stores both strings in the fragment's arguments bundle rather than in fields, so onCreate
     * can read them back after the framework re-creates the fragment.
     */
    public static FacebookFriendsListFragment newInstance(String param1, String param2) {
        FacebookFriendsListFragment fragment = new FacebookFriendsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, and both params then stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before init because init, the Retrofit callback and the adapter all use this
        // context.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_facebook_friends_list, container, false);
        // init must run after inflation because it looks up every child view inside view.
        init();
        return view;
    }

    private void init() {
        myPreference = new UnityPreference(context);
        readPref=new ReadPref(context);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvbtnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        btnBack=(ImageView) view.findViewById(R.id.btnBack);
        layout_no_data = (LinearLayout) view.findViewById(R.id.layout_no_data);
        recycle_fb_friends = (RecyclerView) view.findViewById(R.id.recycle_fb_friends);
        txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);

        tvTitle.setText("Facebook Friends");
        tvbtnDone.setText("Logout");
        // The request is sent only for a non-null, non-empty Facebook id; otherwise no network
        // call is made and the no-data text asks the user to log in.
        if (readPref.getFbId()!=null && !readPref.getFbId().equals(""))
        {
            loadFBFriendsList();
        }
        else{
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText("Please log in with facebook to see your FB friends");
        }
        // Back replaces the tab content with the followers screen, passing fromWhere "meFollowers"
        // and the user id as a string, for example "42". The back stack entry lets a system back
        // press return here.
        btnBack.setOnClickListener(v -> {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            AttenFellowFollowerFragement fragement = new AttenFellowFollowerFragement();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "meFollowers");
            bundle.putString("id", ""+myPreference.getUserId());
            fragement.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragement, "AttenFellowFollowerFragement");
            transaction.addToBackStack("MeProfileFragment");
            transaction.commit();
        });

        Log.i("TAG_FBFRIENDS", readPref.getFBFriendsList());

        tvbtnDone.setOnClickListener(v -> {

            // Passing 0 makes the Yes button send the logout request after the preferences are
            // cleared.
            showAlertDialog("Are you sure, you want to exit from Better?", 0);
        });

    }
    /**
     * The from value decides what Yes does after the clearing: 0 runs Logout with the user id,
     * while 1 and 2 run resetInstruction. Any other value runs neither.
     */
    private void showAlertDialog(String message, final int from) {
        @SuppressWarnings("deprecation")
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                getActivity()).create();

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.new_app_name));

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_launcher);

        // Setting YES Button
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The progress dialog goes up before clearing, so the screen stays blocked until
                // Logout's onPostExecute or resetInstruction closes it.
                disableUserInteraction();
                sharedPreferences = getActivity().getSharedPreferences(
                        "UserProfileImage", Context.MODE_PRIVATE);
                sharedPreferences1 = getActivity().getSharedPreferences(
                        "REALNAME", Context.MODE_PRIVATE);
                sharedPreferences2 = getActivity().getSharedPreferences(
                        "FELLOWSHIPSHORTNAME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();

                SaveScreenPref saveScreenPref = new SaveScreenPref(getActivity());
                saveScreenPref.clearUserDetails(getActivity());

                SaveFellowshipPref saveFellowshipPref = new SaveFellowshipPref(getActivity());
                saveFellowshipPref.clearall();

                editor.clear();
                editor.apply();

                editor1.clear();
                editor1.apply();

                editor2.clear();
                editor2.apply();

                SavePref savepref = new SavePref(getContext());
                savepref.clearall();

                // The user id is still readable here because myPreference.resetData runs only
                // after a successful logout. For example, user 42 clears the store named
                // "42SHOW_LGBTQ_DIALOG".
                sharedPreferences = getActivity().getSharedPreferences(
                        myPreference.getUserId()+"SHOW_LGBTQ_DIALOG", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedPreferences.edit();
                editor6.clear();
                editor6.apply();

                sharedPreferences = getActivity().getSharedPreferences("NUMBER",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor8 = sharedPreferences.edit();

                editor8.clear();
                editor8.apply();

                // This follow-up runs last, after every store above has been cleared.
                if (from == 0)
                    new Logout().execute(myPreference.getUserId()+ "");
                else if (from == 1)
                    resetInstruction();
                else if (from == 2)
                    resetInstruction();

            }
        });

        // Setting No Button
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            // No only dismisses the dialog; nothing is cleared and no request is sent.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Builds a Retrofit client with a Gson converter on API_URL and requests friends for the user
     * id and the stored friend list. enqueue returns at once, and the callbacks arrive later on
     * the main thread, where touching views and the dialog is allowed.
     */
    private void loadFBFriendsList() {

        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);
        Call<FBFriendsAPI> call = apiService.getFBFriends(String.valueOf(myPreference.getUserId()),
                readPref.getFriendList());

        call.enqueue(new Callback<FBFriendsAPI>() {
            @Override
            public void onResponse(Call<FBFriendsAPI> call, Response<FBFriendsAPI> response) {

                try {
                    FBFriendsAPI responseList = response.body();
                    // When the body or its data is null, the list and adapter stay as they were,
                    // nothing new is shown, and only the dialog is closed.
                    if (response.body() != null && responseList.getData() != null) {
                        fbFriendDetailsList.clear();
                        for (int i = 0; i < responseList.getData().size(); i++) {
                            // Each entry is rebuilt field by field, copying email, image, follow
                            // state, user id and user name into a fresh Datum.
                            FBFriendsAPI.Datum dataList = new FBFriendsAPI.Datum();
                            dataList.setEmail(responseList.getData().get(i).getEmail());
                            dataList.setImage(responseList.getData().get(i).getImage());
                            dataList.setIsFollowing(responseList.getData().get(i).getIsFollowing());
                            dataList.setUserId(responseList.getData().get(i).getUserId());
                            dataList.setUserName(responseList.getData().get(i).getUserName());
                            Log.i("TAG_FB_FRIENDS", String.valueOf(dataList.getEmail()));
                            fbFriendDetailsList.add(dataList);
                        }
                        // A data array of size 0 reaches here with an empty list and shows the "No
                        // friends to show" text.
                        if(fbFriendDetailsList!=null&&fbFriendDetailsList.size()>0){
                            recycle_fb_friends.setLayoutManager(new LinearLayoutManager(context));
                            facebookFriendsListAdapter = new FacebookFriendsListAdapter(context, fbFriendDetailsList);
                            recycle_fb_friends.setAdapter(facebookFriendsListAdapter);
                        }
                        else{
                            showEmptyData();
                        }
                    }
                    enableUserInteraction();
                } catch (Exception e) {
                    Log.i("FBAPIRESPO", e.toString());
                    enableUserInteraction();
                }
            }

            @Override
            public void onFailure(Call<FBFriendsAPI> call, Throwable t) {
                // Network or conversion failures are only logged; the user sees no message.
                Log.i("FBAPIRESPO!", String.valueOf(t.getMessage()));
                enableUserInteraction();
            }
        });


    }
    private void disableUserInteraction() {
        // Message and non-cancelable setting are applied once, when the dialog is first built.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }
    /**
     * doInBackground posts UserID to the LogoutUser endpoint off the main thread and returns
     * "success", the server's first error string, or "fail". onPostExecute runs on the main thread
     * and acts on that string.
     */
    private class Logout extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            try {

                String url = API_URL + "LogoutUser";
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
                String response = NetworkManager
                        .networkHitForUser(url, nameValuePairs);
                if (response != null) {
                    JSONObject jsnObj = new JSONObject(response);
                    // For example, a reply with ErrCode 0 returns "success". A reply with ErrCode
                    // 1 and ErrString ["Session expired"] returns "Session expired", which
                    // onPostExecute then shows as a toast.
                    if (jsnObj.getInt("ErrCode") == 0) {
                        return "success";
                    } else {
                        JSONArray aray = jsnObj.getJSONArray("ErrString");
                        String error = aray.getString(0);
                        return error;
                    }
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // Reached when the response is null or when any parse or network step throws.
            return "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enableUserInteraction();
            // On success the stored user data is reset, the login screen is opened and the host
            // activity is finished, so back cannot return to a logged-out screen.
            if (result.equals("success")) {
                myPreference.resetData();

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                requireActivity().finish();

            } else {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The tutorial state is reset on a new thread to keep database work off the main thread.
     * Closing the dialog is posted back to the UI thread because dialogs may only be touched
     * there.
     */
    private void resetInstruction() {

        database = new DatabaseHelper(getActivity());
        new Thread() {
            public void run() {
                database.resetTutorialState(myPreference.getUserId());
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    public void run() {

                        enableUserInteraction();
                    }
                });
            }
        }.start();

    }
    private void enableUserInteraction() {

        // Canceling only a showing dialog makes extra calls harmless, for example when several
        // completion paths end in this call.
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();

    }
    /**
     * Only the text view is made visible; layout_no_data is left unchanged.
     */
    private void showEmptyData(){
        txt_no_data.setVisibility(View.VISIBLE);
        txt_no_data.setText("No friends to show");
    }
}
