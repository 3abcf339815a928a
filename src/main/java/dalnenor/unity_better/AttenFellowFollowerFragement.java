/*
 * Shows a paged list of users (event attendees, people followed, or followers) chosen by the
 * "fromWhere" argument, under a rotating banner image. onAttach starts the first
 * GetAttenFelloAsync request. Each result is appended to listData and advances pageNo, and
 * UserAdapter.getView asks for the next page when the last row is drawn while pageNo times limit
 * is below totalCount. Row taps open a profile or a chat, and the back button restores the
 * fragment whose tag matches fromWhere. While resumed, a Timer posts to mHandler every five
 * seconds, which picks a banner from files on external storage; onPause stops it.
 */
package dalnenor.unity_better;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.MeetingsBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.chattab.ChatFragment;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.home.ShowEventDetailFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AttenFellowFollowerFragement extends Fragment implements View.OnClickListener {

	
	private Context context;
	private LayoutInflater mLayoutInflater;
	private ListView listView;
	private ImageView btnBack;
	 TextView tvTitle,txt_no_data;
	 private LinearLayout loadMore;
	private ProgressDialog pgDialog;
	/**
	 * Total rows reported by the server. It is set on the background thread in doInBackground and
	 * read by getView to decide whether another page exists.
	 */
	private int totalCount;
	private ImageLoader2 imageLoader;
	private ViewGroup footerContent;
	private UserAdapter adapter;
	private List<MeetingsBean> listData = new ArrayList<MeetingsBean>();
	private UnityPreference myPreference;
	/**
	 * Number of pages loaded so far. Requests ask for pageNo + 1, so the first asks for page 1,
	 * and it only advances when a request returns a non-null list.
	 */
	private int pageNo = 0;
	/**
	 * Page size, sent as the Limit parameter and parsed back to an int for the paging arithmetic.
	 * With 10 and totalCount 25, pages are requested until pageNo reaches 3.
	 */
	private String limit = "10";
	/**
	 * Set before a follow-up page request and cleared in onPostExecute, so repeated getView calls
	 * on the last row start only one request.
	 */
	private boolean isLoading;
	private boolean isShowBanner;
	ReadPref readpref;
	private Timer recieverTimer;
	ArrayList<String> bannerPaths = new ArrayList<String>();

	private ImageView imgBanner;
	 TextView btnDone;
	 File[] listFile;
	 /**
	  * Lower bound for the next random banner pick. It rises by one after each pick and wraps to 0
	  * once it reaches the number of banner files.
	  */
	 private int position;

	/**
	 * Link of the banner currently shown, opened in a WebViewFragment when the banner is tapped.
	 */
	String bannerUrl;
	
	/**
	 * Shows the blocking progress dialog and starts the first page request as soon as the fragment
	 * is attached, before its views are built. The dialog is dismissed in onPostExecute, and the
	 * "fromWhere" and "id" arguments must be present.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		disableUserInteraction();
		myPreference = new UnityPreference(activity);
		
		new GetAttenFelloAsync().execute(getArguments().getString("fromWhere"),
				getArguments().getString("id"), String.valueOf(pageNo + 1),
				limit);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		mLayoutInflater = inflater;
		context = view.getContext();

		imageLoader = new ImageLoader2(context);

		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		listView = (ListView) view.findViewById(R.id.listView);

		imgBanner=(ImageView) view.findViewById(R.id.bannerListImg);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		btnDone=(TextView) view.findViewById(R.id.tvbtnDone);

		txt_no_data = (TextView) view.findViewById(R.id.txt_no_data);

		adapter = new UserAdapter();

		// The title comes from fromWhere. The two following sources and meChat show "Following",
		// and the two follower sources show "Followers" and prepare a hidden Facebook-friends
		// button. Any other value, such as Attendees, is shown as the title itself.
		if (getArguments().getString("fromWhere").equals("Fellowships")|| getArguments().getString("fromWhere").equals("meFellowships"))
		{
			tvTitle.setText("Following");
			btnDone.setVisibility(View.GONE);
		}
		else if(getArguments().getString("fromWhere").equals("Followers")||getArguments().getString("fromWhere").equals("meFollowers"))
		{
			tvTitle.setText("Followers");
			btnDone.setText("FB Friends");
			btnDone.setVisibility(View.GONE);
			btnDone.setTextSize(12);
			btnDone.setTypeface(btnDone.getTypeface(), Typeface.NORMAL);
			btnDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_friends, 0, 0, 0);
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FacebookFriendsListFragment fbFragment = FacebookFriendsListFragment.newInstance("","");

					loadFragment(fbFragment);

				}
			});
		}
		else if(getArguments().getString("fromWhere").equals("meChat"))
		{
			tvTitle.setText("Following");
		}
		else
			tvTitle.setText(getArguments().getString("fromWhere"));
		
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		addFooter();
		listView.setAdapter(adapter);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);

		return view;
	}

	@Override
	public void onPause() {
		// Stops the banner timer so no further messages reach mHandler while paused; onResume
		// starts a fresh one.
		super.onPause();

		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		// Restarts the banner rotation each time the fragment comes back into view.
		isShowBanner = true;
		setBannerInView();

		super.onResume();
	}

	
	@Override
	public void onClick(View v) {
		// Pops the back stack, then puts back the fragment registered under the tag matching
		// fromWhere. Attendees returns to event details, the other-user sources to that user's
		// profile, the me sources to the own profile, and meChat to the chat list. Any other value
		// leaves the back button without effect.
		if(v.equals(btnBack))
		{
			FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
			if(getArguments().getString("fromWhere").equals("Attendees"))
			{
				ShowEventDetailFragment showEventDetailFragment =
						(ShowEventDetailFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("ShowEventDetailFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				ft.remove(this);
				ft.replace(android.R.id.tabcontent, showEventDetailFragment,"ShowEventDetailFragment");
				ft.commit();
			}			
			else if(getArguments().getString("fromWhere").equals("Fellowships")||getArguments().getString("fromWhere").equals("Followers"))
			{
				OtherUserProfileFragment otherProfileFragment = (OtherUserProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("OtherUserProfileFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				ft.remove(this);
				ft.replace(android.R.id.tabcontent, otherProfileFragment,"OtherUserProfileFragment");
				ft.commit();
				
			}
			else if(getArguments().getString("fromWhere").equals("meFellowships")||getArguments().getString("fromWhere").equals("meFollowers"))
			{
				MeProfileFragment meProfileFragment = (MeProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				ft.remove(this);
				ft.replace(android.R.id.tabcontent, meProfileFragment,"MeProfileFragment");
				ft.commit();
				
			}
			else if(getArguments().getString("fromWhere").equals("meChat"))
			{
				ChatFragment chatFragment = (ChatFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("ChatFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				ft.remove(this);
				ft.replace(android.R.id.tabcontent, chatFragment,"ChatFragment");
				ft.commit();
				
			}
			
		}

		else if(v.equals(imgBanner))
		{
			ReadPref pref=new ReadPref(requireActivity());
			FragmentTransaction ft=requireActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment fragment=new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			bundle.putString("url", bannerUrl);
			fragment.setArguments(bundle);
			ft.replace(android.R.id.tabcontent, fragment,"WebViewFragment");
			ft.addToBackStack("AttenFellowFollowerFragment");
			ft.commit();
		}
		
	}

	/**
	 * Creates the dialog once and reuses it. The user cannot cancel it, so the screen stays
	 * blocked until enableUserInteraction runs.
	 */
	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(requireActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	/**
	 * Dismisses the dialog only if it exists and is showing, so repeated calls are harmless.
	 */
	private void enableUserInteraction() {
		if (pgDialog != null && pgDialog.isShowing())
			pgDialog.cancel();
	}
	//for load Fragments
	private void loadFragment(Fragment fragment)
	{
		// Replaces the tab content without adding a back stack entry; a null fragment is ignored.
		if(fragment != null)
			((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.tabcontent, fragment).commit();
	}

	/**
	 * Binds listData to rows and also drives paging, since drawing the last row is what triggers
	 * the next request.
	 */
	private class UserAdapter extends BaseAdapter {

		private View view;

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, else inflates a new one. Tags and
			// listeners are set again below, so a reused row points at its new position.
			if (convertView != null)
				view = convertView;
			else
				view = mLayoutInflater.inflate(R.layout.block_user_list_row,
						null, false);

			RelativeLayout nearByMainLayout = (RelativeLayout) view
					.findViewById(R.id.near_by_main_layout1);
			RoundedImageView imageView = (RoundedImageView) view
					.findViewById(R.id.image);
			TextView tvUserName = (TextView) view
					.findViewById(R.id.tvUserName);
			LinearLayout llOptionsCheck = (LinearLayout) view.findViewById(R.id.llOptionsCheck);
			Log.i("AttenFellowFollower", listData.get(position).getUserId()+": "+listData.get(position).getUserName());

			// Every source except Attendees shows a chat button. Its position tag lets the
			// listener open ChatActivity with the tapped user's id, name and image, with the
			// logged-in user as sender.
			if(!getArguments().getString("fromWhere").equals("Attendees"))
			{
				llOptionsCheck.setVisibility(View.VISIBLE);
				llOptionsCheck.setTag(position);
				llOptionsCheck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int pos=Integer.parseInt(v.getTag().toString());
						Intent in=new Intent(context, ChatActivity.class);
						in.putExtra("senderId", myPreference.getUserId());
						in.putExtra("receiverId", listData.get(pos).getUserId());
						in.putExtra("name", listData.get(pos).getUserName());
						in.putExtra("userImage", listData.get(pos).getUserImage());
						startActivity(in);
					}
				});

			}
			view.findViewById(R.id.btnBlock).setVisibility(View.GONE);

			// On the last row, if the pages loaded so far cover fewer than totalCount rows, the
			// loading footer is shown and the next page fetched. For example, pageNo 1, limit 10
			// and totalCount 25 give 10 < 25, so page 2 is requested. Otherwise the footer is
			// emptied.
			if (position == listData.size() - 1) {
				if (pageNo * Integer.parseInt(limit) < totalCount) {
					if (!isLoading) {
						loadMore.removeAllViews();
						loadMore.addView(footerContent);
						getDataFromWeb();
					}
				} else
					loadMore.removeAllViews();
			} else {
				// For other rows the footer is cleared when pageNo equals totalCount / limit - 1
				// in integer division; with totalCount 25 and limit 10 that is pageNo 1.
				if (pageNo == totalCount / Integer.parseInt(limit) - 1) {
					loadMore.removeAllViews();
				}
			}

			tvUserName.setText(listData.get(position).getUserName());

			// load image
			imageLoader.DisplayBanner(listData.get(position).getUserImage(),
					imageView, 150, 150);

			// open the user's profile when the row is clicked
			view.setTag(position);
			// Tapping a row opens that user's profile with the logged-in and tapped user ids,
			// keeping this fragment on the back stack.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int pos = Integer.parseInt(v.getTag().toString());

					FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
					

					OtherUserProfileFragment otherUserProfileFragment = new OtherUserProfileFragment();

					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "AttenFellow");
					bundle.putString("loginUserId", "" + myPreference.getUserId());
					bundle.putString("otherUserId", "" + listData.get(pos).getUserId());
					otherUserProfileFragment.setArguments(bundle);
					ft.replace(android.R.id.tabcontent, otherUserProfileFragment,"OtherUserProfileFragment");
					ft.addToBackStack("AttenFellowFollowerFragement");
					ft.commit();

				}
			});

			return view;
		}

	}
	
	/**
	 * Fetches one page; the parameters are, in order, source (fromWhere), id, page number and page
	 * size. It returns null on a null response, a non-zero error code or any exception, and
	 * onPostExecute then leaves pageNo and the list unchanged.
	 */
	private class GetAttenFelloAsync extends
			AsyncTask<String, String, List<MeetingsBean>> {
		@Override
		protected List<MeetingsBean> doInBackground(String... param) {
			List<MeetingsBean> listUserData = null;
			try {
				List<NameValuePair> postParameters = null;
				String completeUrl = null;
				postParameters = new ArrayList<NameValuePair>(4);
				// The source picks the endpoint. Attendees sends EventID, while the following
				// sources (including meChat) and the follower sources send UserID. Page and Limit
				// are then added for all.
				if (param[0].equals("Attendees")) {

					completeUrl = "https://admin.service.example//AppDev/UService.asmx/GetUserGoingInEvent";

					postParameters.add(new BasicNameValuePair("EventID",
							param[1]));

				} else if (param[0].equals("Fellowships") || param[0].equals("meFellowships") || param[0].equals("meChat")) {

					completeUrl = "https://admin.service.example//AppDev/UService.asmx/GetFollowingList";
					postParameters
							.add(new BasicNameValuePair("UserID", param[1]));
				} else if (param[0].equals("Followers") || param[0].equals("meFollowers")) {
					
					completeUrl = "https://admin.service.example//AppDev/UService.asmx/GetFollowerList";
					postParameters
							.add(new BasicNameValuePair("UserID", param[1]));

				}
				postParameters.add(new BasicNameValuePair("Page", param[2]));
				postParameters.add(new BasicNameValuePair("Limit", param[3]));

				Logger.e("Parameters:" + postParameters.toString());
				String response = NetworkManager.networkHitForUser(completeUrl,
						postParameters);
				if (response != null) {
					Logger.e("Respone==>" + response);
					JSONObject jObj = new JSONObject(response);
					// Attendee responses carry ErrCode at the top level, the other lists inside
					// ResponseDetails. TotalCount is read from the top level in both cases, and
					// the same parser reads the rows.
					if (param[0].equals("Attendees")) {
						int errorCode = jObj.getInt("ErrCode");
						Logger.e("Error===Respone==>" + errorCode);
						if (errorCode == 0) {
							totalCount = jObj.getInt("TotalCount");
							UnityParser parser = new UnityParser();
							listUserData = parser.parseBlockUserResponse(response);
						}
					} else {
						JSONObject jObjResDet = jObj.getJSONObject("ResponseDetails");
						int errorCode = jObjResDet.getInt("ErrCode");
						if (errorCode == 0) {
							totalCount = jObj.getInt("TotalCount");
							UnityParser parser = new UnityParser();
							listUserData = parser.parseBlockUserResponse(response);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
			return listUserData;
		}

		@Override
		protected void onPostExecute(List<MeetingsBean> result) {
			super.onPostExecute(result);
			// Runs on the UI thread and clears isLoading and the dialog even on failure, so a
			// later getView on the last row can try again.
			isLoading = false;
			enableUserInteraction();
			if (result != null) {
				pageNo++;
				listData.addAll(result);
				// Shows the no-data message only if nothing has been loaded in total.
				if (listData != null && listData.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					txt_no_data.setVisibility(View.VISIBLE);
					txt_no_data.setText("here are no followers");
				}
			}

		}
	}

	/**
	 * loadMore is the footer container kept in the list; footerContent is the loading row that
	 * getView adds to or removes from it.
	 */
	private void addFooter()
	{
		loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Requests the next page with the same arguments as the first load. isLoading blocks duplicate
	 * requests until onPostExecute.
	 */
	private void getDataFromWeb() {
		isLoading = true;
		new GetAttenFelloAsync().execute(getArguments().getString("fromWhere"),
				getArguments().getString("id"), String.valueOf(pageNo + 1),
				limit);
	}


	/**
	 * Runs on each banner tick. It lists every file in BannerImages on external storage, picks one
	 * at random from index position upward and shows it. The link is looked up in ReadPref by the
	 * file name without extension, and any exception is swallowed so that tick is skipped.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				readpref  = new ReadPref(requireActivity());
				bannerPaths.clear();

				File file = new File(Environment.getExternalStorageDirectory(),
						"/BannerImages/");
				if (file.isDirectory()) {
					listFile = file.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
					}
					if(position>=bannerPaths.size()){
						position=0;
					}

					Random random=new Random();
					// This yields a value from position to the file count inclusive, and the check
					// below maps the top value to 0. With 4 files and position 1 the range is 1 to
					// 4, and 4 becomes 0.
					int j=random.nextInt(listFile.length-position+1)+position;

					if(j>=bannerPaths.size()){
						j=0;
					}


					Bitmap bitmap= BitmapFactory.decodeFile(bannerPaths.get(j));
					imgBanner.setImageBitmap(bitmap);

					File file1=new File(bannerPaths.get(j));
					// The part of the name before the first dot is the key for the link, so
					// "ad.jpg" looks up "ad".
					String[] url=file1.getName().split("\\.");
					bannerUrl=readpref.getBannerImage(url[0]);

					imgBanner.setTag(readpref.getBannerImage(file1.getName()));
					position=position+1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Cancels any running timer before starting a new one, so only one banner timer runs. It fires
	 * at once, then every 5000 ms, and the TimerTask only posts a message for mHandler to handle.
	 */
	private void setBannerInView() {
		try {
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, 0, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
