/*
 * Lists nearby meetings page by page and rotates a banner image above the list. onAttach sends the
 * first GetMeetingsAsync request with the user's id, location, the value 20.0, a page number and
 * the page size. mListener appends each page to listData, and MeetingAdapter asks for the next
 * page when the last row is drawn and totalCount, set through setTotalCount, shows more items
 * remain. While resumed, a Timer posts to mHandler every five seconds to show a random image from
 * the BannerImages folder, and tapping the banner opens its stored link in a WebViewFragment.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.MeetingsBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.more.ProgramsFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetMeetingsAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MeetingsFragment extends Fragment implements View.OnClickListener
{
	private ListView								listView;
	private Context									context;
	View											view;
	ReadPref										readpref;
	private MeetingAdapter							adapter;
	private LayoutInflater							mInflator;
	private LinearLayout							loadMore;
	private ViewGroup								footerContent;
	private TextView								tvNoDataFound, btnLink;
	private ImageLoader2							imageLoader;
	private MyLocation								myLocation;
	private int										totalCount;
	private final String							limit					= "30";				//items per page
	private int										pageNo					= 0;
	private ProgressDialog							pgDialog;
	private ImageView								btnBack,						imgBanner;				//Banner Image
	private UnityPreference							myPreference;
	private List<MeetingsBean>						listData				= new ArrayList<MeetingsBean>();
	TextView										tvTitle;
	private boolean									isShowBanner;
	ArrayList<String>								bannerPaths				= new ArrayList<String>();
	File[]											listFile;															//all files from the directory
	private int										position, randomPos;												//set random position
	private Timer									recieverTimer;
	private boolean									isLoadingPage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		myLocation = MyLocation.getInstance(activity);
		// Arguments must be set. State 0 shows the tutorial overlay instead of the progress
		// dialog; any other value blocks the screen until the first page arrives.
		if (getArguments().getInt("state") == 0)
			((UnityTabActivity) requireActivity()).setTutorialScreen(getResources().getString(R.string.meeting_ttrxt), false);
		else
			disableUserInteraction();
		// Requests page pageNo + 1, so with pageNo 0 this asks for page 1 of 30 items.
		new GetMeetingsAsync(mListener, this).execute(new String[] { String.valueOf(myPreference.getUserId()), String.valueOf(myLocation.getLat()), String.valueOf(myLocation.getLon()),
				"20.0", String.valueOf(pageNo + 1), limit});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in a field, so when the fragment comes back from the back
		// stack the same view, adapter and accumulated listData are returned without rebuilding.
		if(view==null)
		{
			view = inflater.inflate(R.layout.fragment_chat, container, false);
			mInflator = inflater;
			context = view.getContext();
			btnBack = (ImageView) view.findViewById(R.id.btnBack);
			imageLoader = new ImageLoader2(view.getContext());
			listView = (ListView) view.findViewById(R.id.listView);
			tvNoDataFound = (TextView) view.findViewById(R.id.empty_list_item);
			btnLink = (TextView) view.findViewById(R.id.tvbtnDone);
			imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);	//Banner Image
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvNoDataFound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_new_icon, 0, 0);
			tvTitle.setText("Locate Meetings");
			adapter = new MeetingAdapter();
	
			((UnityTabActivity)requireActivity()).hideTabBar();
			btnLink.setText("Links");
			// addFooter runs before setAdapter, since older ListView versions only accept footers
			// added before an adapter is set.
			addFooter();
			listView.setAdapter(adapter);
	
			btnBack.setOnClickListener(this);
			btnLink.setOnClickListener(this);
			imgBanner.setOnClickListener(this);

			Typeface myTypeface = Typeface.createFromAsset(requireActivity().getAssets(),"fonts/FuturaLT-Heavy.ttf");
			tvTitle.setTypeface(myTypeface);
			return view;
			}
		return view;
	}
	
	//display banner image
	@Override
	public void onResume()
	{
		((UnityTabActivity) requireActivity()).hideTabBar();
		// onResume starts banner rotation and onPause stops it, so the timer only runs while the
		// fragment is in the foreground.
		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}
		
	@Override
	public void onPause()
	{
		super.onPause();
		Log.e("dsfds", "onPause");
		isShowBanner = false;
		// The timer is cancelled and cleared here so the next onResume starts a fresh one.
		if (recieverTimer != null)
		{
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.equals(btnBack))
		{
			FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			MeetingFragment meetingFragment = (MeetingFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("MeetingFragment");
			// Pops back to the entry named "MeetingFragment" while keeping that entry (flag 0);
			// the instance fetched above is then put back into the tab content.
			requireActivity().getSupportFragmentManager().popBackStackImmediate("MeetingFragment", 0);
			fragmentTransaction.remove(this);
			fragmentTransaction.replace(android.R.id.tabcontent, meetingFragment, "MeetingFragment");
			fragmentTransaction.commit();
		}
		else if (v.equals(btnLink))
		{
			FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			ProgramsFragment programsFragment = new ProgramsFragment();
			fragmentTransaction.replace(android.R.id.tabcontent, programsFragment, "ProgramsFragment");				//link button opens the programs list
			fragmentTransaction.addToBackStack("MeetingsFragment");
			fragmentTransaction.commit();
		}
		else if (v.equals(imgBanner))
		{
			FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			WebViewFragment nlFragment = new WebViewFragment();
			Bundle bundle=new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			// bannerUrl is the link mHandler looked up for the banner now shown; before the first
			// tick it may still be null.
			bundle.putString("url", bannerUrl );
			nlFragment.setArguments(bundle);
			fragmentTransaction.replace(android.R.id.tabcontent, nlFragment, "WebViewFragment");
			fragmentTransaction.addToBackStack("MeetingsFragment");
			fragmentTransaction.commit();
		}
	}
	
	private GetMeetingsAsync.GetMeetingNotification	mListener	= new GetMeetingsAsync.GetMeetingNotification()
												{
													@Override
													public void setNotification(List<MeetingsBean> meetingBeans)
													{
														enableUserInteraction();
														// Clearing the flag lets the adapter's last-row
														// check request another page.
														isLoadingPage = false;

														if (meetingBeans != null)
														{
															// pageNo counts pages received; it rises even for an
															// empty page, so the next request asks for the
															// following page.
															pageNo++;
															listData.addAll(meetingBeans);
															if (listData.isEmpty())
															{
																listView.setEmptyView(view.findViewById(R.id.empty_list_item));
															}
															else
															{
																adapter.notifyDataSetChanged();
																for (int i = 0; i < listData.size(); i++)
																{
																	Log.i("Nearby_locate", listData.get(i).getWillingToHelp());
																}
															}
														}
														else
														{
															// A null list means the request brought no data; the
															// empty view and a toast are shown and pageNo stays
															// as it was.
															listView.setEmptyView(view.findViewById(R.id.empty_list_item));
															Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
														}
													}
												};

	private void disableUserInteraction()
	{
		if (pgDialog == null)
		{
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	private void enableUserInteraction()
	{
		if (pgDialog != null && pgDialog.isShowing())
		{
			pgDialog.cancel();
		}
	}

	private class MeetingAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2)
		{
			View rowView = v;

			if (rowView == null)
			{
				rowView = mInflator.inflate(R.layout.meeting_list_row, null, false);
			}
			RoundedImageView image = (RoundedImageView) rowView.findViewById(R.id.image);
			TextView name = (TextView) rowView.findViewById(R.id.tvUserName);
			LinearLayout linearLayout = (LinearLayout) rowView.findViewById(R.id.llOptions);
			TextView tvFellowship = (TextView) rowView.findViewById(R.id.tvFellowship);
			// Drawing the last row triggers loading more. With limit 30 and totalCount 75: after
			// page 1, 30 < 75 shows the footer spinner and loads page 2; after page 2, 60 < 75
			// loads page 3; after page 3, 90 is not below 75, so the footer is emptied.
			if (position == listData.size() - 1)
			{
				if (pageNo * Integer.parseInt(limit) < totalCount)
				{
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					// getView can run for the last row several times while a request is in flight;
					// the flag keeps it to one request until mListener clears it.
					if (!isLoadingPage)
					{
						isLoadingPage = true;
						getDataFromWeb();
					}
				}
				else
				{
					loadMore.removeAllViews();
				}
			}
			else
			{
				// Integer division: with totalCount 75 and limit 30 this compares pageNo with 75 /
				// 30 - 1 = 1.
				if (pageNo == totalCount / (Integer.parseInt(limit)) - 1)
				{
					loadMore.removeAllViews();
				}
			}

			name.setText(listData.get(position).getUserName());
			tvFellowship.setText(listData.get(position).getWillingToHelp());

			imageLoader.DisplayBanner(listData.get(position).getUserImage(), image, 150, 150);

			// The position is stored in the tag and read back on click, because this row view is
			// recycled for other positions.
			linearLayout.setTag(position);
			linearLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The options area opens ChatActivity with the current user as sender and this
					// row's user as receiver.
					int position = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("senderId", myPreference.getUserId());
					intent.putExtra("receiverId", listData.get(position).getUserId());
					intent.putExtra("name", listData.get(position).getUserName());
					intent.putExtra("userImage", listData.get(position).getUserImage());
					startActivity(intent);
				}
			});

			rowView.setTag(position);
			rowView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
				
					
					FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
			        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					OtherUserProfileFragment profileFragment = new OtherUserProfileFragment();
					Bundle bundle=new Bundle();
					bundle.putString("fromWhere", "Meetings");
					bundle.putString("loginUserId",myPreference.getUserId()+"");
					bundle.putString("otherUserId", listData.get(position).getUserId()+"");
					profileFragment.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent, profileFragment, "OtherUserProfileFragment");
					fragmentTransaction.addToBackStack("MeetingsFragment");
					fragmentTransaction.commit();
					
				}
			});
			return rowView;
		}

	}

	/**
	 * loadMore is the footer container that stays in the list; footerContent is the loading row
	 * that getView adds to it and removes from it.
	 */
	private void addFooter()
	{
		loadMore = (LinearLayout) mInflator.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mInflator.inflate(R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}

	private void getDataFromWeb()
	{
		// Same values as the first request in onAttach plus a seventh value "1"; pageNo + 1
		// selects the next page.
		new GetMeetingsAsync(mListener, this).execute(new String[] { String.valueOf(myPreference.getUserId()), String.valueOf(myLocation.getLat()), String.valueOf(myLocation.getLon()),
				"20.0", String.valueOf(pageNo + 1), limit, "1"});
	}

	public void setTotalCount(int count)
	{
		// Only the first nonzero count is kept; once totalCount is set, later calls leave it
		// unchanged.
		if (totalCount == 0)
		{
			this.totalCount = count;
		}
	}
	
	//APIs for set Events Banner
	
		private final int		DELAY	= 0;											// start immediately
		/**
		 * The TimerTask runs on a timer thread, so it only posts a message; the view work happens
		 * in mHandler.
		 */
		private final int		PERIOD	= 5000;											// b/w 5 sec
		String					bannerUrl;
		
		private void setBannerInView()
		{
			try
			{
				// Any running timer is cancelled first, so repeated onResume calls never leave two
				// timers posting banners.
				if (recieverTimer != null)
				{
					recieverTimer.purge();
					recieverTimer.cancel();
					recieverTimer = null;
				}

				recieverTimer = new Timer();

				recieverTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						mHandler.sendEmptyMessage(0);
					}
				}, DELAY, PERIOD);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Runs on each timer tick: lists BannerImages on external storage, picks a random file,
		 * shows it and records the link stored for it in ReadPref.
		 */
		private Handler							mHandler	= new Handler()
															{
																@Override
																public void handleMessage(Message msg)
																{
																	try
																	{

																		readpref = new ReadPref(getActivity());
																		// The path list is rebuilt on every tick, so files
																		// added to or removed from the folder show up at the
																		// next tick.
																		bannerPaths.clear();

																		// banner images on external storage
																		File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
																		// If the folder does not exist nothing changes and
																		// the banner keeps its previous image.
																		if (file.isDirectory())
																		{
																			listFile = file.listFiles();

																			for (File file1 : listFile)
																			{
																				bannerPaths.add(file1.getAbsolutePath());
																				Log.e("path", file1.getAbsolutePath());
																			}
																			Log.e("size sd card folder", "" + bannerPaths.size());
																			// position wraps to 0 once it reaches the number of
																			// files, and rises by one after each banner shown.
																			if (position < bannerPaths.size())
																			{
																			}
																			else
																			{
																				position = 0;
																			}

																			Random rand = new Random();

																			// nextInt(n + 1) returns 0..n, so randomPos lies
																			// between position and the file count inclusive; for
																			// example 4 files and position 1 give 1..4, and 4 is
																			// reset to 0 by the check below.
																			randomPos = rand.nextInt((listFile.length - position) + 1) + position;

																			Log.e("random pos", "" + randomPos);

																			if (randomPos < bannerPaths.size())
																			{
																			}
																			else
																			{
																				randomPos = 0;
																			}

																			Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
																			imgBanner.setImageBitmap(bitmap);

																			File file1 = new File(bannerPaths.get(randomPos));
																			// The extension is dropped for the link lookup, so
																			// "promo.jpg" looks up "promo", while the tag below
																			// uses the full file name.
																			String[] name = file1.getName().split("\\.");

																			bannerUrl = readpref.getBannerImage(name[0]);
																			Log.e("url", bannerUrl);
																			imgBanner.setTag(readpref.getBannerImage(file1.getName()));
																			position++;
																		}

																	}
																	catch (Exception e)
																	{
																		// With an empty folder, randomPos is 0 and
																		// bannerPaths.get(0) throws; it is caught here and
																		// the banner stays unchanged.
																		e.printStackTrace();
																	}

																}
															};

}
