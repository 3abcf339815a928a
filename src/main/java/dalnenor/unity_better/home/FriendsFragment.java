/*
 * Shows a paged feed of status posts with like, comment, profile, delete and zoom actions, and can
 * switch the same list to a filtered list of users who can be followed or unfollowed. onAttach
 * requests the first feed page, and gmListener appends each page or replaces the list on a
 * refresh, then builds or refreshes RecoveryVoiceAdapter. Binding the last row in getView asks for
 * the next page until pageNo times limit reaches totalCount. Like and follow calls run on plain
 * threads and post "Kind@#position" strings to main-thread handlers, which update the beans. While
 * resumed, a timer shows a random image from a banner folder every five seconds.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.ZoomableImageActivity;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.bean.RecoveryVoiceBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetFilterUsersDataAsyn;
import dalnenor.unity_better.webservices.GetNearByAync;
import dalnenor.unity_better.webservices.GetReceoveryVoiceAsync;
import dalnenor.unity_better.webservices.NetworkManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons and the banner; onClick tells them apart by
 * comparing the clicked view with each field.
 */
public class FriendsFragment extends Fragment implements OnClickListener {
	/**
	 * Created on first use by disableUserInteraction and then reused; it stays up from the start
	 * of a web call until the matching listener or handler cancels it.
	 */
	private ProgressDialog pgDialog;
	private Context context;
	/**
	 * Backing list for RecoveryVoiceAdapter, which reads this field on every call, so a refresh
	 * can assign a new list here and a notifyDataSetChanged is enough.
	 */
	private List<RecoveryVoiceBean> listRecVoice = new ArrayList<RecoveryVoiceBean>();
	private RecoveryVoiceAdapter mRecoveryVoiceAdapter;
	private ImageView btnBack,imgBanner,btnSearchParameter,btnSearch;
	private TextView btnStatus;
	private ListView listView;
	/**
	 * Set by setHitServiceAgain; when true, the next onCreateView reloads page one and gmListener
	 * replaces the list instead of appending, then clears the flag.
	 */
	private boolean hitService;
	private UnityPreference myPreference;
	/**
	 * Number of feed pages loaded so far; each request asks for pageNo + 1, so the first request
	 * is page 1.
	 */
	private int pageNo = 0;
	/**
	 * Page size kept as a string because it is sent as a request value; the paging checks parse it
	 * to 20.
	 */
	private String limit = "20";
	/**
	 * Total item count used by both adapters' paging checks; the feed path keeps only the first
	 * nonzero value, while the near-by listener and a successful delete overwrite it.
	 */
	private int totalCount;
	/**
	 * Guard flags that stop duplicate page requests, because getView for the last row can run many
	 * times before the page arrives.
	 */
	private boolean isLoadingPage;
	private boolean isLoadingNearBy;
	private ImageLoader2 imageloader;
	private LinearLayout loadMore;
	private ViewGroup footerContent;
	ArrayList<String> bannerPaths = new ArrayList<String>();
	File[] listFile;
	/**
	 * position is the rotating lower bound for the banner pick and randomPos is the chosen file
	 * index; both are only used by mHandler.
	 */
	private int position, randomPos;
	private boolean isShowBanner;
	ReadPref readpref;
	private LayoutInflater mLayoutInflater;
	private Timer recieverTimer;
	/**
	 * The banner timer fires immediately and then every 5000 ms.
	 */
	private final int DELAY = 0, PERIOD = 5000;
	private Handler mHandler;
	String bannerUrl;
	/**
	 * Near-by pages loaded so far, with the same role for the user list that pageNo has for the
	 * feed.
	 */
	int page = 0;
	private NearByAdapter mNearByAdapter;

	/**
	 * Filter values stored by setSearchData and sent with every filter request; the radius
	 * defaults to "15000".
	 */
	private String searchName = "", searchLat, searchLong,searchRadius="15000";
	private int searchGender, searchMinAge, searchMaxAge, searchType = 3;

	private List<NearByUserBean> listNearBy = new ArrayList<NearByUserBean>();

	private TextView tvTitle,tvTemp;

	private LoginUserTutorialState mLTutorialState;
	private DatabaseHelper database;

	/**
	 * isSearchServiceCall makes the next onCreateView run the filter request; gmListener1 clears
	 * it together with isBlockUserCall.
	 */
	private boolean isSearchServiceCall,isBlockUserCall;

    private String searchFellowship;

