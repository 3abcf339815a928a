/*
 * Shows a recovery-plan questionnaire loaded from a web service, keeps one answer per question,
 * and submits the answers for a score. init wires the views and the tutorial overlay, then
 * getQuesAns puts the response into listData and hands it to MyRecoveryPlansAdapter, which reports
 * each choice back through onAnswerofQuestion. Save in onClick joins the stored answers into
 * ansStr and, only while the server marks the assessment active, ansSubmit posts them and shows
 * the capped score. One shared ProgressDialog is shown before each request and cancelled in its
 * callbacks. The result dialogs then replace the tab content with HomeFragment or
 * SideNavMenuFragment, or restart UnityTabActivity.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.MyRecoveryPlansAdapter;
import dalnenor.unity_better.bean.MyRecoveryPlansAnsSaveBean;
import dalnenor.unity_better.bean.MyRecoveryPlansBean;
import dalnenor.unity_better.callbacklistners.MyRecoveryPlansQuestionsAnswerCallBack;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RecoveryPlansFragment layout for passing data to server and show
 * score after user submit his answers.
 **/
public class MyRecoveryPlansFragment extends Fragment implements View.OnClickListener, MyRecoveryPlansQuestionsAnswerCallBack {
    /**
     * Holds at most one element, the whole questions response, and is passed by reference to each
     * new adapter.
     */
    public List<MyRecoveryPlansBean> listData = new ArrayList<MyRecoveryPlansBean>();
    Bundle bundle;
    MyRecoveryPlansAdapter myRecoveryPlansAdapter;
    private Context context;
    private ImageView ivBack;
    private TextView ivSubmit;
    private RecyclerView rvListView;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    /**
     * Created lazily by disableUserInteraction and reused for every later request.
     */
    private ProgressDialog pgDialog;
    /**
     * Entries are "quesId:ansId" strings, at most one per question, kept in the order they were
     * last answered.
     */
    private ArrayList<String> ansArrayList = new ArrayList<>();
    /**
     * ansStr is rebuilt on each Save; returnMessage is the server text shown when the assessment
     * is closed.
     */
    private String ansStr = "", returnMessage = "";
    /**
     * Set from the questions response and stays false until that response arrives, so an early
     * Save shows returnMessage instead of submitting.
     */
    private boolean recoveryPlansPeriod;
    String comeFrom = "MyRecoveryPlansFragment";

    SaveScreenPref saveScreenPref;
    GetSavedScreenPref getSavedScreenPref;

