/*
 * Shows the speaker tapes of one category in an alphabetically indexed, fast-scrolling list that
 * is loaded from a web service, and opens a tapped tape in a detail screen. onResume starts a
 * GetSpeakerTape task. The task posts the category, page and limit, then parses and sorts the
 * response off the UI thread into a copy of the list. Back on the UI thread it swaps that copy
 * into listData, advances pageNo and rebuilds the adapter while restoring the scroll position.
 * When the adapter draws the last row and more items remain, it requests the next page. A modal
 * progress dialog blocks input from view creation until a task finishes.
 */
package dalnenor.unity_better.home.speaketape;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.SpeakerTapeCategoryBean;
import dalnenor.unity_better.listsections.IndexableListView;
import dalnenor.unity_better.listsections.StringMatcher;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SpeakerTapeCatgeoryFragment extends Fragment implements View.OnClickListener {
	
	private IndexableListView listView;
	private ImageView btnBack;
	private ImageView imgView;
	private SpeakerTapeAdapter adapter;
	/**
	 * Backing rows for the list, touched only on the UI thread; background work uses the snapshot
	 * in GetSpeakerTape.merged.
	 */
	private List<SpeakerTapeCategoryBean> listData = new ArrayList<SpeakerTapeCategoryBean>();
	private ProgressDialog pgDialog;
	private LayoutInflater mLayoutInflater;
	private LinearLayout loadMore;
	/**
	 * Count of pages already loaded. Each successful task result increments it, and onStop resets
	 * it to 0, so the next onResume reload starts again.
	 */
	private int pageNo = 0;
	/**
	 * Page size kept as a string because it is sent as a post parameter; it is parsed to an int
	 * wherever paging arithmetic needs it.
	 */
	private String limit = "2000";
	private ViewGroup footerContent;
	/**
	 * Total tape count reported by the server, written by the background task and compared with
	 * pageNo * limit to decide whether another page exists.
	 */
	private int totalCount;
	/**
	 * Guards against starting a second next-page request while one is in flight; only a next-page
	 * task clears it.
	 */
	private boolean loadingPage;
	
	/**
	 * Scroll state saved by setpreviousPosition and restored with setSelectionFromTop after each
	 * adapter rebuild.
	 */
	int index = 0;
	int top = 0;
	
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);    
	       
	    }

	 
	 @Override
	    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       
		 // Shows the modal dialog at once; it stays up until the first GetSpeakerTape result
		 // reaches onPostExecute.
		 disableUserInteraction();
		 
		
		 View view = inflater.inflate(R.layout.activity_speaker_tape_category, container, false);
		
		mLayoutInflater = inflater;
		
		listView = (IndexableListView) view.findViewById(R.id.listView);
		
		btnBack = (ImageView)view.findViewById(R.id.btnBack);
		
		imgView = (ImageView)view.findViewById(R.id.imgView);
		
		// Pins the favourites icon to the right edge, 100 pixels wide and as tall as the header,
		// vertically centred.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(100,RelativeLayout.LayoutParams.MATCH_PARENT);
   		mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
   		mParams.addRule(RelativeLayout.CENTER_VERTICAL);
   		imgView.setLayoutParams(mParams);
   		
   		imgView.setImageBitmap(null);
   		imgView.setImageBitmap((((BitmapDrawable)getResources().getDrawable(R.drawable.heart_fill)).getBitmap()));
		imgView.setVisibility(View.VISIBLE);
		
		TextView tvHeader = (TextView)view.findViewById(R.id.tvTitle);
		// The fragment expects the arguments catName, userId and TapeCategoryID; a missing
		// arguments bundle would throw here.
		tvHeader.setText(getArguments().getString("catName"));
		
		TextView tvbtnDOne = (TextView)view.findViewById(R.id.tvbtnDone);
		tvbtnDOne.setVisibility(View.GONE);

		listData.clear();
		
		listView.setFastScrollEnabled(true);
		
		((UnityTabActivity)requireActivity()).hideTabBar();
		
		// The footer is added here, before any adapter is set in onPostExecute, because older
		// platforms accept footers only before setAdapter.
		addFooter();

		listView.setDividerHeight(1);
		
		btnBack.setOnClickListener(this);
		
		imgView.setOnClickListener(this);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row also reports clicks and its position equals listData.size(), so
				// it is ignored instead of indexing past the list.
				if (position >= listData.size()) {
					return;
				}
				
				requireActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						disableUserInteraction();
						
					}
				});
				
				FragmentTransaction mTransaction = (getActivity()).getSupportFragmentManager().beginTransaction();
				
				SpeakerTapeCatAudioManger mFragment = new SpeakerTapeCatAudioManger();
				Bundle mBundle = new Bundle();
				mBundle.putString("userId", getArguments().getString("userId"));
				// Passes the tapped bean itself, with the user id and a cat_screen marker, to the
				// detail fragment.
				mBundle.putSerializable("data", (Serializable)listData.get(position));
				mBundle.putString("fromWhere", "cat_screen");
				mFragment.setArguments(mBundle	);
				
				requireActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						enableUserInteraction();
						
					}
				});
				
				
				mTransaction.replace(android.R.id.tabcontent, mFragment,"SpeakerTapeCatAudioManger");
				// Pushing this fragment onto the back stack lets the back button in the detail
				// screen pop back to this list.
				mTransaction.addToBackStack("SpeakerTapeCatgeoryFragment");	
				mTransaction.commit();	

			}
		});
	  

		return view;
		
	 }
	 
	 @Override
		public void onClick(View v) {
			
			// Back pops the top back-stack entry immediately. The extra transaction is committed
			// with no operations in it.
			if(v.equals(btnBack)){
				
				// pop the current fragment
			FragmentTransaction btrans	= (getActivity()).getSupportFragmentManager().beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			btrans.commit();
				
				
			}else if (v.equals(imgView)){
				
				// open the favourites fragment
				
		FragmentTransaction ntrans   = (getActivity()).getSupportFragmentManager().beginTransaction();

		FavSpeakerTapeCatgeoryFragment mfrag = new FavSpeakerTapeCatgeoryFragment();
		Bundle mBundle = new Bundle();
		// The favourites screen receives the same category id and user id that this fragment was
		// given.
		mBundle.putString("TapeCategoryID", getArguments().getString("TapeCategoryID"));
		mBundle.putString("userId", getArguments().getString("userId"));
		mfrag.setArguments(mBundle	);

       ntrans.replace(android.R.id.tabcontent, mfrag,"FavSpeakerTapeCatgeoryFragment");
       ntrans.addToBackStack("SpeakerTapeCatgeoryFragment");
       ntrans.commit();
				
			}
		}
	
	 
	 
