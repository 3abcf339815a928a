/*
 * Shows the marketplace categories in a list and opens a sub-category, by-location, own-listings
 * or banner web page screen in the tab content container when one is tapped. onAttach shows a
 * blocking progress dialog and starts GetClassifiedCategoryAsync. Its gmListener callback closes
 * the dialog, stores the result in listGroup and points the adapter at it, which needs mListView
 * and mGroupAdapter from onCreateView. While the fragment is resumed, a Timer sends mHandler a
 * message every PERIOD ms. The handler shows a banner picked from external storage and looks up
 * its link for banner taps, and onPause stops the timer.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.ClassifiedBean;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.webservices.GetClassifiedCategoryAsync;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ClassifiedFragment extends Fragment implements View.OnClickListener
{

	private Context context;
	private ListView mListView;
	private ProgressDialog pgDialog;
	private List<ClassifiedBean> listGroup = new ArrayList<ClassifiedBean>();
	private GroupAdapter mGroupAdapter;
	private LayoutInflater mLayoutInflater;
	private TextView tvclassified;
	private ImageView iv_classified,btnBack;
	private TextView tv_empty_list_item;
	private TextView btnAdminGroup;

	private RelativeLayout near_by_main_layout1;

	private boolean isShowBanner;

	private Timer recieverTimer;
	SaveScreenPref saveScreenPref;
	GetSavedScreenPref getSavedScreenPref;

	private ImageView imgBanner;
	/**
	 * Lower bound for the random banner pick, raised by one on each timer tick and wrapped to 0
	 * once it reaches the file count.
	 */
	private int position;
	ReadPref readpref;
	private int randomPos;
	File[] listFile;
	String bannerUrl;
	/**
	 * Rebuilt from the banner folder on every tick, so files added or removed on disk show up on
	 * the next tick.
	 */
	ArrayList<String> bannerPaths = new ArrayList<>();

	/**
	 * With DELAY 0 the first banner appears as soon as the timer starts, then a new one every 5000
	 * ms.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		saveScreenPref = new SaveScreenPref(getActivity());
		getSavedScreenPref = new GetSavedScreenPref(getActivity());
		// Only the first visit shows the tutorial text and saves the visited flag; later visits
		// hide it. Both paths show the progress dialog, which the fetch callback closes.
		if (getSavedScreenPref.getMarketPlaceyVisited()){

			disableUserInteraction();
			((UnityTabActivity)requireActivity()).hideTutorialScreen();

		}else{

			saveScreenPref.isMarketPlaceVisited(true);
			disableUserInteraction();
			((UnityTabActivity)requireActivity()).setTutorialScreen(getResources().getString(R.string.classified_ttrxt), false);
		}
		new GetClassifiedCategoryAsync(gmListener, "ClassifiedFragment").execute();
	}

	private GetClassifiedCategoryAsync.GetClassifiedNotification gmListener = new GetClassifiedCategoryAsync.GetClassifiedNotification()
	{
		@Override
		public void setNotification(List<ClassifiedBean> result)
		{
			enableUserInteraction();
			// A null result and an empty list both show the empty view, but only null also shows
			// the toast.
			if (result != null)
			{
				listGroup = result;

				if (listGroup.isEmpty()){
					mListView.setEmptyView(tv_empty_list_item);

				}

				// The adapter keeps its own reference in grpList, set when it is built, so
				// replacing listGroup alone leaves getCount reading the old list until resetData
				// copies the new one over.
				mGroupAdapter.resetData();
				mGroupAdapter.notifyDataSetChanged();
			}
			else
			{
				mListView.setEmptyView(tv_empty_list_item);
				Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.classified, container, false);

		context = view.getContext();
		mLayoutInflater = inflater;

		btnBack = (ImageView) view.findViewById(R.id.btnBack);

		btnAdminGroup = (TextView) view.findViewById(R.id.tvbtnDone);
		mListView = (ListView) view.findViewById(R.id.lv_classified);
		tv_empty_list_item = (TextView) view.findViewById(R.id.empty_list_item);
		imgBanner=view.findViewById(R.id.bannerListImg);
		mGroupAdapter = new GroupAdapter();
		((TextView)view.findViewById(R.id.tvTitle)).setText("Marketplace");
		btnAdminGroup.setText("List");
		btnAdminGroup.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);

		mListView.setAdapter(mGroupAdapter);

		((UnityTabActivity) requireActivity()).hideTabBar();
		((UnityTabActivity) requireActivity()).adjustWindowSize(false);

		return view;
	}

	private class GroupAdapter extends BaseAdapter
	{

		/**
		 * Starts as the initial empty listGroup, so the list shows no rows until the fetch
		 * callback calls resetData.
		 */
		private List<ClassifiedBean> grpList = listGroup;

		private View view;

		@Override
		public int getCount()
		{
			return grpList.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return (Object) listGroup.get(pos);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int pos, View v, ViewGroup parent)
		{

			// Reuses a recycled row when the ListView offers one; the view field only holds the
			// row built by the latest call.
			if (v != null)
			{
				view = v;
			}
			else
			{
				view = mLayoutInflater.inflate(R.layout.classified_list_row, null, false);
			}

			tvclassified = (TextView) view.findViewById(R.id.tvclassified);
			iv_classified=(ImageView)view.findViewById(R.id.iv_classified);

			// Empty names set "" explicitly so a recycled row never keeps the previous row's text.
			if (grpList.get(pos).getClassifiedCatName().length() > 0)
			{
				tvclassified.setText((grpList.get(pos).getClassifiedCatName()));
			}
			else
			{
				tvclassified.setText("");
			}


			// Icons follow row position, not the bean: rows 0 to 4 get fixed drawables and rows
			// from 5 on get no icon set here.
			if(pos==0){
				iv_classified.setBackgroundResource(R.drawable.accomodation);

			}else if(pos==1){

				iv_classified.setBackgroundResource(R.drawable.employement);

			}else if(pos==2){

				iv_classified.setBackgroundResource(R.drawable.sale);

			}else if(pos==3){

				iv_classified.setBackgroundResource(R.drawable.directory);

			}else if(pos==4){

				iv_classified.setBackgroundResource(R.drawable.social);	
			}

			// Stores the position so the click handler can read it back with parseInt.
			view.setTag(pos);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int pos = Integer.parseInt(v.getTag().toString());


					// Sub-category beans open SubCategoryClassifiedFragment; others open
					// ClassifiedByLocation with fromWhere "CBLCat". Both go on the
					// "ClassifiedFragment" back stack entry so Back returns to this list. The
					// Serializable cast throws ClassCastException unless the bean is Serializable
					// at runtime.
					if (grpList.get(pos).getIsSubCategory())
					{
						Log.d("inside", "ifffffffff");
						FragmentManager fragmentManager=(requireActivity()).getSupportFragmentManager();
						FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
						SubCategoryClassifiedFragment dse=new SubCategoryClassifiedFragment();

						Bundle bundle=new Bundle();
						bundle.putSerializable("data",(Serializable) grpList.get(pos));
						dse.setArguments(bundle);

						fragmentTransaction.replace(android.R.id.tabcontent, dse,"SubCategoryClassifiedFragment");
						fragmentTransaction.addToBackStack("ClassifiedFragment");
						fragmentTransaction.commit();


					}else {
						Log.d("inside", "elseeeeeeee");
						FragmentManager fragmentManager=(requireActivity()).getSupportFragmentManager();
						FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
						ClassifiedByLocation dse= new ClassifiedByLocation();

						Bundle bundle=new Bundle();
						bundle.putString("fromWhere", "CBLCat");
						bundle.putSerializable("data",(Serializable) grpList.get(pos));
						dse.setArguments(bundle);

						fragmentTransaction.replace(android.R.id.tabcontent, dse,"ClassifiedByLocation");
						fragmentTransaction.addToBackStack("ClassifiedFragment");
						fragmentTransaction.commit();
					}


				}
			});
			return view;
		}

		public void resetData()
		{
			grpList = listGroup;
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view identity among the three views that register this fragment as
		// listener in onCreateView.
		if(view.equals(btnBack))
		{

			FragmentManager fragmentManager =  requireActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The side menu fragment is looked up by tag before the back stack is popped, then put
			// back into the tab container in place of this fragment.
			SideNavMenuFragment tf =  (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			ft.remove(this);
			ft.replace(android.R.id.tabcontent, tf, "SideNavMenuFragment");
			ft.commit();

		}else if(view.equals(btnAdminGroup)){

			FragmentManager fragmentManager=requireActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
			MyClassifiedFragment dse=new MyClassifiedFragment();
			fragmentTransaction.replace(android.R.id.tabcontent, dse,"MyClassifiedFragment");
			fragmentTransaction.addToBackStack("ClassifiedFragment");
			fragmentTransaction.commit();


		}else if (view.equals(imgBanner)){


			FragmentManager fragmentManager=requireActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
			// Opens the link stored by the latest handler tick; bannerUrl stays null until a tick
			// succeeds.
			WebViewFragment addMeetingFragment=new WebViewFragment();
			Bundle bundle=new Bundle();
			bundle.putString("fromWhere","programs");
			bundle.putString("title","");
			bundle. putString("url",bannerUrl);
			addMeetingFragment.setArguments(bundle);
			fragmentTransaction.replace(android.R.id.tabcontent, addMeetingFragment,"WebViewFragment");
			fragmentTransaction.addToBackStack("AddMeetingsFragment");
			fragmentTransaction.commit();
		}

	}

	private void disableUserInteraction()
	{
		// The dialog is built once and reused, so repeated calls only show it again.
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
		// Cancels only a dialog that is showing, so a callback that arrives after the dialog was
		// closed does nothing here.
		if (pgDialog != null && pgDialog.isShowing())
		{
			pgDialog.cancel();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.e("dsfds","onPause");
		isShowBanner = false;
		// Stops banner rotation while the fragment is not in front; the null lets setBannerInView
		// start a new timer on resume.
		if (recieverTimer != null)
		{
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}


	@Override
	public void onResume() {

		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}

	private void setBannerInView()
	{
		try{
			// Cancels any running timer first so repeated onResume calls never leave two timers
			// posting ticks.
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

					// Timer tasks run on the timer's own thread; the message moves the view work
					// to mHandler's looper thread.
					mHandler.sendEmptyMessage(0);
				}
			}, DELAY, PERIOD);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				readpref = new ReadPref((getActivity()));
				bannerPaths.clear();
				// Reads the BannerImages folder at the root of external storage; if it is missing,
				// the tick changes nothing.
				File f2 = new File(Environment.getExternalStorageDirectory(),"/BannerImages/");
				if (f2.isDirectory())
				{

					listFile = f2.listFiles();

					for (File file : listFile) {
						bannerPaths.add(file.getAbsolutePath());
						Log.e("path", file.getAbsolutePath());
					}
					Log.e("size sd card folder", "" + bannerPaths.size());
					if (position >= bannerPaths.size())
						position = 0;


					//Generating random number to show a random banner

					Random random = new Random();
					// Picks from position up to listFile.length inclusive. With 4 files and
					// position 1, nextInt(4) gives 0..3, plus 1 gives 1..4; index 4 is out of
					// range and falls back to 0 below. With an empty folder the pick is 0, get(0)
					// throws and the catch skips the tick.
					randomPos = random.nextInt(listFile.length - position + 1) + position;
					Log.e("random pos", "" + randomPos);
					if (randomPos >= bannerPaths.size())
						randomPos = 0;

					Bitmap bmImg = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bmImg);
					File file = new File(bannerPaths.get(randomPos));
					// The link is looked up by the file name before its first dot, so "promo.jpg"
					// uses the key "promo", while the view tag uses the full name.
					String [] splitName = file.getName().split("\\.");

					bannerUrl = readpref.getBannerImage(splitName[0]);

					Log.e("url",bannerUrl);
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					position = position + 1;
				}
			}
			catch (Exception e)
			{
				// Any failure in a tick is only logged; the banner stays unchanged and the next
				// tick tries again.
				e.printStackTrace();
			}
		}
	};

}