	/**
	 * Requires arguments holding an int "state": 0 shows the tutorial text, and any other value
	 * shows the progress dialog, which gmListener closes when the first page arrives.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		database = new DatabaseHelper(getActivity());
		mLTutorialState = database.getUserTutorialState(myPreference.getUserId());
		new ReadPref(getActivity());
		Log.e("getArguments().getInt",""+getArguments().getInt("state"));
		if(getArguments().getInt("state")==0){
			((UnityTabActivity)requireActivity()).setTutorialScreen(getResources().getString(R.string.friends_ttrxt),false);
		}else{
		    disableUserInteraction();
		}
        // First feed request: pageNo is still 0 here, so it asks for page 1 with 20 items.
        new GetReceoveryVoiceAsync(gmListener, this).execute(myPreference.getUserId() + "", String.valueOf(pageNo + 1), limit);
	}

	/**
	 * Builds the list view each time the fragment comes back from the back stack, so it reattaches
	 * the loaded feed and runs any refresh or search that was marked while the fragment was away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.friends_following, container, false);
		// Kept for addFooter and for both adapters, which inflate their rows with it.
		mLayoutInflater=inflater;
		context = view.getContext();
		listView = (ListView) view.findViewById(R.id.listView);
		tvTemp = (TextView) view.findViewById(R.id.tempView);
		btnStatus = (TextView) view.findViewById(R.id.tvbtnDone);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
		btnSearchParameter = (ImageView) view.findViewById(R.id.btnSearchParameter);
		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
		imageloader = new ImageLoader2(context);
		myPreference = new UnityPreference(context);

		listView.setDivider(null);
		// The footer is added before any setAdapter call, because on older Android versions
		// ListView accepts footer views only before an adapter is set.
		addFooter();
		// A view made again (back from a status or the comments) shows the loaded feed.
		if (mRecoveryVoiceAdapter != null) {
			listView.setAdapter(mRecoveryVoiceAdapter);
		}
		btnBack.setOnClickListener(this);
		// Refresh requested by setHitServiceAgain: pageNo goes back to 0 so the request asks for
		// page 1, and isLoadingPage blocks getView from asking for another page until the reload
		// returns.
		if (hitService) {
			enableUserInteraction();
			pageNo = 0;
			isLoadingPage = true;
			new GetReceoveryVoiceAsync(gmListener, this).execute(myPreference.getUserId() + "", String.valueOf(pageNo + 1), limit);
		}
		// Search requested by setSearchData: the near-by list and page counter start fresh, and
		// the dialog stays up until gmListener1 returns. The values are sent as user id, gender,
		// min age, max age, radius, name, lat, long, page, limit and fellowship.
		if (isSearchServiceCall) {
			page=0;
			listNearBy.clear();
			disableUserInteraction();
			new GetFilterUsersDataAsyn( gmListener1, context).execute( myPreference.getUserId() + "", String.valueOf(searchGender), String.valueOf(searchMinAge),
					 String.valueOf(searchMaxAge), String.valueOf(searchRadius),searchName, searchLat,
					 searchLong,String.valueOf(page + 1), String.valueOf(limit), searchFellowship);

		}

		btnStatus.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		btnSearchParameter.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		return view;

	}

    /**
     * Turns a "yyyy-MM-dd hh:mm:ss a" timestamp (12-hour clock with AM/PM marker) into its largest
     * nonzero unit. For example, 90,061,000 ms gives 1 day, 1 hour, 1 min and 1 sec, and returns
     * "1 Day ago". A gap under one second returns "0 Sec ago". A future timestamp, or one that
     * fails to parse, returns an empty string.
     */
    private String getDaysRecovery(String startDate) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

