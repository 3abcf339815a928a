/*
 * Lets the signed-in user fill in, save and reset eight free-text answers for a three-step
 * exercise, and rotates a tappable banner while the screen is in the foreground. Database reads
 * and writes run on short-lived worker threads. Each worker reports a status string to handler on
 * the main thread, which closes the shared progress dialog and either fills the fields or leaves
 * the screen. Separately, onResume starts a Timer whose ticks reach mHandler. mHandler picks a
 * picture from the BannerImages folder on external storage, shows it, and looks up its link
 * through ReadPref. Tapping the banner opens that link in a WebViewFragment, and onPause stops the
 * timer.
 */
package dalnenor.unity_better.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.Step_123_Exercise_Bean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HelpStep123ExFragment extends Fragment implements View.OnClickListener {

	private ImageView btnBack;
	private TextView btnDone;
	private Button btnClearData;
	private UnityPreference myPreference;
	private DatabaseHelper dataBase;
	private ProgressDialog pgDialog;
	/**
	 * The first four fields are step 1, the fifth is step 2 and the last three are step 3, in the
	 * same order as the bean getters and setters used in handler and saveDataInDatabase.
	 */
	private EditText edStep123Ans1,edStep123Ans2,edStep123Ans3,edStep123Ans4,edStep123Ans5,edStep123Ans6,edStep123Ans7,edStep123Ans8;
	private Step_123_Exercise_Bean data;

	private ImageView imgBanner;
	/**
	 * Refilled from the banner folder on every timer tick, so a file added or removed shows up on
	 * the next tick.
	 */
	File[] listFile;
	ArrayList<String> bannerPaths=new ArrayList<String>();
	/**
	 * Lowest index the next random banner pick may use; it grows by one after each banner shown
	 * and wraps to 0 once it reaches the number of files.
	 */
	private int position;
	private int randomPos;
	ReadPref readpref;
	/**
	 * Link of the banner currently shown, written by mHandler and read when the banner is tapped;
	 * it stays null until a tick has found a link.
	 */
	String bannerUrl;
	private boolean isShowBanner;
	private Timer recieverTimer;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * With a start delay of 0 and a period of 5000 ms, the first banner appears as soon as the
	 * fragment resumes and then changes every five seconds.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_step_123_fragment,
				container, false);
		((UnityTabActivity) getActivity()).adjustWindowSize(true);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		btnClearData = (Button)view.findViewById(R.id.resetData);
		edStep123Ans1 = (EditText)view.findViewById(R.id.step1_ans1);
		edStep123Ans2 = (EditText)view.findViewById(R.id.step1_ans2);
		edStep123Ans3 = (EditText)view.findViewById(R.id.step1_ans3);
		edStep123Ans4 = (EditText)view.findViewById(R.id.step1_ans4);
		edStep123Ans5 = (EditText)view.findViewById(R.id.step2_ans1);
		edStep123Ans6 = (EditText)view.findViewById(R.id.step3_ans1);
		edStep123Ans7 = (EditText)view.findViewById(R.id.step3_ans2);
		edStep123Ans8 = (EditText)view.findViewById(R.id.step3_ans3);
		imgBanner=(ImageView)view.findViewById(R.id.bannerListImg);

		dataBase = new DatabaseHelper(getActivity());
		myPreference = new UnityPreference(getActivity());
		((TextView) view.findViewById(R.id.tvTitle))
				.setText("Step 1,2,3 Exercise");
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnClearData.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		btnDone.setText("Save");
		setData();

		// The listener treats a large gap between the root view height and the visible window
		// frame as an open soft keyboard; both branches hide the tab bar, so it stays hidden
		// whether or not the keyboard shows.
		final View activityRootView = view.findViewById(R.id.rlParent);
		layoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);

						// For example, a 1920-pixel root with a visible frame from 0 to 1100 gives
						// 820, which is above 100.
						int heightDiff = activityRootView.getRootView()
								.getHeight()
								- (r.bottom - r.top);

						// Use 100 bottom screen height unit, if keyboard is
						// showing up, visible screen height will become less
						// and heightDiff will become high
						if (heightDiff > 100) {
							if (getActivity() != null)
								((UnityTabActivity) getActivity()).hideTabBar();
						} else {
							// hidding bottom tab layout, if keyboard is closed
							if (getActivity() != null)
								((UnityTabActivity) getActivity()).hideTabBar();
						}

					}
				};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		return view;
	}

	@Override
	public void onDestroyView() {
		// getActivity() can already be null here, so removal is skipped in that case and only the
		// reference is dropped.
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
		// Cancelling and nulling the timer stops banner ticks while the fragment is not visible;
		// onResume builds a new one.
		isShowBanner=false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer =null;
		}
	}
	@Override
	public void onResume() {
		// Runs on every resume, so the banner restarts right away after returning from the web
		// view or the back stack.
		isShowBanner=true;
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			// The keyboard is hidden before the pop so that it does not stay open over the screen
			// underneath.
			Methods.keyboardHide(getActivity());
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			ft.commit();
		} else if (v.equals(btnDone)) {
			Methods.keyboardHide(getActivity());
			saveDataInDatabase(false);
		}
		else if (v.equals(btnClearData)) {
			// The fields are emptied first because saveDataInDatabase reads them, so the reset
			// stores eight empty strings for this user.
			edStep123Ans1.setText("");
			edStep123Ans2.setText("");
			edStep123Ans3.setText("");
			edStep123Ans4.setText("");
			edStep123Ans5.setText("");
			edStep123Ans6.setText("");
			edStep123Ans7.setText("");
			edStep123Ans8.setText("");
			saveDataInDatabase(true);
		}
		else if (v.equals(imgBanner)) {
			FragmentTransaction ft = getActivity().
					getSupportFragmentManager().beginTransaction();
			// The web view replaces the whole tab content, and the back-stack entry lets Back
			// return to this exercise.
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle b = new Bundle();
			b.putString("fromWhere", "programs");
			b.putString("title", "");
			b.putString("url", bannerUrl);
			webViewFragment.setArguments(b);
			ft.replace(android.R.id.tabcontent, webViewFragment,
					"WebViewFragment");
			ft.addToBackStack("HelpStep123ExFragment");
			ft.commit();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			enableUserInteraction();
			if (msg.obj.toString().equals("save_success")) {
				Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_SHORT).show();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				ft.commit();
			} else if (msg.obj.toString().equals("get_success")) {
				// Fields are filled only when the read returned a bean; otherwise they keep their
				// current text.
				if (data != null) {
					edStep123Ans1.setText(data.getStep1Ans1());
					edStep123Ans2.setText(data.getStep1Ans2());
					edStep123Ans3.setText(data.getStep1Ans3());
					edStep123Ans4.setText(data.getStep1Ans4());
					edStep123Ans5.setText(data.getStep2Ans1());
					edStep123Ans6.setText(data.getStep3Ans1());
					edStep123Ans7.setText(data.getStep3Ans2());
					edStep123Ans8.setText(data.getStep3Ans3());
				}
			}
		}
	};


	private void saveDataInDatabase(final boolean isClearData) {
		disableUserInteraction();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {

					// This local bean hides the data field, so saving never changes what setData
					// loaded.
					Step_123_Exercise_Bean data=new Step_123_Exercise_Bean();
					// Answers are stored per user id from UnityPreference, the same key setData
					// reads with.
					data.setLoginUserId(myPreference.getUserId());
					data.setStep1Ans1(edStep123Ans1.getText().toString().trim());
					data.setStep1Ans2(edStep123Ans2.getText().toString().trim());
					data.setStep1Ans3(edStep123Ans3.getText().toString().trim());
					data.setStep1Ans4(edStep123Ans4.getText().toString().trim());
					data.setStep2Ans1(edStep123Ans5.getText().toString().trim());
					data.setStep3Ans1(edStep123Ans6.getText().toString().trim());
					data.setStep3Ans2(edStep123Ans7.getText().toString().trim());
					data.setStep3Ans3(edStep123Ans8.getText().toString().trim());
					dataBase.saveDataStep123Exercise(data);
					// The flag only decides which status string is sent; the same save call runs
					// for Save and for Reset.
					if(isClearData)
						msg.obj = "reset_success";
					else
						msg.obj = "save_success";
				} catch (Exception e) {
					e.printStackTrace();
					if(isClearData)
						msg.obj = "reset_fail";
					else
						msg.obj = "save_fail";
				}
				// Sent on success and on failure, so the dialog opened by disableUserInteraction
				// is always closed.
				handler.sendMessage(msg);
			}
		}.start();

	}

	private void setData() {
		disableUserInteraction();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {
					// Written on the worker thread and read by handler only after the
					// "get_success" message arrives.
					data = dataBase.getDataStep123Exercise(myPreference.getUserId());
					msg.obj = "get_success";
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = "get_fail";
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	private void disableUserInteraction() {
		// One dialog is created lazily and reused by every load and save; because it is not
		// cancelable, the user cannot touch the form while a worker runs.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	private void enableUserInteraction() {
		// Calling this with no dialog open does nothing.
		if (pgDialog != null && pgDialog.isShowing())
			pgDialog.cancel();
	}

	private void setBannerInView() {
		try {
			// Any earlier timer is stopped first, so repeated resumes leave only one timer sending
			// ticks.
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			TimerTask refreshBannerTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the Timer thread, so it only posts a message and
					// leaves all file and view work to mHandler on the main thread.
					mHandler.sendEmptyMessage(0);
				}
			};
			recieverTimer.schedule(refreshBannerTimerTask, DELAY, PERIOD);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				readpref = new ReadPref(getActivity());
				// The list is rebuilt from scratch on each tick, so its size always matches the
				// current folder contents.
				bannerPaths.clear();
				File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if (file.isDirectory()) {
					listFile = file.listFiles();

					// Create list of String to loop later

					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
						Log.e("path", listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder",bannerPaths.size()+"");

					// The pick range runs from position to listFile.length inclusive. For example,
					// with 3 files and position 1, nextInt(3) + 1 gives 1, 2 or 3, and a 3 is
					// turned into 0 below. An empty folder ends at get(0) throwing, which the
					// catch absorbs, so nothing is shown.
					if(position>=bannerPaths.size())
						position=0;

					Random random = new Random();
					randomPos = random.nextInt(listFile.length-position+1)+position;
					Log.e("random pos",randomPos+"");

					if(randomPos>=bannerPaths.size())
						randomPos=0;

					Bitmap bm= BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bm);
					File f=new File(bannerPaths.get(randomPos));
					String pathStr=f.getName();
					// The part of the file name before the first dot is the key for the link, for
					// example "banner1.png" gives "banner1". The tag is looked up with the full
					// name instead.
					String[] filenameArray=pathStr.split("\\.");
					bannerUrl=	readpref.getBannerImage(filenameArray[0]);
					Log.e("url",bannerUrl);
					imgBanner.setTag(readpref.getBannerImage(f.getName()));
					// Moving position forward makes each later pick start further along the list,
					// until the wrap above sends it back to 0.
					position=position+1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
