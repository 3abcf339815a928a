/*
 * Loads a list of fellowships or interests from a web service, shows them as rows with check
 * boxes, and hands the ticked ids and names back to whichever screen opened it, chosen by the
 * "fromWhere" argument. onCreateView shows a progress dialog and starts GetFellowshipAsync;
 * gmListener then fills listFellowship and the index-aligned listBoolean of tick flags, which the
 * adapter reads and the row check boxes flip. Done joins the ticked entries into comma lists and
 * either passes them straight to the caller fragment found by tag, or first sends them through
 * Step2UpdateNeedHelpFellowshipAsync, whose mTaskListener forwards the returned list. While
 * resumed, a Timer posts to mHandler every five seconds to swap the banner image, and tapping the
 * banner opens its stored link in a WebViewFragment.
 */
package dalnenor.unity_better;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.FellowshipBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.AddEditEventFragment;
import dalnenor.unity_better.home.EditProfileFragment;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.home.Step2_WhoCanHelp_Fragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.GetFellowshipPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.webservices.GetFellowshipAsync;
import dalnenor.unity_better.webservices.Step2UpdateNeedHelpFellowshipAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FellowshipFragment extends Fragment implements View.OnClickListener {
	private ListView mListView;
	private Context context;
	private TextView tvTitle, btnDone;
	private ImageView btnBack;
	private FellowShipAdapter mfShipAdapter;
	/**
	 * Rows shown by the adapter; replaced as a whole by each successful load.
	 */
	private List<FellowshipBean> listFellowship = new ArrayList<FellowshipBean>();
	/**
	 * Tick flag per row, at the same index as listFellowship; Done and the adapter both rely on
	 * the two lists lining up.
	 */
	private List<Boolean> listBoolean = new ArrayList<Boolean>();
	private ProgressDialog pgDialog;
	GetFellowshipPref getFellowshipPref;
	private Bundle bundle;
	private ImageView imgBanner;
	private LayoutInflater mLayoutInflater;
	ReadPref readpref;
	/**
	 * Absolute paths of the banner files, rebuilt on every handler tick.
	 */
	ArrayList<String> bannerPaths = new ArrayList<String>();
	File[] listFile;
	private Timer recieverTimer;
	/**
	 * Lower bound for the random banner pick; grows by one per banner shown and drops back to 0
	 * once it reaches the number of files.
	 */
	private int position;
	/**
	 * Link for the banner on screen, looked up by file name and opened when the banner is tapped.
	 */
	String bannerUrl;
	private boolean isShowBanner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_fragment, container, false);
		context = view.getContext();
		mLayoutInflater = inflater;
		bundle = getArguments();
		mListView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);

		getFellowshipPref = new GetFellowshipPref(context);
		mfShipAdapter = new FellowShipAdapter();

		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		imgBanner.setOnClickListener(this);

		mListView.setAdapter(mfShipAdapter);
		// The dialog stays up until gmListener dismisses it, so no row can be ticked before the
		// list arrives.
		disableUserInteraction();
		// The arguments must hold "fromWhere"; the two interest callers load with the type
		// "interset", every other caller with "test".
		if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_who_help_interest")
				|| bundle.getString("fromWhere").equalsIgnoreCase("step_2_tell_people_interest")) {
			tvTitle.setText("Choose Interest");
			new GetFellowshipAsync(gmListener, "interset").execute("1", "100");
		} else {
			tvTitle.setText("Choose Fellowship");
			new GetFellowshipAsync(gmListener, "test").execute("1", "100");
		}
		return view;
	}

	private GetFellowshipAsync.GetFellowshipNotification gmListener = new GetFellowshipAsync.GetFellowshipNotification() {

		@Override
		public void setNotification(List<FellowshipBean> list) {
			// Dismissed first so the dialog goes away on failure as well as on success.
			enableUserInteraction();
			if (list != null) {
				listFellowship = list;
				if (getArguments() != null) {
					// pre-check the entries whose id appears in the comma separated "Ids" argument
					String frstr = getArguments().getString("Ids");
					for (int i = 0; i < listFellowship.size(); i++) {
						String val = "" + listFellowship.get(i).getFellowshipId();
						Logger.e("IDS Val" + val);
						// Matches the id as a whole comma-separated token: with Ids "3,12,7", the
						// value "12" matches through ",12,", "3" by prefix and "7" by suffix,
						// while "1" matches none of them; a lone id such as "5" needs the equals
						// test.
						if (frstr.startsWith(val + ",") || frstr.endsWith("," + val) || frstr.contains("," + val + ",")
								|| val.equals(frstr)) {
							listBoolean.add(true);
						} else {
							listBoolean.add(false);
						}
					}
				} else {
					// Without arguments nothing starts ticked, but a flag is still added for each
					// row so getView can index listBoolean.
					for (int i = 0; i < listFellowship.size(); i++) {
						listBoolean.add(false);
					}
				}
				// One flag per entry is kept, the first: ticks from an earlier load of the list stay,
				// and Done reads no flag past the end of listFellowship.
				if (listBoolean.size() > listFellowship.size())
					listBoolean.subList(listFellowship.size(), listBoolean.size()).clear();
				mfShipAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Receives the list returned by the step-2 update task started from Done, then returns its
	 * names and ids to the step-2 screen.
	 */
	private GetFellowshipAsync.GetFellowshipNotification mTaskListener = new GetFellowshipAsync.GetFellowshipNotification() {
		@Override
		public void setNotification(List<FellowshipBean> items) {
			enableUserInteraction();
			if (items != null) {
				StringBuilder selectedFellowSsips = new StringBuilder();
				StringBuilder selectedFellowSsipIds = new StringBuilder();
				for (int i = 0; i < items.size(); i++) {
					// Unlike the near-by, profile and event paths, these strings keep their
					// trailing comma, e.g. "4,9,".
					selectedFellowSsips.append(items.get(i).getShortName() + ",");
					selectedFellowSsipIds.append(items.get(i).getFellowshipId() + ",");
				}

				// The transaction is begun before the pop; removing this fragment and replacing
				// the step-2 fragment into tabcontent puts that screen back in view with its new
				// data.
				FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

				// Looked up by tag before popBackStackImmediate, so setData reaches the same
				// instance that is then shown.
				Step2_WhoCanHelp_Fragment mFragment = (Step2_WhoCanHelp_Fragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag("Step2_WhoCanHelp_Fragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				mFragment.setData(selectedFellowSsipIds.toString(), selectedFellowSsips.toString(),
						bundle.getString("fromWhere"));

				transaction.remove(FellowshipFragment.this);
				transaction.replace(android.R.id.tabcontent, mFragment, "Step2_WhoCanHelp_Fragment");
				transaction.commit();
			} else {
				Toast.makeText(context, "Internet Connect Error", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Creates the dialog once and reuses it; it can't be cancelled, so the user waits for the
	 * matching enableUserInteraction.
	 */
	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	private void enableUserInteraction() {
		// Cancels only a dialog that is showing, so calling it twice, or with no dialog yet, does
		// nothing.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer is stopped and dropped while paused so the handler gets no more ticks;
		// onResume makes a new one.
		isShowBanner = false;
		if (null != recieverTimer) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		// Banner rotation restarts on each resume.
		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Back returns to the caller without data; each branch finds the caller by its tag, pops
		// the back stack, removes this fragment and puts the caller back into tabcontent. A
		// "fromWhere" not listed here leaves the screen as it is.
		if (v.equals(btnBack)) {
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			if (bundle.getString("fromWhere").equalsIgnoreCase("near_by_search")) {
				NearBySearchFragment fragment = (NearBySearchFragment) requireActivity().getSupportFragmentManager()
						.findFragmentByTag("NearBySearchFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(FellowshipFragment.this);
				transaction.replace(android.R.id.tabcontent, fragment, "NearBySearchFragment");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equalsIgnoreCase("friends")) {
				FriendsFragment fragment = (FriendsFragment) requireActivity().getSupportFragmentManager()
						.findFragmentByTag("FriendsFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(FellowshipFragment.this);
				transaction.replace(android.R.id.tabcontent, fragment, "FriendsFragment");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equalsIgnoreCase("edit_profile")) {
				EditProfileFragment fragment = (EditProfileFragment) requireActivity().getSupportFragmentManager()
						.findFragmentByTag("EditProfileFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(FellowshipFragment.this);
				transaction.replace(android.R.id.tabcontent, fragment, "EditProfileFragment");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_who_help")
					|| bundle.getString("fromWhere").equalsIgnoreCase("step_2_tell_people")
					|| bundle.getString("fromWhere").equalsIgnoreCase("step_2_who_help_interest")
					|| bundle.getString("fromWhere").equalsIgnoreCase("step_2_tell_people_interest")) {
				Step2_WhoCanHelp_Fragment mFragment = (Step2_WhoCanHelp_Fragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag("Step2_WhoCanHelp_Fragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(FellowshipFragment.this);
				transaction.replace(android.R.id.tabcontent, mFragment, "Step2_WhoCanHelp_Fragment");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equalsIgnoreCase("add_event")) {
				AddEditEventFragment mFragment = (AddEditEventFragment) requireActivity().getSupportFragmentManager()
						.findFragmentByTag("AddEditEventFragment");
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(FellowshipFragment.this);
				transaction.replace(android.R.id.tabcontent, mFragment, "AddEditEventFragment");
				transaction.commit();
			}
		}

		else if (v.equals(btnDone)) {
			// At least one row must be ticked; otherwise only a toast is shown.
			if (listBoolean.contains(true)) {
				StringBuilder selectedFellowSsips = new StringBuilder();
				StringBuilder selectedFellowSsipIds = new StringBuilder();
				// Walks the flags, whose indices match listFellowship because gmListener trims
				// listBoolean to the list size.
				for (int i = 0; i < listBoolean.size(); i++) {
					if (listBoolean.get(i)) {
						// Only this caller gets full names; all others get short names.
						if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_tell_people_interest")) {
							selectedFellowSsips.append(listFellowship.get(i).getName() + ",");
						} else {
							selectedFellowSsips.append(listFellowship.get(i).getShortName() + ",");
						}
						selectedFellowSsipIds.append(listFellowship.get(i).getFellowshipId() + ",");
					}

				}
				// substring(0, length - 1) drops the trailing comma, e.g. ids "4,9," become "4,9"
				// before setFellowShipData.
				if (bundle.getString("fromWhere").equalsIgnoreCase("near_by_search")) {
					FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
					NearBySearchFragment fragment = (NearBySearchFragment) requireActivity().getSupportFragmentManager()
							.findFragmentByTag("NearBySearchFragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					fragment.setFellowShipData(
							selectedFellowSsipIds.toString().substring(0, selectedFellowSsipIds.length() - 1),
							selectedFellowSsips.toString().substring(0, selectedFellowSsips.length() - 1));
					transaction.remove(FellowshipFragment.this);
					transaction.replace(android.R.id.tabcontent, fragment, "NearBySearchFragment");
					transaction.commit();
				} else if (bundle.getString("fromWhere").equalsIgnoreCase("edit_profile")) {
					FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
					EditProfileFragment fragment = (EditProfileFragment) requireActivity().getSupportFragmentManager()
							.findFragmentByTag("EditProfileFragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					fragment.setFellowShipData(
							selectedFellowSsipIds.toString().substring(0, selectedFellowSsipIds.length() - 1),
							selectedFellowSsips.toString().substring(0, selectedFellowSsips.length() - 1));
					transaction.remove(FellowshipFragment.this);
					transaction.replace(android.R.id.tabcontent, fragment, "EditProfileFragment");
					transaction.commit();
				} else if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_who_help")) {
					// These callers save the selection on the server first; the result comes back
					// through mTaskListener, which then returns to the step-2 screen.
					disableUserInteraction();
					new Step2UpdateNeedHelpFellowshipAsync(mTaskListener, bundle.getString("fromWhere"))
							.execute(getArguments().getString("userId"), selectedFellowSsipIds.substring(0,
									selectedFellowSsipIds.length() - 1));
				} else if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_tell_people")) {
					// This caller gets the comma lists straight away, trailing comma included,
					// without a server call.
					FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
					Step2_WhoCanHelp_Fragment mFragment = (Step2_WhoCanHelp_Fragment) requireActivity()
							.getSupportFragmentManager().findFragmentByTag("Step2_WhoCanHelp_Fragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					mFragment.setData(selectedFellowSsipIds.toString(), selectedFellowSsips.toString(),
							bundle.getString("fromWhere"));

					transaction.remove(FellowshipFragment.this);
					transaction.replace(android.R.id.tabcontent, mFragment, "Step2_WhoCanHelp_Fragment");
					transaction.commit();
				} else if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_who_help_interest")) {
					// Same path as step_2_who_help: saved through the update task, then forwarded
					// by mTaskListener.
					disableUserInteraction();
					new Step2UpdateNeedHelpFellowshipAsync(mTaskListener, bundle.getString("fromWhere"))
							.execute(getArguments().getString("userId"), selectedFellowSsipIds.substring(0,
									selectedFellowSsipIds.length() - 1));
				} else if (bundle.getString("fromWhere").equalsIgnoreCase("step_2_tell_people_interest")) {
					FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
					Step2_WhoCanHelp_Fragment mFragment = (Step2_WhoCanHelp_Fragment) requireActivity()
							.getSupportFragmentManager().findFragmentByTag("Step2_WhoCanHelp_Fragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					mFragment.setData(selectedFellowSsipIds.toString(), selectedFellowSsips.toString(),
							bundle.getString("fromWhere"));

					transaction.remove(FellowshipFragment.this);
					transaction.replace(android.R.id.tabcontent, mFragment, "Step2_WhoCanHelp_Fragment");
					transaction.commit();
				} else if (bundle.getString("fromWhere").equalsIgnoreCase("add_event")) {
					FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
					AddEditEventFragment fragment = (AddEditEventFragment) requireActivity().getSupportFragmentManager()
							.findFragmentByTag("AddEditEventFragment");
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					fragment.setFellowShipData(
							selectedFellowSsipIds.toString().substring(0, selectedFellowSsipIds.length() - 1),
							selectedFellowSsips.toString().substring(0, selectedFellowSsips.length() - 1));
					transaction.remove(FellowshipFragment.this);
					transaction.replace(android.R.id.tabcontent, fragment, "AddEditEventFragment");
					transaction.commit();
				}
			} else {
				Toast.makeText(context, "Please select any one option", Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(imgBanner)) {
			// The web view is added to the back stack, so going back from it returns here.
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment fragmentWebView = new WebViewFragment();

			// This local bundle hides the field, which still holds this fragment's own arguments.
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			bundle.putString("url", bannerUrl);
			fragmentWebView.setArguments(bundle);

			transaction.replace(android.R.id.tabcontent, fragmentWebView, "WebViewFragment");
			transaction.addToBackStack("FellowshipFragment");
			transaction.commit();
		}
	}

	/**
	 * Draws one row per entry, reading the fragment's two lists directly; it keeps no data of its
	 * own.
	 */
	private class FellowShipAdapter extends BaseAdapter {
		private View view;

		@Override
		public int getCount() {
			return listFellowship.size();
		}

		@Override
		public Object getItem(int index) {
			return listFellowship.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, so every field and the check box below must
			// be set again each time.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.fellowship_list_row, null, false);
			}
			RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
			TextView tvName = (TextView) view.findViewById(R.id.tvUserName);
			TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

			tvName.setText(listFellowship.get(position).getName());
			tvStatus.setText(listFellowship.get(position).getShortName());

			// Even and odd positions get alternate cell backgrounds.
			if (position % 2 == 0) {
				mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
			} else {
				mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
			}

			// The checked state comes from listBoolean, since a recycled row may still show the
			// state of another entry.
			checkBox.setChecked(listBoolean.get(position));
			// The tag carries this row's current position, so the listener flips the flag of the
			// entry now shown.
			checkBox.setTag(position);
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					// Flips the flag; the check box has already redrawn itself, so no adapter
					// refresh is needed.
					listBoolean.set(position, listBoolean.get(position) ? false : true);
					Log.e("Fellowships", listFellowship.get(position).getShortName());
				}
			});
			return view;
		}
	}

	private void setBannerInView() {
		try {
			// Any running timer is cancelled first so only one rotation runs at a time.
			if (null != recieverTimer) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}

			recieverTimer = new Timer();
			// Runs at once and then every 5000 ms on the timer's own thread; it only sends a
			// message, so the image is changed on the thread that owns mHandler.
			recieverTimer.schedule(new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, 0, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Shows a randomly chosen banner image from the external BannerImages folder
	private Handler mHandler = new Handler() {
		// Each tick rescans the folder, so files added or removed show up on the next tick.
		public void handleMessage(Message msg) {
			try {
				// requireActivity throws once the fragment is detached; the catch below swallows
				// it and skips that tick.
				readpref = new ReadPref(requireActivity());
				bannerPaths.clear();
				File dirt = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if (dirt.isDirectory()) {
					// An empty folder leaves bannerPaths empty, and the get(0) below then throws
					// an IndexOutOfBoundsException that the catch swallows.
					listFile = dirt.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
					}

					if (position >= bannerPaths.size()) {
						position = 0;
					}
					Random random = new Random();
					// The pick is in position..size, and size maps back to 0: with 4 files and
					// position 1, nextInt(4) gives 0 to 3, plus 1 gives 1 to 4, and 4 becomes 0.
					int value = random.nextInt(listFile.length - position + 1) + position;
					if (value >= bannerPaths.size()) {
						value = 0;
					}

					Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(value));
					imgBanner.setImageBitmap(myBitmap);
					File f = new File(bannerPaths.get(value));
					// The link and the view tag both come from ReadPref, keyed by the banner's
					// file name.
					bannerUrl = readpref.getBannerImage(f.getName());
					imgBanner.setTag(readpref.getBannerImage(f.getName()));
					// Raises the lower bound, so later picks skip the first files until position
					// wraps to 0.
					position++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