			long difference = System.currentTimeMillis() - sdf.parse(startDate).getTime();
			if (difference > 0) {
				// Integer division peels off each unit; the modulo keeps hours below 24 and
				// minutes and seconds below 60.
				int elapsedDays = (int) (difference / (1000*60*60*24));
				int elapsedHours = (int) (difference / (1000*60*60) % 24);
				int elapsedMinutes = (int) (difference / (1000*60) % 60);
				int elapsedSeconds = (int) ((difference / 1000) % 60);

				List<String> list = new ArrayList<String>();
				if (elapsedDays > 0) {
					list.add(String.valueOf(elapsedDays) + " Day");
				}
				if (elapsedHours > 0) {
					list.add(String.valueOf(elapsedHours) + " Hour");
				}
				if (elapsedMinutes > 0) {
					list.add(String.valueOf(elapsedMinutes) + " Min");
				}
				if (elapsedSeconds > 0) {
					list.add(String.valueOf(elapsedSeconds) + " Sec");
				}

				// Only the first entry is used, so the largest unit wins and the unit names never
				// take a plural, as in "3 Day ago".
				String valueTime = list.size() > 0 ? list.get(0) : "";
				valueTime = valueTime == "" ? "0 Sec" : valueTime;
				return valueTime + " ago";
			} else {
				return "";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends the like request for the post at pos; the server toggles the like and reports which
	 * way it went. The request runs on a new thread because Android forbids network calls on the
	 * main thread, and the result goes back to handler as a Message.
	 */
	private void setLike(String feedId,int pos)
	{
		disableUserInteraction();
		new Thread() {
			public void run() {
				// The default text makes a null response, an unknown ErrCode or an exception all
				// land in the handler's error toast.
				Message m = Message.obtain();
				m.obj = "net_connection_error";
				try {
					List<NameValuePair> parametersList = new ArrayList<NameValuePair>(2);
					parametersList.add(new BasicNameValuePair("UserID", myPreference.getUserId() + ""));
					parametersList.add(new BasicNameValuePair("FeedID", listRecVoice.get(pos).getFeedId()+""));
					Logger.e("Parameters:" + parametersList.toString() + "URL"  + "http://admin.service.example//ServiceDev/UService.asmx/LikeOnFeed");
					String responseWS = NetworkManager
							.networkHitForUser("http://admin.service.example//ServiceDev/UService.asmx/LikeOnFeed", parametersList);
					if (responseWS != null) {

						JSONObject strJson=new JSONObject(responseWS);
						int errorCode = strJson.getInt("ErrCode");
						// ErrCode 0 means now liked and 2 means now unliked; the position travels
						// after the "@#" separator so the handler knows which row to change.
						if (errorCode == 0) {
							m.obj = "Like@#" + pos;
						}else if(errorCode == 1 ){
							m.obj = "No Operation Performed";
						}else if(errorCode == 2 ){
							m.obj = "Unlike@#" + pos;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					m.obj = "net_connection_error";
				}
				handler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment, where the list and adapter can be touched. "Like@#3" splits into "Like" and
	 * "3", which marks row 3 liked and adds one to its like count locally.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			if (pgDialog != null && pgDialog.isShowing()) {
				pgDialog.cancel();
			}
			String strMsg = msg.obj.toString();
			String[] arr = strMsg.split("@#");
			if(arr[0].equals("Like"))
			{
				listRecVoice.get(Integer.parseInt(arr[1])).setLike(true);
				listRecVoice.get(Integer.parseInt(arr[1])).setLikes(listRecVoice.get(Integer.parseInt(arr[1])).getLikes()+1);
				mRecoveryVoiceAdapter.notifyDataSetChanged();
			}
			else if(arr[0].equals("Unlike"))
			{
				listRecVoice.get(Integer.parseInt(arr[1])).setLike(false);
				listRecVoice.get(Integer.parseInt(arr[1])).setLikes(listRecVoice.get(Integer.parseInt(arr[1])).getLikes()-1);
				mRecoveryVoiceAdapter.notifyDataSetChanged();
			}
			else if(arr[0].equals("No Operation Performed"))
			{
				Toast.makeText(context, "No Operation Performed", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Binds feed rows and also drives paging: binding the last row starts the next page request.
	 */
	private class RecoveryVoiceAdapter extends BaseAdapter {
		private View view;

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
			return 0;
		}

		/**
		 * Reuses convertView when one is given, but looks up every child view on each bind; each
		 * click listener is rebuilt and reads the row index from the view's tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				view = convertView;
			} else {
				LayoutInflater mInflater = mLayoutInflater;
				view = mInflater.inflate(R.layout.friendsstatusrow,
						null, false);
			}
			RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.statusbyprof_main_layout1);
			RoundedImageView userImage = (RoundedImageView) view
					.findViewById(R.id.image);
			SimpleDraweeView statusImage = (SimpleDraweeView) view
					.findViewById(R.id.iv_status);
			TextView feedTextView = (TextView) view
					.findViewById(R.id.tv_status);
			TextView timeView = (TextView) view.findViewById(R.id.tv_time);
			TextView likeDislikeView = (TextView) view
					.findViewById(R.id.tv_Like);
			TextView commentView = (TextView) view
					.findViewById(R.id.tv_comment);
			TextView likeView = (TextView) view
					.findViewById(R.id.tv_img_Like);
			TextView cmntView = (TextView) view
					.findViewById(R.id.tv_img_comment);
			TextView userName = (TextView) view
					.findViewById(R.id.tvUserName);
			ImageView ivDelete = (ImageView) view
					.findViewById(R.id.ivDelete);
			// The delete icon appears only on posts whose user id matches the logged-in user.
			if(myPreference.getUserId()==listRecVoice.get(position).getUserId())
			{
				ivDelete.setVisibility(View.VISIBLE);
			}
			else
			{
				ivDelete.setVisibility(View.GONE);
			}
			feedTextView.setMaxLines(2);
			feedTextView.setEllipsize(TextUtils.TruncateAt.END);
			// Example with limit 20 and totalCount 45: after page 1, 20 < 45 shows the loading
			// footer and loads more; after page 2, 40 < 45 loads again; after page 3, 60 is not
			// below 45, so the footer is cleared.
			if (position == listRecVoice.size() - 1) {

				if ((pageNo * Integer.parseInt(limit)) < totalCount) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb();
				} else {
					loadMore.removeAllViews();
				}
			} else {
				// On other rows the footer is cleared once pageNo reaches totalCount / limit - 1
				// in integer division; for example, with 60 items that happens when pageNo is 2.
				if (pageNo == totalCount / Integer.parseInt(limit) - 1) {
					loadMore.removeAllViews();
				}
			}
			// An empty image URL falls back to the bundled profile picture.
			if (listRecVoice.get(position).getUserImageUrl().length() > 0)
				imageloader.DisplayBanner(listRecVoice.get(position)
						.getUserImageUrl(), userImage, 150, 150);
			else
				userImage.setImageBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.profile_picture));
			userName.setText(listRecVoice.get(position).getUserName());
            // Even and odd rows get alternating backgrounds.
            if(position%2==0){
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
            }else{
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
            }
			// The status image is shown only for posts with an image URL; the drawee view loads it
			// from that URI.
			if (listRecVoice.get(position).getImageUrl().length() > 0) {
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setImageURI((listRecVoice.get(position)
						.getImageUrl()));
			} else {
				statusImage.setVisibility(View.GONE);
			}
			feedTextView.setText(listRecVoice.get(position).getFeedText());
			if(listRecVoice.get(position).getTimeStamp().length() > 0)
				timeView.setText(" "+getDaysRecovery(listRecVoice.get(position).getTimeStamp()));

			// The label names the action the next tap performs, so a liked post shows "Unlike".
			if(listRecVoice.get(position).isLike())
			{
				likeDislikeView.setText("Unlike");
				likeDislikeView.setTag(position);
			}
			else
			{
				likeDislikeView.setText("Like");
				likeDislikeView.setTag(position);
			}
			likeView.setText(" "+listRecVoice.get(position)
					.getLikes());// set Likes
			cmntView.setText(" "+listRecVoice.get(position)
					.getComment());// set commnts
			likeView.setTag(position);// like
			// Tapping the like count and tapping the like label both call setLike, which toggles
			// the like on the server.
			likeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag()
							.toString());
					setLike(listRecVoice.get(pos).getFeedId()+"",
							pos);
				}
			});
			commentView.setTag(position);
			likeDislikeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag()
							.toString());
					setLike(listRecVoice.get(pos).getFeedId()+"",
							pos);
				}
			});
			cmntView.setTag(position);
			// Tapping the comment count or the comment label opens CommentFragment with the same
			// bundle keys; the "FriendsFragment" back-stack entry brings the user back here, where
			// onCreateView reattaches the existing adapter.
			cmntView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag()
							.toString());
					FragmentTransaction transaction = requireActivity()
							.getSupportFragmentManager()
							.beginTransaction();
					CommentFragment myFragment = new CommentFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "RecoveryVoice");
					bundle.putString("imageUrl", listRecVoice
							.get(pos).getImageUrl());
					bundle.putString("timestamp", listRecVoice
							.get(pos).getTimeStamp());
					bundle.putString("lastFeed", listRecVoice
							.get(pos).getFeedText());
					bundle.putInt("position", pos);
					bundle.putString("userImage", listRecVoice
							.get(pos).getUserImageUrl());
					bundle.putString("userName", listRecVoice
							.get(pos).getUserName());
					// The bean is put in the bundle twice, under "data" and under "object".
					bundle.putSerializable("data",
							(Serializable) listRecVoice.get(pos));
					bundle.putString("feedId", listRecVoice
							.get(pos).getFeedId() + "");
					bundle.putSerializable("object",
							(Serializable) listRecVoice.get(pos));

					myFragment.setArguments(bundle);
					transaction
							.replace(android.R.id.tabcontent,
									myFragment, "CommentFragment");
					transaction.addToBackStack("FriendsFragment");
					transaction.commit();
				}
			});

			commentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag()
							.toString());
					FragmentTransaction transaction = requireActivity()
							.getSupportFragmentManager()
							.beginTransaction();
					CommentFragment myFragment = new CommentFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "RecoveryVoice");

					bundle.putInt("position", pos);
					bundle.putSerializable("data",
							(Serializable) listRecVoice.get(pos));
					bundle.putString("imageUrl", listRecVoice
							.get(pos).getImageUrl());
					bundle.putString("timestamp", listRecVoice
							.get(pos).getTimeStamp());
					bundle.putString("lastFeed", listRecVoice
							.get(pos).getFeedText());
					bundle.putString("userImage", listRecVoice
							.get(pos).getUserImageUrl());
					bundle.putString("userName", listRecVoice
							.get(pos).getUserName());
					bundle.putString("feedId", listRecVoice
							.get(pos).getFeedId() + "");
					bundle.putSerializable("object",
							(Serializable) listRecVoice.get(pos));
					myFragment.setArguments(bundle);
					transaction
							.replace(android.R.id.tabcontent,
									myFragment, "CommentFragment");
					transaction.addToBackStack("FriendsFragment");
					transaction.commit();
				}
			});
			userImage.setTag(position);
			// The avatar and the name both open the poster's profile, passing both ids as strings.
			userImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int pos = Integer
							.parseInt(arg0.getTag().toString());
					FragmentTransaction transaction = requireActivity()
							.getSupportFragmentManager().beginTransaction();
					OtherUserProfileFragment myFragment = new OtherUserProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "RecoveryVoice");
					bundle.putString("loginUserId",
							myPreference.getUserId() + "");
					bundle.putString("otherUserId", listRecVoice.get(pos)
							.getUserId()
							+ "");
					myFragment.setArguments(bundle);
					transaction.replace(android.R.id.tabcontent, myFragment,
							"OtherUserProfileFragment");
					transaction.addToBackStack("FriendsFragment");
					transaction.commit();
				}
			});
			userName.setTag(position);
			userName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int pos = Integer
							.parseInt(arg0.getTag().toString());
					FragmentTransaction transaction = requireActivity()
							.getSupportFragmentManager().beginTransaction();
					OtherUserProfileFragment myFragment = new OtherUserProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "RecoveryVoice");
					bundle.putString("loginUserId",
							myPreference.getUserId() + "");
					bundle.putString("otherUserId", listRecVoice.get(pos)
							.getUserId()
							+ "");
					myFragment.setArguments(bundle);
					transaction.replace(android.R.id.tabcontent, myFragment,
							"OtherUserProfileFragment");
					transaction.addToBackStack("FriendsFragment");
					transaction.commit();
				}
			});
			ivDelete.setTag(position);
			// Passes the feed id and row position as strings; DeleteMyFeed reads them back as
			// strings[0] and strings[1].
			ivDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					int pos = Integer
							.parseInt(arg0.getTag().toString());

					new DeleteMyFeed().execute(listRecVoice.get(pos).getFeedId() + "",
							pos +"");
				}
			});
			statusImage.setTag(position);
			// Opens the zoom screen, which is added through a fragment transaction, with the
			// status image URL as "imagePath".
			statusImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer
							.parseInt(v.getTag().toString());
					FragmentTransaction transaction = requireActivity()
							.getSupportFragmentManager().beginTransaction();
					ZoomableImageActivity myFragment = new ZoomableImageActivity();
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "FriendsFragment");
					bundle.putString("imagePath", listRecVoice.get(pos).getImageUrl()+"");
					myFragment.setArguments(bundle);
					transaction.replace(android.R.id.tabcontent, myFragment,"ZoomableImageActivity");
					transaction.addToBackStack("FriendsFragment");
					transaction.commit();
				}
			});
			return view;
		}

	}

	/**
	 * Stops the banner timer so no banner messages are posted while the fragment is paused;
	 * onResume starts a new one.
	 */
	@Override
	public void onPause() {
		super.onPause();
        Log.e("dsfds","onPause");
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	/**
	 * Restarts the banner rotation on each resume; setBannerInView cancels any timer still running
	 * before it schedules a new one.
	 */
	@Override
	public void onResume() {
		Log.d("ye to friend fragment h","oh no!!!");
		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}

	/**
	 * Routes header clicks by comparing the clicked view with each field.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			try {
				// Every branch here, and the catch below, does the same thing: pop the back stack
				// immediately, then show the fragment tagged "SideNavMenuFragment" in the tab
				// content.
				if (getArguments().getString("from")!=null && getArguments().getString("from").equalsIgnoreCase("profile") || getArguments().getString("from").equalsIgnoreCase("notification")){
					FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
					SideNavMenuFragment myFragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					transaction.remove(this);
					transaction.replace(android.R.id.tabcontent, myFragment,"SideNavMenuFragment");
					transaction.commit();
				}
				else{
					FragmentTransaction transaction = Objects.requireNonNull(requireActivity()).getSupportFragmentManager().beginTransaction();
					SideNavMenuFragment myFragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					transaction.remove(this);
					transaction.replace(android.R.id.tabcontent, myFragment,"SideNavMenuFragment");
					transaction.commit();
				}
			}
			catch (Exception e){
				e.printStackTrace();
				FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
				SideNavMenuFragment myFragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, myFragment,"SideNavMenuFragment");
				transaction.commit();
			}
		}
		else if (v.equals(btnStatus)) {
			// Opens the status editor, passing "profile" or "friends" as fromWhere depending on
			// the "from" argument.
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			UpdateStatusFragment myFragment = new UpdateStatusFragment();
			Bundle bundle = new Bundle();
			if (getArguments().getString("from")!=null && getArguments().getString("from").equalsIgnoreCase("profile")){
				bundle.putString("fromWhere","profile");
			}
			else{
				bundle.putString("fromWhere","friends");
			}
			myFragment.setArguments(bundle);
			transaction.replace(android.R.id.tabcontent, myFragment, "UpdateStatusFragment");
			transaction.addToBackStack("FriendsFragment");
			transaction.commit();
		}
		else if (v.equals(imgBanner)) {
			// Opens the link for the banner shown last; bannerUrl stays null until the first
			// banner tick sets it.
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment myFragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title","");
			bundle.putString("url",bannerUrl);
			myFragment.setArguments(bundle);
			transaction.replace(android.R.id.tabcontent, myFragment, "WebViewFragment");
			transaction.addToBackStack("FriendsFragment");
			transaction.commit();
		}
		else if (v.equals(btnSearchParameter)) {
			// Navigate user to filter users from NearBy
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			// NearByFragment is given its source under the key "from", while the other screens
			// opened here use "fromWhere".
			NearByFragment myFragment = new NearByFragment();
			Bundle bundle = new Bundle();
			if (getArguments().getString("from")!=null && getArguments().getString("from").equalsIgnoreCase("profile")){
				bundle.putString("from","profile");
			}
			else{
				bundle.putString("from","friends");
			}
			myFragment.setArguments(bundle);
			transaction.replace(android.R.id.tabcontent, myFragment,
					"NearByFragment");
			transaction.addToBackStack("FriendsFragment");
			transaction.commit();
		}
		else if (v.equals(btnSearch)) {
			// Navigate user to search users from NearBy
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			// Opens user search, passing "profile" or "friends" as fromWhere in the same way as
			// the status editor.
			NearBySearchFragment myFragment = new NearBySearchFragment();
			transaction.replace(android.R.id.tabcontent, myFragment,"NearBySearchFragment");
			Bundle bundle = new Bundle();
			if (getArguments().getString("from")!=null && getArguments().getString("from").equalsIgnoreCase("profile")){
				bundle.putString("fromWhere","profile");
			}
			else{
				bundle.putString("fromWhere","friends");
			}
			myFragment.setArguments(bundle);
			transaction.addToBackStack("FriendsFragment");
			transaction.commit();
		}

	}

	/**
	 * Shows a non-cancelable "Please wait.." dialog that blocks touches until
	 * enableUserInteraction cancels it.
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
	 * Safe to call when no dialog exists or when it is already hidden.
	 */
	private void enableUserInteraction() {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	/**
	 * Marks the feed to reload from page 1 the next time the view is created, with the new first
	 * page replacing the list.
	 */
	public void setHitServiceAgain(){
		hitService=true;
	}

	/**
	 * loadMore is a permanent, empty footer; getView adds or removes footerContent inside it, so
	 * the footer itself never has to be removed from the ListView.
	 */
	private void addFooter() {
		loadMore = (LinearLayout) mLayoutInflater
				.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}
	/**
	 * Ignored while a feed page is in flight; gmListener clears the flag when the page returns.
	 */
	private void getDataFromWeb() {
		if (isLoadingPage) {
			return;
		}
		isLoadingPage = true;
		new GetReceoveryVoiceAsync(gmListener, this).execute(myPreference.getUserId() + "", String.valueOf(pageNo + 1), limit);
	}
	/**
	 * Same guard for the filtered user list; gmListener1 clears isLoadingNearBy. The next page
	 * number is page + 1.
	 */
	private void getNearByDataFromWeb() {
		if (isLoadingNearBy) {
			return;
		}
		isLoadingNearBy = true;
		new GetFilterUsersDataAsyn( gmListener1, context).execute( myPreference.getUserId() + "", String.valueOf(searchGender), String.valueOf(searchMinAge),
				String.valueOf(searchMaxAge), String.valueOf(searchRadius),searchName, searchLat,
				searchLong,String.valueOf(page + 1), String.valueOf(limit), searchFellowship);
	}
	/**
	 * Called with each feed page, or with null on failure, which only shows a toast. On success
	 * pageNo goes up by one, and the page either replaces the list (refresh) or is appended. The
	 * adapter is created and attached on the first page and only notified after that.
	 */
	private GetReceoveryVoiceAsync.GetRecoveryVoiceNotification gmListener=new GetReceoveryVoiceAsync.GetRecoveryVoiceNotification() {

		@Override
		public void setNotification(List<RecoveryVoiceBean> list) {
			enableUserInteraction();
			isLoadingPage = false;
			if (list != null) {
				pageNo++;
				if (hitService) {
					hitService = false;
					listRecVoice = list;
				} else {
					listRecVoice.addAll(list);
				}
				if (mRecoveryVoiceAdapter != null) {
					mRecoveryVoiceAdapter.notifyDataSetChanged();
				} else {
					mRecoveryVoiceAdapter = new RecoveryVoiceAdapter();
					listView.setAdapter(mRecoveryVoiceAdapter);
				}
			} else {
				Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Keeps the first nonzero count and ignores later calls; a reported 0 leaves the field at 0,
	 * so a later call can still set it.
	 */
	public void setTotalCount(int count) {
		if (totalCount == 0) {
			totalCount = count;
		}
	}


	/**
	 * Stores the filter and marks isSearchServiceCall so the next onCreateView runs the filter
	 * request. It writes to tvTemp, so the view must already have been created. Note that max age
	 * comes before min age in the parameters.
	 */
	public void setSearchData(String searchName, int searchMaxAge, int searchMinAge, int searchGender, String searchLocation, String fellowShip, String lat, String lon, boolean isFilter, String searchRadius) {
		isSearchServiceCall = true;
		isFilterUser = true;
		this.searchName = searchName;
		this.searchMaxAge = searchMaxAge;
		this.searchMinAge = searchMinAge;
		this.searchGender = searchGender;
        this.searchFellowship = fellowShip;
		this.searchLat = lat;
		this.searchLong = lon;
		this.searchRadius = searchRadius;
		tvTemp.setText(searchName);
		searchType = 3;
		
		Logger.e("Near By Fragement" + isSearchServiceCall);
	}

    private boolean isFilterUser;

    /**
     * Called with each page of filtered users, or with null on failure. On success it appends the
     * page, increments page, and attaches a new NearByAdapter, which replaces the feed adapter in
     * the same ListView. Unlike the feed path, setTotalCount here overwrites the count every time.
     */
    private GetNearByAync.GetNearByNotification gmListener1=new GetNearByAync.GetNearByNotification() {
        @Override
        public void setNotification(List<NearByUserBean> list) {

            enableUserInteraction();
            isSearchServiceCall = false;
            isLoadingNearBy = false;
            isBlockUserCall = false;

            if (list != null) {
                page++;
                listNearBy.addAll(list);
                mNearByAdapter = new NearByAdapter();
                listView.setAdapter(mNearByAdapter);

            } else {
                Toast.makeText(context, "Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void setTotalCount(int count) {
           totalCount = count;
        }
    };

	/**
	 * Deletes one of the user's posts. On success the server also returns the count and a post to
	 * fill the gap, so the loaded list keeps its length: with 40 rows loaded, deleting row 5
	 * leaves 39, and appending the returned post makes 40 again.
	 */
	private class DeleteMyFeed extends AsyncTask<String, String, String> {
		private int removePos;
		private RecoveryVoiceBean addedItem;

		@Override
		protected String doInBackground(String... strings) {
			try {

				List<NameValuePair> parametersList = new ArrayList<NameValuePair>(3);
				parametersList.add(new BasicNameValuePair("UserID", myPreference.getUserId() + ""));
				parametersList.add(new BasicNameValuePair("FeedID",strings[0]));
				// The current page and limit are sent so the server can return the post that
				// follows the loaded pages.
				parametersList.add(new BasicNameValuePair("Page", "" + pageNo));
				parametersList.add(new BasicNameValuePair("Limit", limit));

				String responseWS = NetworkManager
						.networkHitForUser("http://admin.service.example//ServiceDev/UService.asmx/DeleteUserFeed",
								parametersList);

				if (responseWS != null) {
					JSONObject jsonObj = new JSONObject(responseWS);
					JSONObject jsonObjResult = jsonObj
							.getJSONObject("ResponseDetails");
					// The error code is read from the nested "ResponseDetails" object, while
					// "FeedCount" is read from the top-level object.
					int errCode = jsonObjResult.getInt("ErrCode");
					if (errCode==0){
						totalCount = jsonObj.getInt("FeedCount");
						// removePos and addedItem are written on the background thread and read in
						// onPostExecute, which AsyncTask runs on the main thread after
						// doInBackground finishes.
						removePos = Integer.parseInt(strings[1]);
						List<RecoveryVoiceBean> listDeleteRecoveryVoice = new UnityParser()
								.parsingRecoveryVoice(responseWS);
						if (listDeleteRecoveryVoice != null
								&& listDeleteRecoveryVoice.size() > 0) {
							addedItem = listDeleteRecoveryVoice.get(0);
						}
						return "success";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				 System.out.println(e.toString());
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			enableUserInteraction();
			if (result.startsWith("success")) {
				// Removes by index, so the position captured when the delete was tapped must still
				// point at the same row.
				listRecVoice.remove(removePos);
				if (addedItem != null) {
					listRecVoice.add(addedItem);
				}
				mRecoveryVoiceAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(),"Please check your internet connection",Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Toggles following for one user, using the same thread-and-message pattern as setLike:
	 * ErrCode 0 reports "Follow", 1 reports a missing user, and 2 reports "Unfollow". Each result
	 * goes to handler1 along with the row position.
	 */
	private void setFollow(String followerId,int position)
	{
		disableUserInteraction();
		new Thread() {
			public void run() {
				Message m = Message.obtain();
				m.obj = "net_connection_error";
				try {
					List<NameValuePair> parametersList = new ArrayList<NameValuePair>(2);
					parametersList.add(new BasicNameValuePair("FollowerID", followerId));
					parametersList.add(new BasicNameValuePair("UserID", myPreference.getUserId() + ""));

					Logger.e("Parameters:" + parametersList.toString() + "URL"  + "https://admin.service.example//ServiceDev/UService.asmx/FollowUnfollow");
					String responseWS = NetworkManager
							.networkHitForUser("https://admin.service.example//ServiceDev/UService.asmx/FollowUnfollow", parametersList);
					if (responseWS != null) {
						JSONObject strJson=new JSONObject(responseWS);
						int errorCode = strJson.getInt("ErrCode");
						if (errorCode == 0) {
							m.obj="Follow@#"+position;
						}else if(errorCode == 1 ){
							m.obj = "user_not_exists";
						}else if(errorCode == 2 ){
							m.obj = "Unfollow@#" + position;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					m.obj = "net_connection_error";
				}
				handler1.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Binds filtered users and pages them with page and isLoadingNearBy, in the same way
	 * RecoveryVoiceAdapter uses pageNo and isLoadingPage.
	 */
	public class NearByAdapter extends BaseAdapter {


		private View view;

		@Override
		public int getCount() {
			return listNearBy.size();
		}

		@Override
		public Object getItem(int index) {
			return listNearBy.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				view = convertView;
			} else {
				LayoutInflater mInflater = mLayoutInflater;
				view = mInflater.inflate(R.layout.nearby_list_row_view, null,
						false);
			}

			RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.near_by_main_layout1);
			RoundedImageView userIcon = (RoundedImageView) view.findViewById(R.id.image);
			TextView userName = (TextView) view.findViewById(R.id.tvUserName);
			TextView status = (TextView) view.findViewById(R.id.tvStatus);
			TextView fellowShip = (TextView) view.findViewById(R.id.tvFellowship);
			TextView follow = (TextView) view.findViewById(R.id.tvFollow);
			TextView range = (TextView) view.findViewById(R.id.tvRange);

			// Same paging rule as the feed, for example limit 20 and totalCount 30: after one page
			// 20 < 30 loads more, and after two pages 40 is not below 30, so the footer is
			// cleared.
			if (position == listNearBy.size() - 1) {
				if ((page * Integer.parseInt(limit)) < totalCount) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getNearByDataFromWeb();
				} else {
					loadMore.removeAllViews();
				}
			} else {
				if (page == totalCount / Integer.parseInt(limit) - 1) {
					loadMore.removeAllViews();
				}
			}

			if (listNearBy.get(position).getImageUrl().length() > 0) {
				imageloader.DisplayBanner(listNearBy.get(position)
						.getImageUrl(), userIcon, 150, 150);
			} else {
				userIcon.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.profile_picture));
			}

			userName.setText(listNearBy.get(position)
					.getUsername());// setting username
			// Users with no latest feed show the bundled "no status" text.
			if (listNearBy.get(position).getLatestFeed().length() > 0)
				status.setText(listNearBy.get(position)
						.getLatestFeed());// setting status
			else
				status.setText(getResources().getString(R.string.dont_have_any_status));
			fellowShip.setText(listNearBy.get(position)
					.getFellowship());// setting fellowship
			// The range is parsed as a float and cut to a whole number, so 12.8 shows as 12 above
			// "(Miles)".
			int rangeInteger = Float.valueOf(listNearBy.get(position).getRange()).intValue();
			range.setText(rangeInteger+"\n (Miles)");

             if(position%2==0){
                 layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
             }else{
				 layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
			}

			// The label names the next action, so a followed user shows "Unfollow".
			if(listNearBy.get(position).isIsFollow())
			{
				follow.setText("Unfollow");
				follow.setTag(position);
			}
			else
			{
				follow.setText("Follow");
				follow.setTag(position);
			}
			follow.setOnClickListener(new OnClickListener()
			{


				@Override
				public void onClick(View v)
				{
					int position=Integer.parseInt(v.getTag().toString());
					setFollow(listNearBy.get(position).getUserID()+"",position);
			 	}
			});

			// Tapping anywhere on the row opens that user's profile; this entry goes on the back
			// stack as "friends", not "FriendsFragment".
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = Integer.parseInt(arg0.getTag().toString());
                    FragmentTransaction transaction = requireActivity()
                            .getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment myFragment = new OtherUserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "friends");
                    bundle.putString("loginUserId", myPreference.getUserId()+ "");
                    bundle.putString("otherUserId", listNearBy.get(pos).getUserID() + "");
                    myFragment.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, myFragment, "OtherUserProfileFragment");
                    transaction.addToBackStack("friends");
                    transaction.commit();
				}
			});


			return view;
		}

	}


	/**
	 * Applies a follow result on the main thread: it flips isFollow for the row after "@#" and
	 * refreshes mNearByAdapter, which must exist because follow taps come only from its rows.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			enableUserInteraction();
			String strMsg = msg.obj.toString();
			String[] arr = strMsg.split("@#");
			if(arr[0].equals("Follow"))
				{
			 	listNearBy.get(Integer.parseInt(arr[1])).setIsFollow(true);
				mNearByAdapter.notifyDataSetChanged();
				}
			else if(arr[0].equals("Unfollow"))
				{
				listNearBy.get(Integer.parseInt(arr[1])).setIsFollow(false);
				mNearByAdapter.notifyDataSetChanged();
				}
			else if(arr[0].equals("user_not_exists"))
			{
				Toast.makeText(context, "User not Exist", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * Replaces any running timer with a new one that fires at once and then every 5000 ms. The
	 * TimerTask runs on the timer's own thread, so it only posts to mHandler, which changes the
	 * views on the main thread.
	 */
	private void setBannerInView() {

		try {
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			TimerTask doAsynchronousTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			};
			recieverTimer.schedule(doAsynchronousTask, DELAY, PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	{
		// Created in an instance initializer, so mHandler exists as soon as the fragment is
		// constructed, before any timer tick can reach it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					readpref = new ReadPref(getActivity());
					// Each tick lists the banner folder again, so files added or removed show up
					// on the next tick.
					bannerPaths.clear();

					File folder = new File(Environment.getExternalStorageDirectory()+"/BannerImages/");
					if (folder.isDirectory()) {
						listFile = folder.listFiles();

						for (File file : listFile) {
							bannerPaths.add(file.getAbsolutePath());
						}
						// position wraps back to 0 once it passes the last file.
						if (position >= bannerPaths.size())
							position = 0;

						Random random = new Random(); // here random class is used to get the range of random numbers
						// nextInt(n - position + 1) + position picks from position to n inclusive.
						// For example, with 4 files and position 1, nextInt(4) gives 0–3, so the
						// index is 1–4, and 4 is reset to 0 below. With an empty folder, get(0)
						// throws and the catch leaves the banner unchanged.
						randomPos = random.nextInt(listFile.length - position + 1) + position;

						if (randomPos >= bannerPaths.size())
							randomPos = 0;

						Bitmap b = BitmapFactory.decodeFile(bannerPaths.get(randomPos));

						imgBanner.setImageBitmap(b);
						File imageFile=new File(bannerPaths.get(randomPos));
						String bannerImage = imageFile.getName();
						// The part of the file name before the first dot is the key for the click
						// URL, so "promo.png" looks up "promo"; the tag is looked up with the full
						// name.
						String tempArr[] = bannerImage.split("\\.");
						String fileName = tempArr[0];
						bannerUrl=readpref.getBannerImage(fileName);
						imgBanner.setTag(readpref.getBannerImage(imageFile.getName()));
						// Advancing position raises the lower bound of the next random pick until
						// it wraps.
						position++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

}
