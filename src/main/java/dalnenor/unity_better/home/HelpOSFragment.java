/*
 * Shows an online coaching request form with name, phone and email fields, a checkbox list of 18
 * topics, and a rotating banner. On Submit, the three texts and one Yes/No string per topic go to
 * UpdateSucessInfoAsync. Its listener then closes the progress dialog and either shows a
 * confirmation, whose OK returns to HomeFragment, or a toast. While the fragment is resumed, a
 * Timer ticks every five seconds into a Handler that shows an image from the BannerImages folder
 * and stores that image's link, which a banner tap opens in WebViewFragment. A layout listener
 * hides the tab bar while the soft keyboard appears to be open.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.UpdateSucessInfoAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HelpOSFragment extends Fragment implements View.OnClickListener {
	
	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	private ImageView btnBack,imgBanner;
	private TextView btnDone,tvTitle;
	private EditText edName,edMobNo,edEmail;
	private boolean isShowBanner;
	private Context context;
	private ProgressDialog pgDialog;
	private FriendChatAdapter mfShipAdapter;
	/**
	 * One flag per infoList entry, matched by index; the adapter reads and toggles these flags,
	 * and Submit turns them into Yes/No strings.
	 */
	private List<Boolean> listBoolean = new ArrayList<Boolean>();
	private String [] infoList = { "Life coaching", "Business coaching", "Relationship coaching", "Leadership training", 
			      "Motivation and personal development", "Low self-esteem or self-confidence", "Anger management", 
			      "Stress and anxiety", "Depression", "Bereavement and loss", "Addiction", "Smoking", "Alcohol",
			      "Drugs", "Porn", "Relationships", "Couples", "Marriage" };
	/**
	 * position is the lowest index the next banner pick may use and moves up by one each tick;
	 * randomPos is the index actually shown.
	 */
	private int position, randomPos;
	ReadPref readpref;
	File[] listFile;
	private Timer recieverTimer;
	private android.os.Handler mHandler;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	String bannerUrl;
	ArrayList<String> bannerPaths = new ArrayList<String>();
	/**
	 * In milliseconds: the first banner tick runs at once, then one follows every five seconds.
	 */
	private final int DELAY = 0, PERIOD = 5000;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		View view = inflater.inflate(R.layout.online_coaching, container,
				false);
		mLayoutInflater = inflater;
		context = view.getContext();
		((UnityTabActivity) requireActivity()).adjustWindowSize(true);
		edName = (EditText) view.findViewById(R.id.edName);
		edMobNo = (EditText) view.findViewById(R.id.edPhone);
		edEmail = (EditText) view.findViewById(R.id.edEmail);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		mListView = (ListView) view.findViewById(R.id.listView);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
		((UnityTabActivity) requireActivity()).hideTabBar();
		tvTitle.setText("Online Coaching");
		mfShipAdapter=new FriendChatAdapter();
		mListView.setAdapter(mfShipAdapter);
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		btnDone.setText("Submit");
		view.findViewById(R.id.llb).setVisibility(View.GONE);
		// Fills one false entry per topic so that listBoolean.get(i) is valid for every adapter
		// row and for all 18 indices read on Submit.
		for (int i = 0; i < infoList.length; i++) {
			listBoolean.add(false);
		}
		
		edMobNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.e("focus","mob focus");
			}
		});
		edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.e("focus","name focus");
			}
		});
		edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.e("focus","email focus");
			}
		});
		final View activityRootView = (View) view.findViewById(R.id.rlParent);
		layoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(rect);
						// a large gap between root height and visible frame means the soft keyboard is shown
						final int heightDiff = activityRootView.getRootView()
								.getHeight() - (rect.bottom - rect.top);
						// A gap above 100 pixels between the root view height and the visible
						// frame is taken as the keyboard being open. Any smaller gap shows the tab
						// bar again.
						if (heightDiff > 100) {
							if(getActivity()!=null){
								((UnityTabActivity) getActivity()).hideTabBar();
							}
						} else {
							if(getActivity()!=null){
								((UnityTabActivity) getActivity()).showTabBar();
							}
						}
					}
				};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		return view;

	}

	@Override
	public void onDestroyView() {
		// The fragment view is already detached from the window here, so its own observer is a
		// fresh one; the listener sits on the window's observer, reached through the decor view.
		if (layoutListener != null && getActivity() != null) {
			getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
		layoutListener = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds", "onPause");
		// Stopping the timer here means no banner ticks reach the Handler while the fragment is
		// paused; onResume starts a new one.
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}
	
	@Override
	public void onResume() {
		isShowBanner = true;
		// Restarts the banner rotation each time the fragment returns to the foreground.
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnBack)){
			// Looks up the existing SideNavMenuFragment by tag, pops the back stack at once, then
			// removes this fragment and puts the side menu back into the tab content.
			Methods.keyboardHide(context);
			FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
			SideNavMenuFragment sideNavMenuFragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			fragmentTransaction.remove(this);
			fragmentTransaction.replace(android.R.id.tabcontent, sideNavMenuFragment, "SideNavMenuFragment");
			fragmentTransaction.commit();
		}else if (v.equals(btnDone)) {
			// Fields are checked in order name, phone, email. Only the first empty one gets focus
			// and a toast, and nothing is sent until all three are non-empty.
			if (edName.getText().toString().length() == 0) {
				edName.requestFocus();
				Toast.makeText(context, "Please enter the name", Toast.LENGTH_SHORT).show();
			} else if (edMobNo.getText().toString().length() == 0) {
				edMobNo.requestFocus();
				Toast.makeText(context, "Please enter "+" phone number", Toast.LENGTH_SHORT).show();
			} else if (edEmail.getText().toString().length() == 0) {
				edEmail.requestFocus();
				Toast.makeText(context, "Please enter the email address", Toast.LENGTH_SHORT).show();
			} else {
				Methods.keyboardHide(context);
				// The dialog stays up until mAsynTaskListener reports success or error.
				disableUserInteraction();
				
				UpdateSucessInfoAsync async = new UpdateSucessInfoAsync(mAsynTaskListener);
				// Argument order is name, phone, email, then one Yes/No per topic in infoList
				// order; for example, ticking only "Depression" makes the eleventh of these
				// strings "Yes".
				async.execute(edName.getText().toString(),
						edMobNo.getText().toString(),
						edEmail.getText().toString(),
						listBoolean.get(0)?"Yes":"No",
						listBoolean.get(1)?"Yes":"No", 
						listBoolean.get(2)?"Yes":"No",
						listBoolean.get(3)?"Yes":"No", 
						listBoolean.get(4)?"Yes":"No",
						listBoolean.get(5)?"Yes":"No", 
						listBoolean.get(6)?"Yes":"No",
						listBoolean.get(7)?"Yes":"No", 
						listBoolean.get(8)?"Yes":"No",		
						listBoolean.get(9)?"Yes":"No", 
						listBoolean.get(10)?"Yes":"No",
						listBoolean.get(11)?"Yes":"No", 
						listBoolean.get(12)?"Yes":"No",
						listBoolean.get(13)?"Yes":"No", 
						listBoolean.get(14)?"Yes":"No",
						listBoolean.get(15)?"Yes":"No", 
						listBoolean.get(16)?"Yes":"No",
						listBoolean.get(17)?"Yes":"No");
			}
		}else if (v.equals(imgBanner)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere","programs");
			bundle.putString("title", "");
			// bannerUrl is the link stored by the most recent banner tick; it is null if no tick
			// has found a banner yet.
			bundle.putString("url", bannerUrl);
			webViewFragment.setArguments(bundle);
			fragmentTransaction.replace(android.R.id.tabcontent,
					webViewFragment, "WebViewFragment");
			// Added to the back stack so going back from the web view returns to this form.
			fragmentTransaction.addToBackStack("HelpOSFragment");
			fragmentTransaction.commit();
		}
	}

	private void disableUserInteraction() {
		// Creates a single dialog that cannot be cancelled and reuses it on later submits.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	private void enableUserInteraction() {
		// Cancels the dialog only when it is showing, so calling this with no dialog, or twice,
		// does nothing.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	/**
	 * Builds the topic rows from infoList; the check state of each row lives in listBoolean, not
	 * in the recycled row views.
	 */
	private class FriendChatAdapter extends BaseAdapter {
		private View view;

		@Override
		public int getCount() {
			return infoList.length;
		}

		@Override
		public Object getItem(int position) {
			return infoList[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its old text and check state, so both are reset below from the
			// row's position.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.coaching_sucess_list_row, null, false);
			}

			RelativeLayout linearLayout = ((RelativeLayout) view.findViewById(R.id.near_by_main_layout1));
			TextView name = (TextView) view.findViewById(R.id.name);
			CheckBox checked = (CheckBox) view.findViewById(R.id.checked);
			name.setText(infoList[position]);
			// setChecked does not fire the click listener set below, so restoring state here does
			// not toggle the stored flag.
			checked.setChecked(listBoolean.get(position));
			// The tag carries the row index to the listener, so after recycling a click still
			// toggles the entry for the row now shown.
			checked.setTag(position);
			checked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Methods.keyboardHide(context);
					int position = Integer.parseInt(v.getTag().toString());
					Boolean data = listBoolean.get(position);
					listBoolean.set(position, !data);
				}
			});
			return view;
		}
	}
	

	private void showAlertDialog(String status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The message is fixed; the status text passed in does not appear in the dialog.
		alertDialog.setTitle(getResources().getString(R.string.new_app_name));
		alertDialog.setMessage("Your request has been sent successfully");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Same navigation pattern as the back button, but returns to the HomeFragment
				// found by tag.
				FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
				HomeFragment homeFragment = (HomeFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				fragmentTransaction.remove(HelpOSFragment.this);
				fragmentTransaction.replace(android.R.id.tabcontent, homeFragment, "HomeFragment");
				fragmentTransaction.commit();
			}
		});
		alertDialog.show();
	}
	
	private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

		@Override
		public void onSuccess(String success) {
			// Both callbacks hide the progress dialog first so the form becomes usable again.
			enableUserInteraction();
			showAlertDialog(success);
		}

		@Override
		public void onError(String error) {
			enableUserInteraction();
			// Every error shows this same message; the error string itself is not displayed.
			Toast.makeText(context, "Invalid Email format", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> successList, String attribute) {
		}
	};
	private void setBannerInView() {

		try {
			// Cancels any running timer first so at most one timer sends ticks at a time.
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so it only posts a message and
					// leaves all view work to mHandler.
					mHandler.sendEmptyMessage(0);
				}
			}, DELAY, PERIOD);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	{
		// Built in an instance initializer with the no-argument Handler constructor, so messages
		// are handled on the Looper of the thread that creates the fragment.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					readpref = new ReadPref(getActivity());
						// The file list is rebuilt on every tick, so images added to or removed
						// from the folder take effect at the next tick.
						bannerPaths.clear();
						Bitmap bitmap;
						String[] name;
						File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
						if (file.isDirectory()) {
							listFile = file.listFiles();

							for (int i = 0; i < listFile.length; i++) {
								bannerPaths.add(listFile[i].getAbsolutePath());
								Log.e("path", listFile[i].getAbsolutePath());
							}
							Log.e("size sd card folder", "" + bannerPaths.size());
							// Wraps the lower bound back to 0 once it reaches the number of files.
							if (position >= bannerPaths.size()) {
								position = 0;
							}
							Random r = new Random();
							// Picks an index from position up to listFile.length inclusive. For
							// example, with 3 files and position 1, nextInt(3) gives 0 to 2, so
							// randomPos is 1 to 3, and a result of 3 is mapped to 0 below.
							randomPos = r.nextInt(listFile.length - position + 1) + position;
							Log.e("random pos", "" + randomPos);
							if (randomPos >= bannerPaths.size()) {
								randomPos = 0;
							}
							bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
							imgBanner.setImageBitmap(bitmap);
							File bannerImage = new File(bannerPaths.get(randomPos));
							// The part before the first dot is the lookup key, so "promo.png"
							// becomes "promo". The view tag, in contrast, is looked up with the
							// full file name.
							name = bannerImage.getName().split("\\.");
							bannerUrl = readpref.getBannerImage(name[0]);
							Log.e("url", bannerUrl);
							imgBanner.setTag(readpref.getBannerImage(bannerImage.getName()));
							// Advancing the lower bound narrows the next pick toward later files
							// until it wraps.
							position++;
						}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

}
