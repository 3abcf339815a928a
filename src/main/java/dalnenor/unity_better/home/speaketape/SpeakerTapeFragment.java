/*
 * Shows a list of speaker-tape categories fetched from a web service and streams a single tape
 * through a MediaPlayer held by this fragment, while also exchanging broadcasts with MusicService.
 * onCreateView runs GetSpeakerTape in mode "1" to fill listData, and onPostExecute then builds a
 * SpeakerTapeAdapter; tapping a row opens SpeakerTapeCatgeoryFragment for that category. Opening
 * the options panel with btnHigh runs mode "2", which stores the first returned tape in
 * mSTapeCategoryBean; on success playSong streams it and runs mode "3" with its tape id. Playback
 * state is shared through btnPlay's "play"/"pause" tag, the title, speaker and URL saved in
 * UnityPreference, and the UpdateSongTime runnable that moves the seek bar. Messages go out on the
 * "send_to_service_data" action, and RefreshDataBroadCast handles "senddata" by changing the play
 * icon and labels.
 */
package dalnenor.unity_better.home.speaketape;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.SpeakerTapeBean;
import dalnenor.unity_better.bean.SpeakerTapeCategoryBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.listsections.IndexableListView;
import dalnenor.unity_better.listsections.StringMatcher;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.speaker.musicplayer.MusicService;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerTapeFragment extends Fragment implements View.OnClickListener {

	static final int RC_REQUEST = 10001;
	private static final String TAG = "Register";
	/**
	 * Created lazily by disableUserInteraction in onAttach and cancelled in onPostExecute of every
	 * GetSpeakerTape run, so any of the three modes closes it.
	 */
	private ProgressDialog pgDialog;
	private UnityPreference myPreference;

	private TextView tvLabel, tvSpeakerName;
	private IndexableListView mListView;
	private ImageView btnPlay, btnAudioUpload, btnHigh, btnBack;
	private Button btnShowOptions;
	/**
	 * Categories from mode "1", sorted by name. Because of the header row, list position p maps to
	 * index p - 1 here.
	 */
	private List<SpeakerTapeBean> listData = new ArrayList<SpeakerTapeBean>();
	/**
	 * The tape picked by mode "2". It stays null until that call succeeds, and playSong and mode
	 * "3" both read it.
	 */
	private SpeakerTapeCategoryBean mSTapeCategoryBean;
	private SpeakerTapeAdapter adapter;
	private LayoutInflater mLayoutInflater;
	/**
	 * One intent is reused for every send to the service, and its activityMessage extra is
	 * overwritten before each broadcast.
	 */
	private Intent intentForService;
	private RefreshDataBroadCast refreshBroadCast;
	MediaPlayer mediaPlayer;
	View view;
	private RelativeLayout optionsRL;
	private SeekBar mSeekBar;
	public Handler handler = new Handler();
	public Runnable notification;
	RelativeLayout playAudio;
	LinearLayout uploadAudio;

	/**
	 * Written by UpdateSongTime on every tick with the player position in milliseconds.
	 */
	private double startTime = 0;
	/**
	 * Runs UpdateSongTime on the main thread. onDestroyView removes it before the player is
	 * released.
	 */
	private Handler myHandler = new Handler();
	GetSavedScreenPref getSavedScreenPref;
	SaveScreenPref saveScreenPref;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Shows the progress dialog before the view exists. It stays up until the first
		// GetSpeakerTape finishes.
		disableUserInteraction();
		myPreference = new UnityPreference(activity);
		saveScreenPref = new SaveScreenPref(activity);
		getSavedScreenPref = new GetSavedScreenPref(activity);
		// On the first visit the visited flag is saved and the tutorial text is shown; on later
		// visits the tutorial screen is hidden.
		if (getSavedScreenPref.getSpeakerTapesVisited()) {
			((UnityTabActivity) requireActivity()).hideTutorialScreen();
		} else {
			saveScreenPref.isSpeakerTapesVisited(true);
			((UnityTabActivity) Objects.requireNonNull(getActivity())).setTutorialScreen(getResources().getString(R.string.speakertape_ttrxt), false);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment instance, and so listData, outlives its view when another fragment replaces
		// it on the back stack. Without this clear, mode "1" would append the categories a second
		// time.
		listData.clear();
		GetSpeakerTape getSpeakerTape = new GetSpeakerTape();
		// The task starts before inflation. This still works because onPostExecute runs on the
		// main thread only after this method has returned the view.
		getSpeakerTape.execute("1");

		view = inflater.inflate(R.layout.speaker_tape_fragment, container,
				false);
		mLayoutInflater = inflater;
		btnAudioUpload = (ImageView) view.findViewById(R.id.btnUpload);
		btnHigh = (ImageView) view.findViewById(R.id.btnHighVoltage);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		mListView = (IndexableListView) view.findViewById(R.id.listView);
		btnShowOptions = (Button) view.findViewById(R.id.tapIcon);
		btnPlay = (ImageView) view.findViewById(R.id.btnPlay);
		tvLabel = (TextView) view.findViewById(R.id.tvLabel);
		tvSpeakerName = (TextView) view.findViewById(R.id.tvSpeakerName);
		optionsRL = (RelativeLayout) view.findViewById(R.id.optionsRL);
		playAudio = (RelativeLayout) view.findViewById(R.id.playAudio);
		uploadAudio = (LinearLayout) view.findViewById(R.id.linearUpload);
		mSeekBar = (SeekBar) view.findViewById(R.id.progressSeekBar);

		mListView.setFastScrollEnabled(true);

		((UnityTabActivity) requireActivity()).hideTabBar();
		// The header is added here, before onPostExecute sets the adapter, and it takes list
		// position 0.
		addHeader();
		btnHigh.setOnClickListener(this);
		btnShowOptions.setOnClickListener(this);
		btnAudioUpload.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		// When MusicService.isMediaPlayerRunning returns 1, this restores the stop icon, the
		// "pause" tag and the saved title and speaker, and opens the options panel.
		if (MusicService.isMediaPlayerRunning() == 1) {
			btnPlay.setTag("pause");
			btnPlay.setImageBitmap(null);
			btnPlay.setImageDrawable(null);
			btnPlay.setImageDrawable(getResources().getDrawable(
					R.drawable.speaker_tape_stop));
			// ImageView.setAlpha(int) takes 0 to 255. In this file 200 marks the button usable and
			// 50 marks it disabled.
			btnPlay.setAlpha(200);
			tvLabel.setText(myPreference.getAudioTitle());
			tvSpeakerName.setText(myPreference.getAudioSpeakerName());
			optionsRL.setVisibility(View.VISIBLE);

		} else {
			btnPlay.setTag("play");
		}
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The seek bar counts seconds, because UpdateSongTime sets it to duration / 1000.
				// Progress 75 therefore seeks to 75000 ms. Only user drags seek, so the
				// programmatic setProgress calls do not loop back into the player.
				if (mediaPlayer != null && fromUser) {
					mediaPlayer.seekTo(progress * 1000);
				}

			}
		});
		intentForService = new Intent("send_to_service_data");
		refreshBroadCast = new RefreshDataBroadCast();
		// From API 33 a dynamically registered receiver must declare whether it is exported, so
		// the not-exported flag is passed on that branch only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			view.getContext().registerReceiver(refreshBroadCast,
					new IntentFilter("senddata"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			view.getContext().registerReceiver(refreshBroadCast,
					new IntentFilter("senddata"));
		}
		// Starts MusicService if it is not already running, before any broadcast is sent to it.
		isAudioPlayService();
		((UnityTabActivity) requireActivity()).hideTabBar();
		// A fresh player is created on every view creation, and onDestroyView releases it and sets
		// the field to null.
		mediaPlayer = new MediaPlayer();
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				// position 0 is the header row
				if (position != 0) {
					Log.e("pos", "" + position);
					FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
					SpeakerTapeCatgeoryFragment atvitityFragment = new SpeakerTapeCatgeoryFragment();
					// The category fragment receives the user id, the category name and the
					// category id, with both ids converted to strings.
					Bundle fragmentBundle = new Bundle();
					fragmentBundle.putString("userId", myPreference.getUserId()+ "");
					fragmentBundle.putString("catName", listData.get(position - 1).getName());
					fragmentBundle.putString("TapeCategoryID", listData.get(position - 1).getCategoryID()+ "");
					atvitityFragment.setArguments(fragmentBundle);
					fragmentTransaction.replace(android.R.id.tabcontent,
							atvitityFragment, "SpeakerTapeCatgeoryFragment");
					// Back from the category screen returns here, which rebuilds this view through
					// onCreateView.
					fragmentTransaction.addToBackStack("SpeakerTapeFragment");
					fragmentTransaction.commit();

				}

			}
		});
		return view;
	}

	/**
	 * Repeats onCreateView's wiring on views that are already bound. Each call builds an adapter
	 * from the current listData, adds one more header, registers another receiver on view2's
	 * context and makes sure the service is running.
	 */
	public void speakerModuleEnable(View view2) {
		adapter = new SpeakerTapeAdapter(getActivity(),
				android.R.layout.simple_list_item_1, listData);
		addHeader();
		mListView.setAdapter(adapter);
		btnHigh.setOnClickListener(this);
		btnShowOptions.setOnClickListener(this);
		btnAudioUpload.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (mediaPlayer != null && fromUser) {
					mediaPlayer.seekTo(progress * 1000);
				}
			}
		});
		if (MusicService.isMediaPlayerRunning() == 1) {
			btnPlay.setTag("pause");
			btnPlay.setImageBitmap(null);
			btnPlay.setImageDrawable(null);
			btnPlay.setImageDrawable(getResources().getDrawable(
					R.drawable.speaker_tape_stop));
			btnPlay.setAlpha(200);
			tvLabel.setText(myPreference.getAudioTitle());
			tvSpeakerName.setText(myPreference.getAudioSpeakerName());
			optionsRL.setVisibility(View.VISIBLE);
		} else {
			btnPlay.setTag("play");
		}
		intentForService = new Intent("send_to_service_data");
		refreshBroadCast = new RefreshDataBroadCast();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			view2.getContext().registerReceiver(refreshBroadCast,
					new IntentFilter("senddata"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			view2.getContext().registerReceiver(refreshBroadCast,
					new IntentFilter("senddata"));
		}
		isAudioPlayService();
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing the clicked view with each button field.
		if (v.equals(btnBack)) {
			FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
			// popBackStackImmediate runs the pop synchronously, before the empty transaction below
			// is committed.
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			fragmentTransaction.commit();
			// The pop above has usually run onDestroyView already, which released the player.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		} else {
			if (v.equals(btnAudioUpload)) {
				// Builds two parallel lists in listData's sorted order, so data[i] and dataId[i]
				// are the name and id of the same category.
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<Integer> dataId = new ArrayList<>();
				for (int i = 0; i < listData.size(); i++) {
					data.add(listData.get(i).getName());
					dataId.add(listData.get(i).getCategoryID());
				}
				FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
				AudioRecordingFragment atvitityFragment = new AudioRecordingFragment();
				Bundle fragmentBundle = new Bundle();
				fragmentBundle
						.putString("userId", myPreference.getUserId() + "");
				fragmentBundle.putStringArrayList("data", data);
				fragmentBundle.putIntegerArrayList("dataId", dataId);
				atvitityFragment.setArguments(fragmentBundle);
				fragmentTransaction.replace(android.R.id.tabcontent,
						atvitityFragment, "AudioRecordingFragment");
				fragmentTransaction
						.addToBackStack("SpeakerTapeFragment");
				fragmentTransaction.commit();
			} else if (v.equals(btnHigh)) {
				// Closing the panel pauses the local player. Opening it runs mode "2", which on
				// success picks a tape and plays it.
				if (optionsRL.getVisibility() == View.VISIBLE) {
					optionsRL.setVisibility(View.GONE);
					mediaPlayer.pause();
				} else {
					optionsRL.setVisibility(View.VISIBLE);
					GetSpeakerTape getSpeakerTape1 = new GetSpeakerTape();
					getSpeakerTape1.execute("2");

				}
			} else if (v.equals(btnShowOptions)) {

				// When no tape was picked in this instance and no title is saved, a prompt is
				// shown and play is disabled; the panel toggles either way.
				if (mSTapeCategoryBean == null && myPreference.getAudioTitle().length() == 0) {
					tvLabel.setText("Please select an tape");
					tvSpeakerName.setText("");
					btnPlay.setEnabled(false);
					btnPlay.setAlpha(50);

				}
				if (optionsRL.getVisibility() == View.VISIBLE) {
					optionsRL.setVisibility(View.GONE);
					mediaPlayer.pause();
				} else {
					optionsRL.setVisibility(View.VISIBLE);
				}
			} else if (v.equals(btnPlay)) {
				// The service is started if needed so that the broadcast in the pause branch has a
				// receiver.
				isAudioPlayService();

				// The tag records what the next tap does. "play" starts playSong; "pause" sends
				// message 13 to the service, pauses the local player and shows the play icon.
				if (v.getTag().toString().equals("play")) {
					v.setTag("pause");
					playSong();
				} else {
					v.setTag("play");
					intentForService.putExtra("activityMessage", 13);
					getActivity().sendBroadcast(intentForService);
					mediaPlayer.pause();
					btnPlay.setImageBitmap(null);
					btnPlay.setImageDrawable(null);
					btnPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.speaker_tape_play));
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// While MusicService runs, message 17 is sent to it. Otherwise the label shows a prompt,
		// the speaker name ends up empty, and play is disabled.
		if (MusicService.isRunning()) {
			intentForService.putExtra("activityMessage", 17);
			getActivity().sendBroadcast(intentForService);
		} else {
			tvSpeakerName.setText("Please select an tape");
			tvLabel.setText("Please select an tape");
			tvSpeakerName.setText("");
			btnPlay.setEnabled(false);
			btnPlay.setAlpha(50);
		}

	}

	/**
	 * getView and getCount read filteredList, while the inherited getItem reads the list given to
	 * the constructor, which is listData itself. The SectionIndexer part feeds the fast-scroll
	 * index.
	 */
	private class SpeakerTapeAdapter extends ArrayAdapter<SpeakerTapeBean>
			implements SectionIndexer {
		/**
		 * '#' followed by A to Z. Section 0 collects names that start with a digit.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int layoutResourceId;
		Context context;
		private View view;
		public ArrayList<SpeakerTapeBean> filteredList;
		private Filter filter;
		List<SpeakerTapeBean> originalList;

		public SpeakerTapeAdapter(Context context, int layoutResourceId,
								  List<SpeakerTapeBean> allFriendsList) {
			super(context, layoutResourceId, allFriendsList);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			// Snapshots are taken at construction, so later changes to listData do not reach
			// originalList or filteredList.
			this.originalList = new ArrayList<SpeakerTapeBean>(allFriendsList);
			this.filteredList = new ArrayList<SpeakerTapeBean>(allFriendsList);
		}

		@Override
		public View getView(int position, View view, ViewGroup paramViewGroup) {
			// A recycled row is reused if one is passed in; otherwise the row layout is inflated.
			// The field keeps the row returned last.
			if (view != null) {
				this.view = view;
			} else {
				this.view = mLayoutInflater.inflate(
						R.layout.coaching_sucess_list_row, null, false);
			}
			RelativeLayout rlMain = (RelativeLayout) this.view
					.findViewById(R.id.near_by_main_layout1);
			TextView tvName = (TextView) this.view.findViewById(R.id.name);
			View checked = this.view.findViewById(R.id.checked);
			checked.setVisibility(View.GONE);
			SpeakerTapeBean snBean = filteredList.get(position);
			if (snBean != null) {
				// The name is upper-cased and then parsed as HTML, so entities in it render as
				// characters.
				tvName.setText(Html.fromHtml(snBean.getName().toUpperCase()));
			}
			this.view.setTag(position);
			return this.view;
		}

		@Override
		public int getCount() {
			return filteredList.size();
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click listener relies on position alone.
			return 0;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new FriendsNameFilter();
			}
			return filter;
		}

		private class FriendsNameFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Runs off the main thread. An empty prefix returns a full copy of originalList;
				// otherwise a name is kept if its lower-cased form starts with the lower-cased
				// prefix. For example, "Ab" becomes "ab" and keeps "ABC Talk".
				String prefix = constraint.toString().toLowerCase();
				Log.e("prefix", prefix);
				if (prefix.equals("") || prefix.length() == 0) {

					ArrayList<SpeakerTapeBean> list = new ArrayList<SpeakerTapeBean>(
							originalList);
					results.values = list;
					results.count = list.size();
				} else {
					final ArrayList<SpeakerTapeBean> list = new ArrayList<SpeakerTapeBean>(
							originalList);
					final ArrayList<SpeakerTapeBean> nlist = new ArrayList<SpeakerTapeBean>();
					int count = list.size();
					Log.e("count", "" + count);

					for (int i = 0; i < count; i++) {
						SpeakerTapeBean f = list.get(i);
						String filterableString = f.getName().toLowerCase();
						Log.e("val", filterableString);
						if (filterableString.startsWith(prefix)) {
							nlist.add(f);
						}
					}

					results.values = nlist;
					results.count = nlist.size();

				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {

				// Runs on the main thread. The inherited clear and add change the list given to
				// the constructor, so filtering rewrites listData in place.
				filteredList = (ArrayList<SpeakerTapeBean>) results.values;
				clear();
				int count = filteredList.size();
				for (int i = 0; i < count; i++) {
					SpeakerTapeBean filteredobject = filteredList.get(i);
					add(filteredobject);

				}

			}
		}

		@Override
		public Object[] getSections() {

			// Returns 27 one-character strings, one for each character of mSections.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));

			}
			return sections;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Works backwards from the requested section to section 0 and returns the first row
			// whose first letter matches under StringMatcher.match. Section 0 tries the digits 0
			// to 9. For example, with no 'C' names, section 3 falls back to the first 'B' row. If
			// nothing matches it returns 0.
			for (int i = sectionIndex; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(getItem(j).getName()
											.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(getItem(j).getName().charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

	}

	/**
	 * The single string argument picks the call: "1" loads categories, "2" fetches a tape, and "3"
	 * sends the current tape's id. The result is a status string that onPostExecute switches on.
	 */
	private class GetSpeakerTape extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Stays null for any mode other than "1", "2" or "3".
				String getUrl = null;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				if (params[0].equals("1")) {
					getUrl = "https://admin.tapes.example//AppDev/UService.asmx/GetTapeCategory";
				} else if (params[0].equals("2")) {
					getUrl = "https://admin.tapes.example//AppDev/UService.asmx/GetUniqueTape";
				} else if (params[0].equals("3")) {
					getUrl = "https://admin.tapes.example//AppDev/UService.asmx/PlayMyTape";
					// Reads mSTapeCategoryBean on the worker thread. playSong starts this mode
					// only after checking that the bean is not null.
					nameValuePairs.add(new BasicNameValuePair("TapeID",
							mSTapeCategoryBean.getTapeID() + ""));
				}

				nameValuePairs
						.add(new BasicNameValuePair("UserID", myPreference.getUserId()+ ""));
				Logger.e("Parameters:" + nameValuePairs.toString());
				String response = NetworkManager.networkHitForUser(getUrl,
						nameValuePairs);
				// A null response returns "fail". Otherwise a non-zero ErrCode returns
				// "no_data_found". In mode "1" an empty parsed list also falls through to "fail".
				if (response != null) {
					// Reading JSON Object
					Log.e("Respone==>", "speaker"+response);
					JSONObject jsonObj = new JSONObject(response);
					int errorCode = jsonObj.getInt("ErrCode");
					if (errorCode == 0) {
						if (params[0].equals("1")) {
							List<SpeakerTapeBean> list = new UnityParser()
									.parseSpeakerTapeResponse(response);
							if (list != null && list.size() > 0) {
								// New categories are appended and the whole list is re-sorted
								// case-insensitively, so "apple" comes before "Banana".
								listData.addAll(list);
								Collections.sort(listData,
										new Comparator<SpeakerTapeBean>() {
											@Override
											public int compare(
													SpeakerTapeBean lhs,
													SpeakerTapeBean rhs) {
												return lhs
														.getName()
														.compareToIgnoreCase(
																rhs.getName());
											}
										});
								return "success";
							}
						} else if (params[0].equals("2")) {
							List<SpeakerTapeCategoryBean> list = new UnityParser()
									.parseSTCBean(response);
							if (list == null || list.isEmpty()) {
								return "no_data_found";
							}
							// Only the first tape of the response is used.
							mSTapeCategoryBean = list.get(0);
							return "success_tape";
						} else if (params[0].equals("3")) {
							// Mode "3" only checks ErrCode; the body is not parsed further.
							return "success_count";
						}
					} else {
						return "no_data_found";
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON gives "error". Any other exception falls through to "fail", which
				// shows the connection toast.
				return "error";
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The dialog closes whatever the result. "no_data_found" and "success_count" show
				// nothing else.
				enableUserInteraction();
				if (result.equals("success_tape")) {
					btnPlay.setEnabled(true);
					btnPlay.setAlpha(200);
					isAudioPlayService();

					// The tag is set to "play" so that playSong runs, then flipped to "pause" so
					// the next tap on btnPlay pauses.
					btnPlay.setTag("play");

					if (btnPlay.getTag().toString().equals("play")) {
						playSong();
					}

					btnPlay.setTag("pause");

				} else if (result.equals("success")) {
					// Both branches rebuild the adapter from the current listData.
					if (adapter != null) {
						adapter = new SpeakerTapeAdapter(getActivity(),
								android.R.layout.simple_list_item_1, listData);
						mListView.setAdapter(adapter);
					} else {
						adapter = new SpeakerTapeAdapter(getActivity(),
								android.R.layout.simple_list_item_1, listData);
						mListView.setAdapter(adapter);

					}
				} else if (result.equalsIgnoreCase("fail")) {
					Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
				} else if (result.equals("error")) {
					Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			// The back key can cancel the dialog, but a touch outside it cannot.
			pgDialog.setCancelable(true);
			pgDialog.setCanceledOnTouchOutside(false);
		}
		pgDialog.show();
	}

	private void enableUserInteraction() {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	private void addHeader() {
		TextView textView = new TextView(getActivity());
		textView.setText("Select Category");
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setPadding(5, 5, 0, 5);
		textView.setTextSize(18);
		textView.setBackgroundColor(getResources()
				.getColor(R.color.bg_sp_high));
		textView.setTextColor(getResources().getColor(R.color.nearby_color));
		// Each call adds one more header row above the categories.
		mListView.addHeaderView(textView);

	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// From Android 8.0 this call returns only the app's own services. That covers
		// MusicService, which is in this app's package.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicService.class.getName().equals(service.service
					.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void playSong() {
		try {
			if(mSTapeCategoryBean!=null) {
				myPreference.setAudioTitle(mSTapeCategoryBean.getTapeName());
				myPreference.setAudioCurrentId(mSTapeCategoryBean.getTapeID());
				// Spaces in the path are encoded, so "my tape.mp3" becomes "my%20tape.mp3". The
				// URL, title, id and speaker are saved to preferences, and onCreateView and the
				// receiver later read the title and speaker back from there.
				myPreference.setAudioURL(mSTapeCategoryBean.getFilePath().replaceAll(" ", "%20"));
				myPreference.setAudioSpeakerName(mSTapeCategoryBean.getTapeCatName());
				tvLabel.setText(mSTapeCategoryBean.getTapeName());
				tvSpeakerName.setText(mSTapeCategoryBean.getTapeCatName());
				// Play song
				String audioUrl = mSTapeCategoryBean.getFilePath().replaceAll(" ", "%20");
				Log.d("audioUrl", "audioUrl" + audioUrl);
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// reset returns the player to the Idle state, which setDataSource requires even
				// after earlier stop, pause or error states.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					mediaPlayer.setDataSource(audioUrl);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							// Old callbacks are removed first, so only one seek-bar loop runs
							// after a restart.
							myHandler.removeCallbacks(UpdateSongTime);
							myHandler.postDelayed(UpdateSongTime, 100);
							Toast.makeText(getContext(), "Audio started playing..",
									Toast.LENGTH_SHORT).show();
						}
					});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							Toast.makeText(getContext(), "Unable to play audio",
									Toast.LENGTH_SHORT).show();
							// Returning false leaves the error unhandled by this listener; only
							// the toast is shown here.
							return false;
						}
					});
					// Preparing asynchronously keeps network buffering off the UI thread;
					// onPrepared then starts playback.
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "Unable to play audio",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Mode "3" runs whenever a tape is set, even when setDataSource threw.
			if (mSTapeCategoryBean != null) {
				GetSpeakerTape updateViewCount = new GetSpeakerTape();
				updateViewCount.execute("3");
				Logger.e("Url for current track" + mSTapeCategoryBean.getFilePath());
			}
		} catch (Exception e) {
			// Any other failure, such as a player already released by onDestroyView, is only
			// printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Unregistering a receiver that is not registered throws, so the call is wrapped.
			getActivity().unregisterReceiver(refreshBroadCast);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The service is stopped only when isMediaPlayerRunning returns 0.
		if (MusicService.isMediaPlayerRunning() == 0) {
			getActivity().stopService(
					new Intent(getActivity(), MusicService.class));
		}
		// UpdateSongTime is removed before the release, so it never reads a released player.
		// Setting the field to null makes the seek-bar listener skip seeking.
		myHandler.removeCallbacks(UpdateSongTime);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	private class RefreshDataBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0. Codes 0 and 20 show the stop icon; 5 stops MusicService
			// and shows the play icon; 9 loads the saved labels, shows the stop icon and starts
			// primarySeekBarProgressUpdater.
			int notificationCode = intent.getIntExtra("serviceMessage", 0);
			switch (notificationCode) {
				case 0:
					// The bitmap and the drawable are both cleared before the new drawable is set.
					btnPlay.setImageBitmap(null);
					btnPlay.setImageDrawable(null);
					btnPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.speaker_tape_stop));
					break;

				case 5:
					getActivity().stopService(
							new Intent(getActivity(), MusicService.class));
					btnPlay.setImageBitmap(null);
					btnPlay.setImageDrawable(null);
					btnPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.speaker_tape_play));
					break;
				case 9:
					tvLabel.setText(myPreference.getAudioTitle());
					tvSpeakerName.setText(myPreference.getAudioSpeakerName());
					btnPlay.setImageBitmap(null);
					btnPlay.setImageDrawable(null);
					btnPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.speaker_tape_stop));
					primarySeekBarProgressUpdater();
					break;
				case 20:
					btnPlay.setImageBitmap(null);
					btnPlay.setImageDrawable(null);
					btnPlay.setImageDrawable(getResources().getDrawable(
							R.drawable.speaker_tape_stop));
					break;

				default:
					break;
			}
		}
	}

	private void primarySeekBarProgressUpdater() {
		myPreference.getAudioFullLength();
		// The Thread is only used as a Runnable and is never started, so run executes on handler's
		// thread. Each call schedules the next one, which repeats it every 1000 ms.
		notification = new Thread() {
			public void run() {
				primarySeekBarProgressUpdater();
			}
		};
		handler.postDelayed(notification, 1000);
	}

	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			// Converts milliseconds to seconds for the seek bar. A duration of 185000 ms gives max
			// 185, and a position of 62500 ms gives progress 62. It reposts itself every 100 ms
			// until removed.
			startTime = mediaPlayer.getCurrentPosition();
			mSeekBar.setMax(mediaPlayer.getDuration() / 1000);
			mSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
			myHandler.postDelayed(this, 100);
		}
	};

	private void isAudioPlayService() {
		// Starts MusicService only if isMyServiceRunning does not find it.
		if (!isMyServiceRunning()) {
			getActivity().startService(
					new Intent(getActivity(), MusicService.class));
		}
	}

	private void playAudio() {
		String audioUrl = mSTapeCategoryBean.getFilePath().replaceAll(" ", "%20");
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(audioUrl);
			// prepare is synchronous and blocks the calling thread until the stream is ready. No
			// reset is done first, so the player must already be Idle.
			mediaPlayer.prepare();
			mediaPlayer.start();
			myHandler.postDelayed(UpdateSongTime, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(getContext(), "Audio started playing..",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// After stop the player must be prepared again before it can start, and the reset in
		// playSong handles that.
		mediaPlayer.stop();
	}

	@Override
	public void onStop() {
		super.onStop();
		mediaPlayer.stop();
	}

}