    public MyRecoveryPlansFragment() {
        // Required empty public constructor
    }
    /**
     * Reads the arguments here so that init and the dialog handlers can check their "comefrom"
     * value later.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
        bundle = this.getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v=inflater.inflate(R.layout.fragment_my_recovery_plans, container, false);
        return v;
    }

    /**
     * The context is stored only after init, but init uses it only inside network callbacks, which
     * run after this method returns.
     */
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        init(view);
        this.context = view.getContext();
    }

    /**
     * Finds the views, applies the caller-dependent back button, sets up the tutorial overlay, and
     * starts the questions request.
     */
    public void init(View view){

        ivBack = (ImageView)view.findViewById(R.id.btnBack);
        ivSubmit = (TextView) view.findViewById(R.id.tvbtnDone);
        rvListView = (RecyclerView) view.findViewById(R.id.listView);
        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.my_recovery_plan);
        ivSubmit.setText("Save");
        // Opening from EditProfileFragment hides Back, so that the user leaves only through the
        // score dialog.
        if(bundle!=null) {
            String comefrom = bundle.getString("comefrom");
            if (comefrom.equalsIgnoreCase("EditProfileFragment")) {
                ivBack.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
            }
        }
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
        ivBack.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);

        //Saved screen preferences
        saveScreenPref = new SaveScreenPref(getActivity());
        getSavedScreenPref = new GetSavedScreenPref(getActivity());

        //Tutorial screen
        if (getSavedScreenPref.getRecoverScoreVisited()) {
            // Both branches show the progress dialog, which stays up until getQuesAns gets a
            // response or fails.
            disableUserInteraction();
            ((UnityTabActivity) requireActivity()).hideTutorialScreen();
        } else {
            // The visited flag is saved before the tutorial is shown, so the tutorial appears only
            // on the first visit.
            saveScreenPref.isRecoveryCapitalScoreVisited(true);
            disableUserInteraction();
            ((UnityTabActivity) requireActivity()).setTutorialScreen(getResources().getString(R.string.recory_score_ttrxt), false);

        }

        //web service to get questions and answers dynamically
        getQuesAns();

    }

    /**
     * Fetches the questions and answers for the stored user id and rebuilds the list from the
     * reply.
     */
    private void getQuesAns(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.recovery.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService retrofitInterface = retrofit.create(APIService.class);

        // The user id is turned into a string by concatenating it with an empty string.
        Call<MyRecoveryPlansBean> call = retrofitInterface.getQuesAnsList(""+myPreference.getUserId());
        call.enqueue(new Callback<MyRecoveryPlansBean>() {
            @Override
            public void onResponse(Call<MyRecoveryPlansBean> call, Response<MyRecoveryPlansBean> response) {
                    enableUserInteraction();
                    // An error status comes with no body.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // A false value means the assessment window is closed: the list is still
                    // shown, but Save only repeats returnMessage.
                    recoveryPlansPeriod = response.body().getIsAssementactive();
                    returnMessage = response.body().getReturnMessage();

                    // The whole response is the single list element; a new fetch replaces it.
                    listData.clear();
                    listData.add(response.body());

                    // The closed-window alert's OK handler restarts UnityTabActivity, because
                    // returnMessage never equals the fill-option text.
                    if (!recoveryPlansPeriod) {
                        showAlertDialog(returnMessage);
                    }


                // The adapter is rebuilt even when the alert is shown, so the questions stay
                // visible behind it.
                setAdapter();
            }

            @Override
            public void onFailure(Call<MyRecoveryPlansBean> call, Throwable t) {
                // Also reached directly from onResponse with a null Throwable when the body is
                // missing.
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!",
                        Toast.LENGTH_SHORT).show();
            }


        });
    }
    @Override
    public void onPause()
    {

        super.onPause();
    }
    /**
     * Hides the tab bar while this screen is shown; the Back path and the side-menu result path
     * show it again.
     */
    @Override
    public void onResume()
    {
        ((UnityTabActivity) this.requireActivity()).hideTabBar();
        super.onResume();

    }

    /**
     * Creates a new adapter each time, with this fragment as the answer callback, and replaces the
     * previous one.
     */
    public void setAdapter(){
        myRecoveryPlansAdapter = new MyRecoveryPlansAdapter(this.getActivity(), listData, this);

        rvListView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false));
        rvListView.setNestedScrollingEnabled(false);
        rvListView.setAdapter(myRecoveryPlansAdapter);
    }

    @Override
    public void onAnswerofQuestion(int position, String quesBean, int quesId, String ansBean, int ansId) {
        // One "quesId:ansId" entry per question: a new answer replaces the question's earlier one.
        ansArrayList.removeIf(entry -> entry.startsWith(quesId + ":"));
        // Example: answering question 3 with 7 and then 9 leaves only "3:9". The prefix "3:" does
        // not match an entry such as "13:4", because startsWith checks from the start.
        ansArrayList.add(quesId + ":" + ansId);
    }


    /**
     * Save submits or warns depending on the assessment state. Back returns to the side menu and
     * shows the tab bar again.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(ivSubmit)){
            if(recoveryPlansPeriod) {
                // Joins the entries with "^" and adds none after the last. Example: ["3:9", "5:2"]
                // becomes "3:9^5:2", and an empty list stays "".
                ansStr = "";
                for (int i = 0; i < ansArrayList.size(); i++) {
                    if (i < ansArrayList.size() - 1) {
                        String arr = ansArrayList.get(i);
                        ansStr = ansStr + arr + "^";
                    } else {
                        String arr = ansArrayList.get(i);
                        ansStr = ansStr + arr;
                    }
                }
                // No answers gives the fill-option alert, whose OK only dismisses it.
                if (!ansStr.equals("")) {
                    ansSubmit();
                } else {
                    String alertMsg = getResources().getString(R.string.fiil_option);
                    showAlertDialog(alertMsg);
                }
            } else {
                // The trailing space keeps the text different from the fill-option string, so OK
                // takes the restart branch.
                String alertMsg = returnMessage + " ";
                showAlertDialog(alertMsg);
                setAdapter();
            }
        } else if(v.equals(ivBack)) {
            // Back replaces the tab content directly without adding this transaction to the back
            // stack.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            Fragment alternateFragment = new SideNavMenuFragment();
            transaction.replace(android.R.id.tabcontent, alternateFragment, "SideNavMenuFragment");
            ((UnityTabActivity) requireActivity()).showTabBar();
            transaction.commit();
        }
    }

    /**
     * Posts the joined answers and reports the returned score. The progress dialog blocks input
     * until either callback cancels it.
     */
    private void ansSubmit(){
        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.recovery.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService retrofitInterface = retrofit.create(APIService.class);

        // trim only strips surrounding whitespace; the "^" and ":" separators inside ansStr are
        // kept.
        Call<MyRecoveryPlansAnsSaveBean> call = retrofitInterface.setQuesAnsList(""+myPreference.getUserId(), ansStr.trim());
        call.enqueue(new Callback<MyRecoveryPlansAnsSaveBean>() {
            @Override
            public void onResponse(Call<MyRecoveryPlansAnsSaveBean> call, Response<MyRecoveryPlansAnsSaveBean> response) {
                enableUserInteraction();
                // An error status comes with no body.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Rebuilds the list from the unchanged listData, so the selections shown come from
                // the adapter's own state.
                setAdapter();

                int scoreVal = response.body().getScoreValue();
                // score is capped at 60
                if(scoreVal >60)
                {
                    scoreVal =60 ;
                }
                // Example: a server score of 72 is shown as "(60 out of 60)", and 45 stays "(45
                // out of 60)".
                String alertMsg  ="Thanks for submitting your answers, your score is (" + scoreVal + " out of 60) "
                        +"Come back in 10 days";


                showAlertAnotherDialog(alertMsg);


            }

            @Override
            public void onFailure(Call<MyRecoveryPlansAnsSaveBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!",
                        Toast.LENGTH_SHORT).show();
            }


        });
    }



    /**
     * Creates the dialog on first use and shows it again on later calls. It cannot be cancelled by
     * the user, so only enableUserInteraction closes it.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Cancels only a dialog that is showing, so callers may invoke it whether or not a request
     * started one.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    /**
     * Shows an app-titled alert that outside touches cannot close. What OK does depends on whether
     * text is the fill-option message.
     */
    private void showAlertDialog(final String text) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity()).create();

        alertDialog.setCanceledOnTouchOutside(false);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.new_app_name));

        // Setting Dialog Message
        alertDialog.setMessage(text);

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_launcher);

        // Setting OK Button
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Shows and then at once cancels the shared progress dialog, so it ends up hidden
                // before navigation starts.
                disableUserInteraction();
                enableUserInteraction();
                // Only the fill-option message simply dismisses. Any other text, including the
                // server's returnMessage, restarts UnityTabActivity on Home (comefrom "login") and
                // finishes the current activity.
                if (text.equalsIgnoreCase(getResources().getString(R.string.fiil_option))) {

                    dialog.dismiss();
                }else{

                    Intent i = new Intent(context, UnityTabActivity.class);
                    i.putExtra("comefrom", "login");
                    startActivity(i);
                    getActivity().finish();

                }
            }
        });

        // Showing Alert Message
        alertDialog.show();

        // The positive button exists only after show(), so the centring of its container has to
        // follow that call.
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        LinearLayout parent = (LinearLayout) okButton.getParent();
        parent.setGravity(Gravity.CENTER_HORIZONTAL);

        View spacer = parent.getChildAt(1);
    }

    /**
     * Shows the score result. OK routes by the caller stored in the arguments, and Detail opens
     * the Recovery Capital explanation.
     */
    private void showAlertAnotherDialog(final String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle(getResources().getString(R.string.new_app_name));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.ic_launcher);

        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaves the shared progress dialog hidden, as in showAlertDialog.
                disableUserInteraction();
                enableUserInteraction();

                // With no arguments, or a caller other than these two, OK only closes the alert
                // and the questionnaire stays on screen.
                if(bundle!=null) {
                    String comefrom = bundle.getString("comefrom");
                    if (comefrom.equalsIgnoreCase("EditProfileFragment")) {

                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        HomeFragment fragment = new HomeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("comefrom", "MyRecoveryPlansFragment");
                        fragment.setArguments(bundle);
                        transaction.replace(android.R.id.tabcontent, fragment, "HomeFragment");
                        transaction.commit();

                    } else if (comefrom.equalsIgnoreCase("SideNavMenuFragment")) {

                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        Fragment alternateFragment = new SideNavMenuFragment();
                        transaction.replace(android.R.id.tabcontent, alternateFragment, "SideNavMenuFragment");
                        ((UnityTabActivity) requireActivity()).showTabBar();
                        transaction.commit();
                    }
                }

            }
        });

        // The second button opens the detail dialog instead of navigating; its close icon then
        // goes to HomeFragment whatever the caller was.
        alertDialog.setButton2("Detail", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                showDetailDialog();

            }
        });

        alertDialog.show();
    }

    /**
     *  Show Detail Dialog
     */

    private void showDetailDialog() {

        // The user cannot cancel it, so the close icon is the only way out. It fills the window
        // width and is centred vertically.
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_detail_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();

        TextView txt_info=(TextView)dialog.findViewById(R.id.txt_info);
        // Android N and later take the flags overload of Html.fromHtml; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_info.setText(Html.fromHtml("</h2><p>Recovery Capital is the bank account of recovery.<br><br>" +
                            "        The aim is to build up the savings and get rid of the debts.<br><br>" +
                            "        And then use the savings to invest in your recovery future<br><br>" +
                            "        But the bank account here is not for money, it is relationships, skills, love , support, belonging, trust and hope.<br><br>" +
                            "    People with addiction who build Recovery Capital have better health outcomes.<br><br>" +
                            "    Create some goals now to help you build your Recovery Capital !</p>",
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_info.setText(Html.fromHtml("</h2><p>Recovery Capital is the bank account of recovery.<br><br>" +
                    "        The aim is to build up the savings and get rid of the debts.<br><br>" +
                    "        And then use the savings to invest in your recovery future.<br><br>" +
                    "        But the bank account here is not for money, it is relationships, skills, love , support, belonging, trust and hope.<br><br>" +
                    "    People with addiction who build Recovery Capital have better health outcomes.<br><br>" +
                    "    Create some goals now to help you build your Recovery Capital !</p>"));
        }

        ImageView imgCross = (ImageView) dialog.findViewById(R.id.imgCross);
        imgCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Goes to HomeFragment with comefrom "MyRecoveryPlansFragment", the same as the
                // EditProfileFragment path of the score dialog.
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                HomeFragment fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("comefrom", "MyRecoveryPlansFragment");
                fragment.setArguments(bundle);
                transaction.replace(android.R.id.tabcontent, fragment, "HomeFragment");
                transaction.commit();
            }
        });
    }

}