/**
 * Saves the first visible row and the pixel offset of its top edge below the list padding. For
 * example, row 12 scrolled 30px past the top with no padding gives index 12, top -30, which
 * setSelectionFromTop can restore after the adapter is replaced.
 */
private void setpreviousPosition() {
	try{
		if(!listData.isEmpty()){
			index = listView.getFirstVisiblePosition();		
			View v = listView.getChildAt(0);
	          top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
		}
	}catch(Exception ex){
		ex.printStackTrace();
	}
      
}	 
	 
	/**
	 * Creates one non-cancelable dialog lazily and reuses it for every later call, so repeated
	 * calls only show it again.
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
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}
	
	
	/**
	 * loadMore is the footer row itself. footerContent is inflated detached and is swapped into
	 * loadMore by getView to show that a page is loading.
	 */
	private void addFooter() {

		loadMore = (LinearLayout) mLayoutInflater.inflate(
				R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called from getView on the last row. The loadingPage flag keeps scrolling past that row from
	 * queuing duplicate page requests.
	 */
	private void getDataFromWeb() {
		if (loadingPage) {
			return;
		}
		loadingPage = true;
		// Pages count from 1 and pageNo pages are loaded, so the next one is pageNo + 1.
		GetSpeakerTape task = new GetSpeakerTape();
		task.nextPage = true;
		task.execute("1",String.valueOf(pageNo + 1),limit);	
	}

	/**
	 * Params are mode, then value, then extra. Mode "1" fetches a page of tapes with [page,
	 * limit]. Any other mode marks a favourite, with [1] as the tape id and [2] passed back as a
	 * list position. The result strings are success, fail, no_data_found, or
	 * success@#position@#flag.
	 */
	private class GetSpeakerTape extends AsyncTask<String, String, String> {
		
		private List<SpeakerTapeCategoryBean> merged;
		/** Set for a next-page load, which is appended; other loads replace the list. */
		private boolean nextPage;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Snapshot taken on the UI thread, so doInBackground never touches listData while the
			// list may be drawing.
			merged = new ArrayList<SpeakerTapeCategoryBean>(listData);
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				
				String mUrl = null;

				// The capacity of 2 is only an initial size; the list grows as the three or four
				// parameters are added.
				List<NameValuePair> postParams = new ArrayList<NameValuePair>( 2);
				
					if (params[0].equals("1")) {
						
						mUrl = "https://admin.service.example//AppDev/UService.asmx/GetSpeakerTapes";
						postParams.add(new BasicNameValuePair("TapeCategoryID",getArguments().getString("TapeCategoryID")));
						postParams.add(new BasicNameValuePair("Page", params[1]));	
						postParams.add(new BasicNameValuePair("Limit", params[2]));	
					}else{
						mUrl = "https://admin.service.example//AppDev/UService.asmx/MakeFavouriteTape";
						postParams.add(new BasicNameValuePair("TapeID", params[1]));	
						
					}
					
				
				postParams.add(new BasicNameValuePair("UserID", getArguments().getString("userId")));	

				String response = NetworkManager.networkHitForUser(mUrl,postParams);

				if (response == null) {

					return "fail";
				} else {
					
					JSONObject mObj = new JSONObject(response);
					// ErrCode and, for the tapes request, TotalCount must be present; a missing
					// key throws into the catch and the task reports fail.
					int errCode = mObj.getInt("ErrCode");
					if(params[0].equals("1")){
						totalCount = mObj.getInt("TotalCount");
						if (errCode == 0) {
							
							UnityParser parser = new UnityParser();
							List<SpeakerTapeCategoryBean> lst = parser.parseSTCBean(response);
							if (lst != null && lst.size() > 0) {
								// A next page is appended to the list; any other load replaces it.
								if (!nextPage) {
									// A reload replaces the snapshot; a next-page load keeps it
									// and appends, so the full merged list is sorted again each
									// time.
									merged.clear();
								}
								merged.addAll(lst);
								
								Collections.sort(merged,new Comparator<SpeakerTapeCategoryBean>() {
									
									@Override
									public int compare(SpeakerTapeCategoryBean lhs,SpeakerTapeCategoryBean rhs) {
										// Case-insensitive order by tape name, which the A to Z
										// section index and fast scroll rely on.
										return lhs.getTapeName().compareToIgnoreCase(rhs.getTapeName());
									}
								});
								
								return "success";
							} else {
								return "fail";
							}
						} else {
							return "no_data_found";
						}
						
					}else{
						if (errCode == 0) {
							// ErrCode 0 encodes flag 1 and ErrCode 2 encodes flag 0. Extra 7 with
							// ErrCode 0 yields "success@#7@#1", which onPostExecute parses back
							// into position 7 and favourite 1.
							return "success@#"+params[2]+"@#"+1;
						} else if (errCode == 2) {
							return "success@#"+params[2]+"@#"+0;
						} else {
							return "no_data_found";
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex.toString());
			}
			return "fail";

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only next-page tasks set loadingPage, so only they clear it; the onResume reload
			// leaves it untouched.
			if (nextPage) {
				loadingPage = false;
			}
			try {
				enableUserInteraction();
				try{
					// Captured before setAdapter resets scrolling, so both success branches can
					// restore the same spot.
					setpreviousPosition();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				Log.i("speakerTapeCatGrag",result);
				
				// Checked before the plain "success" case because the favourite result also begins
				// with "success".
				if (result.startsWith("success@#")) {
					
					int val = Integer.parseInt(result.split("@#")[1]);
					// Marks the row at the returned position as favourite or not, then rebuilds
					// the adapter so its heart button redraws.
					listData.get(val).setIsFavourite(Integer.parseInt(result.split("@#")[2]));
					
					pageNo++;
					
					adapter = new SpeakerTapeAdapter(
								getActivity(),
								android.R.layout.simple_list_item_1, listData);
						listView.setAdapter(adapter);		
					
						try{
							listView.setSelectionFromTop(index, top);
						}catch(Exception ex){
							ex.printStackTrace();
						}
				
					
					
				}else if (result.equals("success")) {
					listData.clear();
					// Copies the sorted snapshot into listData in place, keeping the same list
					// object the adapter was built on.
					listData.addAll(merged);
				
					pageNo++;
					
					adapter = new SpeakerTapeAdapter(
								getActivity(),
								android.R.layout.simple_list_item_1, listData);
						listView.setAdapter(adapter);		
					
						try{
							listView.setSelectionFromTop(index, top);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					
				} else if (result.equalsIgnoreCase("fail")) {
					// Only fail shows a toast; no_data_found just dismisses the dialog and leaves
					// the list as it was.
					Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
	
	
	/**
	 * Keeps private copies of the rows it was built with. getCount and getView read filteredList,
	 * which the filter replaces, and originalList is the fixed source every filter pass starts
	 * from.
	 */
	private class SpeakerTapeAdapter extends ArrayAdapter<SpeakerTapeCategoryBean> implements SectionIndexer {
		
		Context context;
		int layoutResourceId;
		List<SpeakerTapeCategoryBean> originalList;
		public ArrayList<SpeakerTapeCategoryBean> filteredList;
		
	
		/**
		 * Holds the most recently returned row view; getView overwrites it on every call.
		 */
		private View v;
		
		public SpeakerTapeAdapter(Context context, int layoutResourceId, List<SpeakerTapeCategoryBean> listData) {
			super(context, layoutResourceId, listData);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.originalList = new ArrayList<SpeakerTapeCategoryBean>(listData);
			this.filteredList = new ArrayList<SpeakerTapeCategoryBean>(listData);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if(convertView != null){
				v = convertView;
			}else{
				v = mLayoutInflater.inflate(R.layout.speaker_tape_cat_listrow, null,false);
			}
			
			final TextView tvName = (TextView) v.findViewById(R.id.tapeName);
			RatingBar rBar = (RatingBar) v.findViewById(R.id.ratingbar);
			Button btnIsLike = (Button) v.findViewById(R.id.isLike);
			
			 
			// reaching the last row loads the next page while more items remain
			if (position == filteredList.size() - 1) {
				
				if(pageNo * Integer.parseInt(limit) < totalCount){

				loadMore.removeAllViews();
				loadMore.addView(footerContent);
				getDataFromWeb();
				}else{
					loadMore.removeAllViews();
				}
			}else{
				// Integer division: totalCount 4500 gives 4500 / 2000 - 1 = 1, so at pageNo 1
				// drawing any other row clears the footer.
				if(pageNo == (totalCount / Integer.parseInt(limit)) - 1){
					loadMore.removeAllViews();
				}
			}
			
			SpeakerTapeCategoryBean mBean = filteredList.get(position);

			if (mBean != null) {
				tvName.setText(Html.fromHtml(mBean.getTapeName().toUpperCase()));
			}
			
			rBar.setRating(filteredList.get(position).getAvgRating());
			
			
			// A favourite value of 1 shows the dislike drawable; any other value shows the like
			// drawable.
			if(filteredList.get(position).getIsFavourite() == 1){
				btnIsLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.category_dislike));
			}else{
				btnIsLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.category_like));
			}
			
			// The row position is stored as the view tag; getItemId gives 0 for every row, so ids
			// cannot tell rows apart.
			v.setTag(position);
			return v;
		}
		
		@Override
		public int getCount() {
			return filteredList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private Filter filter;

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new FriendsNameFilter();
			}
			return filter;
		}

		private class FriendsNameFilter extends Filter {
			
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults result = new FilterResults();
				String lowerPrefix = prefix.toString().toLowerCase();

				Log.e("prefix", lowerPrefix);
				// An empty prefix restores a copy of the whole original list. Otherwise tape names
				// are matched case-insensitively by prefix, so "Ab" matches "Abide" but not "Cab".
				if (lowerPrefix.length() == 0) {
					ArrayList list = new ArrayList<SpeakerTapeCategoryBean>(originalList);
					result.values = list;
					result.count = list.size();
				} else {
					ArrayList<SpeakerTapeCategoryBean> filteredItems = new ArrayList<SpeakerTapeCategoryBean>();
					ArrayList<SpeakerTapeCategoryBean> list = new ArrayList<SpeakerTapeCategoryBean>(originalList);
					int count = list.size();
					for (int i = 0; i < count; i++) {
						SpeakerTapeCategoryBean mGroup = list.get(i);
						String str = mGroup.getTapeName();
				
						if (str.toLowerCase().startsWith(lowerPrefix)) {
							filteredItems.add(mGroup);
						}
					}
					result.values = filteredItems;
					result.count = filteredItems.size();
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {
				// Also rewrites the ArrayAdapter's own backing list through clear and add, so the
				// base class and filteredList hold the same rows.
				filteredList = (ArrayList<SpeakerTapeCategoryBean>) results.values;
				SpeakerTapeAdapter.this.clear();
				int count = filteredList.size();
				for (int i = 0; i < count; i++) {
					SpeakerTapeCategoryBean mCategoryBean = filteredList.get(i);
					SpeakerTapeAdapter.this.add(mCategoryBean);

				}
			}
		}
		
		
		
		/**
		 * Twenty-seven one-character sections: "#" for names that start with a digit, then A to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		@Override
		public Object[] getSections() {

			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;

		}

		@Override
		public int getPositionForSection(int section) {

			// Searches from the requested section down to "#". It returns the first row whose
			// first character matches that section's letter by StringMatcher.match, or any of 0 to
			// 9 for "#", and falls back to row 0 when nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {

						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(getItem(j).getTapeName().charAt(0)), String.valueOf(k))) {

								return j;
							}
						}
					} else {
						if (StringMatcher.match(String.valueOf(getItem(j).getTapeName().charAt(0)),
								String.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}
				}
			}
			return 0;

		}

		@Override
		public int getSectionForPosition(int arg0) {

			return 0;
		}
		
		
		
	}
	@Override
	public void onResume() {
		super.onResume();	
		
		// Reloads with nextPage false, so the result replaces the list rather than appending; the
		// page sent is the current pageNo.
		new GetSpeakerTape().execute("1",String.valueOf(pageNo),limit);	
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
			// Resetting here makes the reload in onResume after returning from another screen
			// start from the first page count again.
			pageNo = 0;	
		
	}

}
