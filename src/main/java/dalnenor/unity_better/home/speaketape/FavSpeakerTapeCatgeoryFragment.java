/*
 * Shows a paged list of the user's favourite speaker tapes, loaded from a web service by a
 * background task. The first page is requested in onAttach behind a progress dialog that cannot be
 * dismissed. When that task finishes, onPostExecute hides the dialog, appends the rows and
 * advances pageNo. The adapter requests the next page when the last row is bound. Tapping a row
 * opens SpeakerTapeCatAudioManager with the tape's bean. The fragment arguments must carry
 * "userId" and "TapeCategoryID", because both the request and the row click read them.
 */
package dalnenor.unity_better.home.speaketape;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.SpeakerTapeCategoryBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FavSpeakerTapeCatgeoryFragment extends Fragment implements OnClickListener {

	private ListView listView;
	private ImageView btnBack,imgView;
	private TextView nodatafound;

	private ProgressDialog pgDialog;
	private SpeakerTapeAdapter adapter;

	private List<SpeakerTapeCategoryBean> listData = new ArrayList<SpeakerTapeCategoryBean>();

	private LinearLayout loadMore;
	private ViewGroup footerContent;

	private LayoutInflater mLayoutInflater;
	/**
	 * Counts the pages already loaded. Each request asks for pageNo+1, so the server's pages start
	 * at 1.
	 */
	private int pageNo = 0;
	/**
	 * Kept as a string because it is sent as a request parameter. The adapter parses it to compare
	 * against totalCount.
	 */
	private String limit = "20";
	/**
	 * Set from TotalCount on every page response, before ErrCode is checked, so an error response
	 * still updates it.
	 */
	private int totalCount;
	/**
	 * True from getDataFromWeb until onPostExecute, so binding the last row again does not start
	 * overlapping page requests.
	 */
	private boolean isLoading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The dialog is shown before the first request. onPostExecute cancels it whatever the
		// result.
		disableUserInteraction();
		new GetFavSpeakerTape().execute("1", ""+(pageNo+1), limit);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		mLayoutInflater = inflater;
		listView = (ListView) view.findViewById(R.id.listView);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		imgView = (ImageView) view.findViewById(R.id.imgView);
		nodatafound = (TextView) view.findViewById(R.id.empty_list_item);
		adapter = new SpeakerTapeAdapter();
		nodatafound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_new_icon, 0, 0);
		listView.setEmptyView(nodatafound);
		((TextView) view.findViewById(R.id.tvTitle)).setText("Favourite Tapes");
		view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require.
		addFooter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		btnBack.setOnClickListener(this);
		imgView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View arg0) {
		// Only the back button is acted on. It pops this fragment off the back stack right away.
		if(arg0.equals(btnBack)) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			transaction.commit();
		}
	}

	/**
	 * Creates the dialog once and reuses it. It is not cancelable, so the user cannot dismiss it
	 * while a request runs.
	 */
	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	private void enableUserInteraction() {
		// Cancels only a showing dialog, so calling this before the dialog exists, or after it is
		// hidden, does nothing.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}
	
	/**
	 * loadMore stays attached as the list footer. The adapter moves footerContent in and out of
	 * it, so the spinner can appear and disappear without removing the footer row.
	 */
	private void addFooter() {
		loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}
	
	private void getDataFromWeb() {
		// Returns while a page request is still running, so only one page request is in flight at
		// a time from here.
		if(isLoading) {
			return;
		}
		isLoading = true;
		new GetFavSpeakerTape().execute("1", ""+(pageNo+1), limit);
	}

	private class SpeakerTapeAdapter extends BaseAdapter {

		/**
		 * Reassigned on each getView call to the row being bound.
		 */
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, so every field below must be reset for the new position.
			if(convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.speaker_tape_cat_listrow, null, false);
			}

			TextView nameView = (TextView) view.findViewById(R.id.tapeName);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
			Button likeButton = (Button) view.findViewById(R.id.isLike);
			// The like button is hidden on this screen, though its drawable is still set below.
			likeButton.setVisibility(View.GONE);
			// Reaching the last row loads the next page while more items remain
			if(position == (listData.size()-1))  { 
				// For example, with pageNo 1, limit 20 and totalCount 45, 20 < 45, so page 2 is
				// fetched. Once pageNo reaches 3, 60 ≥ 45, and the spinner is removed.
				if(pageNo*Integer.parseInt(limit) < totalCount) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb();
				} else {
					loadMore.removeAllViews();
				}
			} else if(pageNo == (totalCount/Integer.parseInt(limit) - 1)) {
				loadMore.removeAllViews();
			}

			nameView.setText(listData.get(position).getTapeName());
			ratingBar.setRating(listData.get(position).getAvgRating());
			// A value of 1 marks the tape as already a favourite, so it gets the dislike drawable.
			if(listData.get(position).getIsFavourite() == 1) {
				likeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.category_dislike));
			} else {
				likeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.category_like));
			}
			// The position is stored as a tag, so the click handler reads the row's current index
			// even after the view is recycled.
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int pos = Integer.parseInt(arg0.getTag().toString());
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					SpeakerTapeCatAudioManger tapeAudioFragment = new SpeakerTapeCatAudioManger();
					Bundle bundle = new Bundle();
					bundle.putString("userId", getArguments().getString("userId"));
					bundle.putSerializable("data", listData.get(pos));
					bundle.putString("fromWhere", "fav_screen");
					tapeAudioFragment.setArguments(bundle);
					// The tab content is replaced and the change added to the back stack, so going
					// back returns to this list.
					transaction.replace(android.R.id.tabcontent, tapeAudioFragment, "SpeakerTapeCatAudioManger");
					transaction.addToBackStack("FavSpeakerTapeCatgeoryFragment");
					transaction.commit();
				}
			});
			return view;
		}
	}

	// params[0]: "1" loads a page of favourite tapes (page, limit), "2" toggles a tape's favourite state (tape id, list position)
	private class GetFavSpeakerTape extends AsyncTask<String, String, String> {
		/**
		 * Filled in the background and read by onPostExecute only when the result is "success".
		 */
		private List<SpeakerTapeCategoryBean> pageData;
		
		@Override
		protected String doInBackground(String... params) {
			try {
				String respone = null;
				String url = null;
				List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
				// Mode "1" also sends the category from the fragment arguments. Mode "2" sends
				// only the tape id plus the UserID added below.
				if(params[0].equals("1")) {
					url = "http://admin.example//AppDev/UService.asmx/GetFavouriteSpeakerTapes";
					parameters.add(new BasicNameValuePair("TapeCategoryID", getArguments().getString("TapeCategoryID")));
					parameters.add(new BasicNameValuePair("Page", params[1]));
					parameters.add(new BasicNameValuePair("Limit", params[2]));
				} else if(params[0].equals("2")) {
					url = "http://admin.example//AppDev/UService.asmx/MakeFavouriteTape";
					parameters.add(new BasicNameValuePair("TapeID", ""+params[1]));
				}
				parameters.add(new BasicNameValuePair("UserID", getArguments().getString("userId")));
				Logger.e("Parameters:" + parameters.toString());
				// A null response skips parsing and falls through to "fail".
				respone = NetworkManager.networkHitForUser(url, parameters);
				if(respone != null) {
					Logger.e("Respone==>"+ respone);
					JSONObject jsonObject = new JSONObject(respone);
					int errCode = jsonObject.getInt("ErrCode");
					if(params[0].equals("1")) {
						// If TotalCount is missing, getInt throws, and the catch below turns that
						// into "fail".
						totalCount = jsonObject.getInt("TotalCount");
						if(errCode == 0) {
							UnityParser parser = new UnityParser();
							List<SpeakerTapeCategoryBean> beanList = parser.parseSTCBean(respone);
							if(beanList != null && beanList.size() > 0) {
								// Handed to onPostExecute, which adds the rows on the main thread.
								pageData = beanList;
								return "success";
							} else {
								return "fail";
							}
						}
						// A nonzero ErrCode on a page request means no rows; the list and footer
						// stay unchanged.
						return "no_data_found";
					}else {
						// Result carries the list position of the tape to remove
						if(errCode == 2) {
							// A toggle counts as done only when ErrCode is 2. params[2] is the
							// list position of the tape.
							return "success@#"+params[2];
						}
						return "no_data_found";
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
			// Cleared first, so binding the last row again can start the next page.
			isLoading = false;
			enableUserInteraction();
			if(result.startsWith("success@#")) {
				// For example, "success@#3" removes the row at index 3 and redraws the list.
				int position = Integer.parseInt(result.split("@#")[1]);
				listData.remove(position);
				adapter.notifyDataSetChanged();
			} else if(result.equals("success")) {
				// The page counter advanced with the rows; a failed or empty response re-requests
				// the same page next time.
				pageNo++;
				listData.addAll(pageData);
				adapter.notifyDataSetChanged();
			} else if(result.equalsIgnoreCase("fail")) {
				// On failure the spinner is removed, so no more loading is shown until the last
				// row is bound again.
				if(loadMore != null) {
					loadMore.removeAllViews();
				}
				// The fragment may have been detached while the request ran, so the toast is shown
				// only with a live activity.
				if(getActivity() != null) {
					Toast.makeText(getActivity(), "Unable to load tapes. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
