/*
 * Loads two things when its view is made: one page of recovery voices and the strip of followed
 * users. They arrive through three different clients: an AsyncTask with a listener for the feed,
 * Retrofit for the strip, and Volley for the likes dialog. The lists and page counters are fields,
 * so they outlive the view; coming back from the back stack rebuilds the view but fetches again
 * only when the feed is empty or setHitServiceAgain was called. Every navigation replaces
 * android.R.id.tabcontent and adds the back-stack entry "HomeFragment", which is how those returns
 * happen.
 */
package dalnenor.unity_better.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.HomeStatusAdapter;
import dalnenor.unity_better.adapter.LikesListAdapter;
import dalnenor.unity_better.bean.DataLeaderScoreBoardBean;
import dalnenor.unity_better.bean.RecoveryVoiceBean;
import dalnenor.unity_better.callbacklistners.HomeStatusCallBack;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetReceoveryVoiceAsyncHome;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Home tab: a strip of the people the user follows with their scores (the first cell adds a
 * post), and the recovery voices feed below, paged. "Menu" opens the side menu. Arguments are
 * optional; a "state" of 0 is the first visit, which shows the tutorial.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeStatusCallBack {
	private UnityPreference myPreference;
	private Context context;
	private TextView btnMenu, btnMyProfile, tvEmpty;
	private ListView listView;
	private RecyclerView rvStatus;
	/**
	 * Holds every loaded voice across all pages, in server order; VoiceAdapter reads it directly.
	 */
	private List<RecoveryVoiceBean> listRecVoice = new ArrayList<RecoveryVoiceBean>();
	/**
	 * Index 0 is always the null "Add post" placeholder, and user i sits at position i + 1.
	 */
	private List<DataLeaderScoreBoardBean.Datum> statusList = new ArrayList<DataLeaderScoreBoardBean.Datum>();
	private VoiceAdapter voiceAdapter = new VoiceAdapter();
	/**
	 * pageNo counts pages already loaded, so the next request asks for pageNo + 1. totalCount is
	 * the server total, set through setTotalCount.
	 */
	private int pageNo = 0, totalCount;
	private final String limit = "20";
	/**
	 * hitService forces a fresh load on the next onCreateView; loading blocks a second page
	 * request while one is pending.
	 */
	private boolean hitService, loading;
	/**
	 * Created on the first likes request and stopped in onDestroy.
	 */
	private RequestQueue likesQueue;

	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_tab_screen, container, false);
		context = view.getContext();
		myPreference = new UnityPreference(context);
		btnMenu = (TextView) view.findViewById(R.id.btnMenu);
		btnMyProfile = (TextView) view.findViewById(R.id.btnMyProfile);
		tvEmpty = (TextView) view.findViewById(R.id.empty_list_item);
		listView = (ListView) view.findViewById(R.id.listView);
		rvStatus = (RecyclerView) view.findViewById(R.id.rvStatus);
		((TextView) view.findViewById(R.id.tvTitle)).setText("Home");
		btnMenu.setOnClickListener(this);
		btnMyProfile.setOnClickListener(this);
		// Horizontal, so the followed users scroll sideways across the strip.
		rvStatus.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		listView.setAdapter(voiceAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Near the end of the list, the next page is fetched while more remain.
				if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& listRecVoice.size() < totalCount) {
					// onScroll fires many times, and the loading flag lets only one request out.
					// With totalCount 45 and a limit of 20, pages 2 and 3 are fetched; after page
					// 3 the list holds 45, which is not below 45, so paging stops. A totalCount of
					// 0 never pages past the first request.
					loadVoices();
				}
			}
		});

		// A forced reload resets the counters and clears the list first, so page 1 replaces the
		// old items rather than being appended to them.
		if (hitService || listRecVoice.isEmpty()) {
			hitService = false;
			pageNo = 0;
			totalCount = 0;
			listRecVoice.clear();
			loadVoices();
		}
		// The strip is fetched again on every view creation, whether or not the feed was kept.
		loadStatus();
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Once, when attached: the view is made again each time the back stack brings this screen back.
		if (getArguments() != null && getArguments().getInt("state", 1) == 0) {
			((UnityTabActivity) requireActivity()).setTutorialScreen(
					"Welcome to Better. Share how you are doing, and open the menu to find meetings, friends and help.", true);
		}
	}

	@Override
	public void onResume() {
		// Selects the Home tab and shows the tab bar again after screens that hid it, such as
		// CreateClassifiedFragment.
		super.onResume();
		((UnityTabActivity) requireActivity()).setTabSelected(0);
		((UnityTabActivity) requireActivity()).showTabBar();
	}

	@Override
	public void onClick(View v) {
		// Both buttons push a screen onto the back stack, so back returns here.
		if (v.equals(btnMenu)) {
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(), "SideNavMenuFragment");
			transaction.addToBackStack("HomeFragment");
			transaction.commit();
		} else if (v.equals(btnMyProfile)) {
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, new MeProfileFragment(), "MeProfileFragment");
			transaction.addToBackStack("HomeFragment");
			transaction.commit();
		}
	}

	/**
	 * Called by CommentFragment after a comment was sent, so the feed is reloaded when this screen
	 * shows again.
	 */
	public void setHitServiceAgain() {
		hitService = true;
	}

	/**
	 * Called by GetReceoveryVoiceAsyncHome with the number of voices on the server.
	 */
	public void setTotalCount(int count) {
		totalCount = count;
	}

	private void loadVoices() {
		// Set before the request so the scroll listener cannot start another one before this
		// result arrives.
		loading = true;
		new GetReceoveryVoiceAsyncHome(voiceListener, this).execute(String.valueOf(myPreference.getUserId()),
				String.valueOf(pageNo + 1), limit, "home");
	}

	private final GetReceoveryVoiceAsyncHome.GetRecoveryVoiceNotification voiceListener = new GetReceoveryVoiceAsyncHome.GetRecoveryVoiceNotification() {
		@Override
		public void setNotification(List<RecoveryVoiceBean> list) {
			// Cleared before the isAdded check, so a result that lands after the fragment detached
			// does not block later paging.
			loading = false;
			if (!isAdded()) {
				return;
			}
			// A null list leaves pageNo where it was, so the next scroll to the end asks for the
			// same page again.
			if (list != null) {
				pageNo++;
				listRecVoice.addAll(list);
				voiceAdapter.notifyDataSetChanged();
			}
			tvEmpty.setVisibility(listRecVoice.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * The strip's first cell is the "Add post" cell, which HomeStatusAdapter draws without an item,
	 * so the list starts with a null placeholder.
	 */
	private void loadStatus() {
		// A new Retrofit instance is built on each call; only page 1 with the same limit of 20 is
		// requested for the strip.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("http://admin.app.example//AppDev/UService.asmx/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		retrofit.create(APIService.class).getLeaderBoardScoreList("" + myPreference.getUserId(), "1", limit, "home")
				.enqueue(new Callback<DataLeaderScoreBoardBean>() {
					@Override
					public void onResponse(Call<DataLeaderScoreBoardBean> call, Response<DataLeaderScoreBoardBean> response) {
						if (!isAdded()) {
							return;
						}
						// The whole list is rebuilt rather than appended to, and the placeholder
						// is put back first to keep index 0 for the "Add post" cell.
						statusList.clear();
						statusList.add(null);
						DataLeaderScoreBoardBean body = response.body();
						if (body != null && body.getData() != null) {
							statusList.addAll(body.getData());
						}
						rvStatus.setAdapter(new HomeStatusAdapter(context, statusList, HomeFragment.this));
					}

					@Override
					public void onFailure(Call<DataLeaderScoreBoardBean> call, Throwable t) {
						// On failure the strip still gets its "Add post" cell, with no users after
						// it.
						if (isAdded()) {
							statusList.clear();
							statusList.add(null);
							rvStatus.setAdapter(new HomeStatusAdapter(context, statusList, HomeFragment.this));
						}
					}
				});
	}

	@Override
	public void onHomeStatusUserData(int userId) {
		// HomeStatusAdapter calls this with the tapped user's id; the profile screen receives both
		// ids as strings.
		FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
		OtherUserProfileFragment fragment = new OtherUserProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fromWhere", "HomeFragment");
		bundle.putString("loginUserId", "" + myPreference.getUserId());
		bundle.putString("otherUserId", "" + userId);
		fragment.setArguments(bundle);
		transaction.replace(android.R.id.tabcontent, fragment, "OtherUserProfileFragment");
		transaction.addToBackStack("HomeFragment");
		transaction.commit();
	}

	private void openComments(int pos) {
		RecoveryVoiceBean voice = listRecVoice.get(pos);
		FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
		CommentFragment fragment = new CommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fromWhere", "HomeRecoveryVoice");
		bundle.putString("imageUrl", voice.getImageUrl());
		bundle.putString("timestamp", voice.getTimeStamp());
		bundle.putString("lastFeed", voice.getFeedText());
		// The voice is passed whole under both "data" and "object", and its main fields are also
		// passed as separate strings.
		bundle.putInt("position", pos);
		bundle.putString("userImage", voice.getUserImageUrl());
		bundle.putString("userName", voice.getUserName());
		bundle.putSerializable("data", voice);
		bundle.putString("feedId", voice.getFeedId() + "");
		bundle.putSerializable("object", voice);
		fragment.setArguments(bundle);
		transaction.replace(android.R.id.tabcontent, fragment, "CommentFragment");
		transaction.addToBackStack("HomeFragment");
		transaction.commit();
	}

	/**
	 * Lists who liked a voice, from GetFeedLikeList, in a dialog.
	 */
	private void showLikes(int feedId) {
		final Dialog dialog = new Dialog(context);
		final RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		dialog.setTitle("People Who Liked");
		dialog.setContentView(recyclerView);
		// The dialog opens empty and is filled when the response arrives; on error it stays empty
		// and a toast is shown.
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, "http://admin.example//AppDev/UService.asmx/GetFeedLikeList",
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						// Gson returns null for an empty body, and the data array may be absent,
						// so both cases leave dataList empty.
						MyPojo myPojo = new Gson().fromJson(json, MyPojo.class);
						List<Data> dataList = new ArrayList<Data>();
						if (myPojo != null && myPojo.getData() != null) {
							dataList.addAll(Arrays.asList(myPojo.getData()));
						}
						recyclerView.setAdapter(new LikesListAdapter(context, dataList, HomeFragment.this));
					}
				}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "Unable to load", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Sent as the POST form body; only the first page of likers, up to the limit, is
				// asked for.
				Map<String, String> params = new HashMap<String, String>();
				params.put("FeedId", String.valueOf(feedId));
				params.put("Page", "1");
				params.put("Limit", limit);
				return params;
			}
		};
		// Built from the application context so the queue does not keep a reference to the
		// activity.
		if (likesQueue == null) {
			likesQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		likesQueue.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue drops any pending likes request, so its listener does not run on a
		// destroyed fragment.
		if (likesQueue != null) {
			likesQueue.stop();
			likesQueue = null;
		}
	}

	private class VoiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listRecVoice.size();
		}

		@Override
		public Object getItem(int position) {
			return listRecVoice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field and both click listeners are set again on each
			// bind; a reused row then acts on its current voice and never on an earlier one.
			View row = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.home_voice_row, parent, false);
			final RecoveryVoiceBean voice = listRecVoice.get(position);
			((TextView) row.findViewById(R.id.tvUserName)).setText(voice.getUserName());
			((TextView) row.findViewById(R.id.tvFeedText)).setText(voice.getFeedText());
			((TextView) row.findViewById(R.id.tvTime)).setText(voice.getTimeStamp());
			TextView tvLikes = (TextView) row.findViewById(R.id.tvLikes);
			TextView tvComments = (TextView) row.findViewById(R.id.tvComments);
			tvLikes.setText(voice.getLikes() + " Likes");
			tvComments.setText(voice.getComment() + " Comments");
			// Likes open a dialog in place, while comments navigate away to CommentFragment.
			tvLikes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLikes(voice.getFeedId());
				}
			});
			tvComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openComments(position);
				}
			});
			return row;
		}
	}
}
