/*
 * Shows the logged-in user's recovery capital plan as a form of four goal fields and five activity
 * fields, filled from and saved to the local database. When the view is created, init finds the
 * views and calls setData, which shows a first-visit tutorial and starts a background thread to
 * load the plan. Save starts a second thread that reads the fields into a bean and writes it. Both
 * threads send a string tag to the shared handler, which runs on the main thread, closes the
 * progress dialog and then either fills the fields or pops the back stack.
 */
package dalnenor.unity_better.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.MyRecoveryCapitalPlansBeans;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.util.ArrayList;

public class MyRecoveryCapitalPlansFragment extends Fragment implements View.OnClickListener {
    private ImageView ivBack;
    private RecyclerView rvListView;
    private TextView ivSubmit;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    private Context context;
    private ProgressDialog pgDialog;
    /**
     * Written by the load thread in setData and read by the handler once "get_success" arrives, so
     * the handler sees the loaded plan only after that message.
     */
    private MyRecoveryCapitalPlansBeans data;
    private EditText etGoal1, etGoal2, etGoal3, etGoal4;
    private EditText etActivity1, etActivity2, etActivity3, etActivity4, etActivity5;
    ArrayList<String> itemList = new ArrayList<>();
    SaveScreenPref saveScreenPref;
    GetSavedScreenPref getSavedScreenPref;

    // Receives the results of both the save and the load background threads
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Runs first for every tag, so the progress dialog also closes when a save or load
            // fails.
            enableUserInteraction();
            // Both threads always set obj, so toString never sees null here; "save_fail" and
            // "get_fail" match neither branch and only close the dialog.
            if (msg.obj.toString().equals("save_success")) {
                Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_SHORT).show();
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // The screen change comes from this immediate pop back to the previous entry; the
                // transaction committed on the next line holds no operations.
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.commit();
            } else if (msg.obj.toString().equals("get_success")) {
                // A null plan leaves the fields unchanged.
                if (data != null) {
                    etGoal1.setText(data.getGoal1Ans());
                    Log.d("mydata", data.getGoal1Ans());
                    etGoal2.setText(data.getGoal2Ans());
                    etGoal3.setText(data.getGoal3Ans());
                    etGoal4.setText(data.getGoal4Ans());
                    etActivity1.setText(data.getActivity1Ans());
                    etActivity2.setText(data.getActivity2Ans());
                    etActivity3.setText(data.getActivity3Ans());
                    etActivity4.setText(data.getActivity4Ans());
                    etActivity5.setText(data.getActivity5Ans());

                }
            }
        }
    };

    public MyRecoveryCapitalPlansFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_recovery_capital_plans, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the view because the preference and database helpers are built here, before
        // init runs.
        context = view.getContext();
        myPreference = new UnityPreference(context);
        database = new DatabaseHelper(context);
        init(view);
    }

    public void init(View v) {
        ivBack = v.findViewById(R.id.btnBack);
        ivSubmit = v.findViewById(R.id.tvbtnDone);
        rvListView = v.findViewById(R.id.listView);
        etGoal1 = v.findViewById(R.id.etGoal1);
        etGoal2 = v.findViewById(R.id.etGoal2);
        etGoal3 = v.findViewById(R.id.etGoal3);
        etGoal4 = v.findViewById(R.id.etGoal4);
        etActivity1 = v.findViewById(R.id.etActivity1);
        etActivity2 = v.findViewById(R.id.etActivity2);
        etActivity3 = v.findViewById(R.id.etActivity3);
        etActivity4 = v.findViewById(R.id.etActivity4);
        etActivity5 = v.findViewById(R.id.etActivity5);
        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.my_recovery_capital_plan);
        // The shared header button is relabelled "Save"; onClick treats it as the submit action.
        ivSubmit.setText("Save");
        ivBack.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            Methods.keyboardHide(getActivity());
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Going back replaces the tab content with the side menu instead of popping the back
            // stack.
            fragmentTransaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(), "SideNavMenuFragment");
            ((UnityTabActivity) requireActivity()).showTabBar();
            fragmentTransaction.commit();
        } else if (v.equals(ivSubmit)) {
            Methods.keyboardHide(getActivity());
            saveDataInDatabase();
        }
    }

    private void saveDataInDatabase() {
        // The dialog cannot be cancelled, which blocks edits while the worker thread reads the
        // field texts.
        disableUserInteraction();
        new Thread() {
            public void run() {
                Message m = Message.obtain();
                try {
                    MyRecoveryCapitalPlansBeans data = new MyRecoveryCapitalPlansBeans();
                    // The user id from preferences links the saved row to the logged-in user.
                    data.setLoginUserId(myPreference.getUserId());
                    data.setGoal1Ans(etGoal1.getText().toString().trim());
                    data.setGoal2Ans(etGoal2.getText().toString().trim());
                    data.setGoal3Ans(etGoal3.getText().toString().trim());
                    data.setGoal4Ans(etGoal4.getText().toString().trim());

                    data.setActivity1Ans(etActivity1.getText().toString().trim());
                    data.setActivity2Ans(etActivity2.getText().toString().trim());
                    data.setActivity3Ans(etActivity3.getText().toString().trim());
                    data.setActivity4Ans(etActivity4.getText().toString().trim());
                    data.setActivity5Ans(etActivity5.getText().toString().trim());

                    database.saveDataMyRecoveryCapitalPlan(data);
                    // Set only when the database call returns without throwing; any exception
                    // while building or saving the bean gives "save_fail".
                    m.obj = "save_success";
                } catch (Exception e) {
                    e.printStackTrace();
                    m.obj = "save_fail";
                }
                // Sent on both paths, so the handler always receives exactly one message per save.
                handler.sendMessage(m);
            }

            ;
        }.start();
    }

    private void setData() {
        saveScreenPref = new SaveScreenPref(getActivity());
        getSavedScreenPref = new GetSavedScreenPref(getActivity());

        // On the first visit the visited flag is stored and the tutorial text is shown, so later
        // visits hide the tutorial instead. Both branches show the progress dialog before the load
        // starts.
        if (getSavedScreenPref.getRecoveryCapitalPlanVisited()) {
            disableUserInteraction();
            ((UnityTabActivity) requireActivity()).hideTutorialScreen();
        } else {

            saveScreenPref.isRecoveryCapitalPlanVisited(true);
            disableUserInteraction();
            ((UnityTabActivity) requireActivity()).setTutorialScreen(getResources().getString(R.string.recory_capital_plan_ttrxt), false);
        }

        new Thread() {
            public void run() {
                Message m = Message.obtain();
                try {
                    // Assigns the shared field rather than a local variable, because the handler
                    // reads it. Any exception here, or in the log call below, gives "get_fail" and
                    // leaves the fields as they are.
                    data = database.getMyRecoveryCapitalPlan(myPreference.getUserId());
                    Log.d("dataL>>", data.getActivity2Ans());
                    m.obj = "get_success";
                } catch (Exception e) {
                    e.printStackTrace();
                    m.obj = "get_fail";
                }
                handler.sendMessage(m);
            }

            ;
        }.start();
    }

    private void disableUserInteraction() {
        // One dialog is created lazily and reused for every load and save; later calls only show
        // it again.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Does nothing when no dialog was created yet or it is already hidden.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private void showAlertDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Showing and then cancelling the progress dialog means the Ok button always ends
                // with no progress dialog on screen.
                disableUserInteraction();
                enableUserInteraction();
            }
        });
        dialog.show();
    }
}
