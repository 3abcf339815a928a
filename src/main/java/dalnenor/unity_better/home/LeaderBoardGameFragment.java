/*
 * Shows a paged leaderboard of game scores fetched over Retrofit and lets the user open a score
 * sheet or another user's profile from it. Each time the fragment resumes it clears the shared
 * list, resets the page counter and requests page one. Each response is appended to the same list,
 * which backs the adapter. When the user drags the list to its last item, the scroll listener
 * bumps the page counter and requests the next page. A single lazily created progress dialog
 * blocks input while a request is in flight.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.LeaderBoardGameAdapter;
import dalnenor.unity_better.bean.DataLeaderScoreBoardBean;
import dalnenor.unity_better.callbacklistners.HomeStatusCallBack;
import dalnenor.unity_better.database.DatabaseHelper;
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
 * Serves as the click listener for its own back and score-sheet views, and is passed to the
 * adapter as the HomeStatusCallBack, so row taps come back to onHomeStatusUserData.
 */
public class LeaderBoardGameFragment extends Fragment implements View.OnClickListener, HomeStatusCallBack {

    private ImageView ivBack;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    private Context context;
    private TextView tvcalsheet;
    /**
     * Zero-based page index; the request sends pageNoStatus + 1, so 0 asks for page "1".
     */
    private int pageNoStatus = 0;
    private ProgressDialog pgDialog;
    LeaderBoardGameAdapter leaderBoardGameAdapter;
    /**
     * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged is
     * enough to show a new page.
     */
    private List<DataLeaderScoreBoardBean.Datum> datumList = new ArrayList<>();
    private RecyclerView rvListView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set only when a drag starts and cleared as soon as a page load is triggered, so one drag to
     * the end asks for at most one extra page.
     */
    private boolean isScrolling = false;
    private int currentItems, totalItems, scrollOutItems = 0;
    private LinearLayout llempty_list_item;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before the view exists; init assigns fresh instances again each time a view is
        // created.
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leader_board_game, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        this.context = root.getContext();
        this.init(root);
    }

    public void init(View mView) {
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ivBack = mView.findViewById(R.id.btnBack);
        rvListView = (RecyclerView) mView.findViewById(R.id.listView);
        tvcalsheet = mView.findViewById(R.id.tvcalsheet);
        llempty_list_item = mView.findViewById(R.id.llempty_list_item);
        TextView tvTitle = mView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.leader_board_game);
        TextView btnDone = mView.findViewById(R.id.tvbtnDone);
        btnDone.setVisibility(View.GONE);
        this.myPreference = new UnityPreference(requireActivity());
        this.database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        tvcalsheet.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        // Every resume, including a return from the web view or a profile pushed on the back
        // stack, discards loaded pages and reloads from page one.
        datumList.clear();
        pageNoStatus = 0;
        setFollowerData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // This transaction is not added to the back stack, so the side menu replaces this
            // screen outright, and the tab bar hidden in onResume is shown again.
            fragmentTransaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(), "SideNavMenuFragment");
            ((UnityTabActivity) requireActivity()).showTabBar();
            fragmentTransaction.commit();
        } else if (v.equals(tvcalsheet)) {
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere","leadergame");
            bundle.putString("title","Leader Board Games");
            bundle.putString("url","http://app.example/scoresheet.html");
            webViewFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            // Pushed on the back stack, so Back returns here, and onResume then reloads the
            // leaderboard.
            fragmentTransaction.addToBackStack("LeaderBoardGameFragment");
            fragmentTransaction.commit();
        }
    }

    private void disableUserInteraction() {
        // One non-cancelable dialog is created on first use and reused for every later request.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Only a dialog that is currently showing is cancelled, so calling this with no dialog or
        // a hidden one does nothing.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private void showAlertDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                disableUserInteraction();
                enableUserInteraction();
            }
        });
        alertDialog.show();
    }

    private void setFollowerData() {
        disableUserInteraction();
        // A new Retrofit client and service are built on every page request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://admin.app.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        // Arguments are the user id, the page number and a page size of "20"; on the third page
        // pageNoStatus is 2, so "3" is sent.
        Call<DataLeaderScoreBoardBean> dataLeaderBoardCall = service.getLeaderBoardScoreList("" + myPreference.getUserId(), String.valueOf(pageNoStatus + 1), "20", "");
        dataLeaderBoardCall.enqueue(new Callback<DataLeaderScoreBoardBean>() {
            @Override
            public void onResponse(Call<DataLeaderScoreBoardBean> call, Response<DataLeaderScoreBoardBean> response) {
                enableUserInteraction();
                DataLeaderScoreBoardBean body = response.body();
                // A missing body adds nothing, and the check below then decides between the empty
                // placeholder and a refresh.
                if (body != null) {
                    datumList.addAll(body.getData());
                }
                // The placeholder is shown only when no page has produced any rows.
                if (datumList.isEmpty()) {
                    llempty_list_item.setVisibility(View.VISIBLE);
                } else {
                    setLeaderBoardGameStatusAdapterData();
                }
            }

            @Override
            public void onFailure(Call<DataLeaderScoreBoardBean> call, Throwable t) {
                enableUserInteraction();
                // Any transport or conversion failure shows the empty placeholder and a short
                // toast, whatever pages are already on screen.
                llempty_list_item.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLeaderBoardGameStatusAdapterData() {
        // Once the adapter is attached, later pages only need a refresh; this also keeps further
        // scroll listeners from being added.
        if (leaderBoardGameAdapter != null && rvListView.getAdapter() == leaderBoardGameAdapter) {
            leaderBoardGameAdapter.notifyDataSetChanged();
            return;
        }
        leaderBoardGameAdapter = new LeaderBoardGameAdapter(getContext(), datumList, this);
        rvListView.setLayoutManager(linearLayoutManager);
        rvListView.setNestedScrollingEnabled(false);
        rvListView.setAdapter(leaderBoardGameAdapter);
        // Registered only when a new adapter is attached, right after the first non-empty response
        // for this view.
        rvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = linearLayoutManager.getChildCount();
                totalItems = linearLayoutManager.getItemCount();
                scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();
                // load the next page once the user has scrolled to the end of the list
                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                    pageNoStatus++;
                    setFollowerData();
                }
            }

        });
    }

    @Override
    public void onHomeStatusUserData(int position) {
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        OtherUserProfileFragment otherUserProfileFragment = new OtherUserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromWhere", "LeaderBoardGameFragment");
        bundle.putString("loginUserId", "" + myPreference.getUserId());
        // The int the adapter reports is sent as the other user's id, converted to a string.
        bundle.putString("otherUserId", "" + position);
        otherUserProfileFragment.setArguments(bundle);
        fragmentTransaction.replace(android.R.id.tabcontent, otherUserProfileFragment, "OtherUserProfileFragment");
        fragmentTransaction.addToBackStack("LeaderBoardGameFragment");
        fragmentTransaction.commit();
    }
}
