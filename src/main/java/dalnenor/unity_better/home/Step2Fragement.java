/*
 * Shows the Step 2 screen. Two buttons open Step2_WhoCanHelp_Fragment in one of two modes, the
 * back arrow restores the home fragment, and a banner rotates at the bottom. onAttach shows the
 * step's tutorial text on UnityTabActivity when the argument "state" is 0. onResume starts a Timer
 * that posts to mHandler every five seconds; the handler loads a random image from the
 * BannerImages folder and keeps its link in bannerUrl, which the banner click opens in
 * WebViewFragment. onPause cancels the timer, so the banner rotates only while the fragment is
 * resumed.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Step2Fragement extends Fragment implements View.OnClickListener{
	private ImageView btnBack;
	private Button btnShowHelp,btnTellPeople;
	private UnityPreference myPreference;
	private ImageView imgBanner;
	ArrayList<String> bannerPaths=new ArrayList<>();
	private Timer recieverTimer;
	/**
	 * Lower bound for the random banner pick, advanced each tick and wrapped to 0.
	 */
	private int position;
	private int randomPos;
	File[] listFile;
	ReadPref readpref;
	/**
	 * Link of the banner shown last; null until the first tick succeeds.
	 */
	String bannerUrl;
	private boolean isShowBanner;
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Arguments must be present here; Bundle.getInt returns 0 for a missing "state" key, so
		// the tutorial then shows.
		if(getArguments().getInt("state")==0){
			((UnityTabActivity)Objects.requireNonNull(getActivity())).setTutorialScreen(getResources().getString(R.string.step2_ttrxt),false);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.step2_fragment, container, false);
		// reg views

		btnBack=(ImageView)v.findViewById(R.id.btnBack);
		btnShowHelp=(Button)v.findViewById(R.id.btnFirst);
		btnTellPeople=(Button)v.findViewById(R.id.btnSecond);
		imgBanner=(ImageView)v.findViewById(R.id.bannerListImg);
		myPreference=new UnityPreference(v.getContext());
		// adjust views
		TextView btnDone = (TextView) v.findViewById(R.id.tvbtnDone);
		// This screen has no Done action, so the shared header's button is hidden.
		btnDone.setVisibility(View.GONE);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText("Step 2");
		btnBack.setOnClickListener(this);
		btnShowHelp.setOnClickListener(this);
		btnTellPeople.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return v;
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds","onPause");
		isShowBanner=false;
		// Stops the rotation while off screen; onResume starts a fresh timer.
		if(recieverTimer!=null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer=null;
		}
	}
	@Override
	public void onResume() {
		isShowBanner=true;
		setBannerInView();
		super.onResume();
	}
	@Override
	public void onClick(View v) {

		// Pops the back stack, removes this fragment and puts back the fragment tagged
		// HomeFragment in the tab container.
		if(v.equals(btnBack)){
			FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
			HomeFragment frag=(HomeFragment)getActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
			// fragment available to back.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			t.remove(Step2Fragement.this);
			t.replace(android.R.id.tabcontent,frag,"HomeFragment");
			t.commit();
		}else if(v.equals(btnShowHelp)){
			FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
			Step2_WhoCanHelp_Fragment frag=new Step2_WhoCanHelp_Fragment();
			Bundle bundel = new Bundle();
			// Both buttons open the same fragment. Only fromWhere differs ("who_help_me" or
			// "tell_people"), and the user id is passed as a string.
			bundel.putString("fromWhere","who_help_me");
			bundel.putString("userId",""+myPreference.getUserId());
			frag.setArguments(bundel);
			t.replace(android.R.id.tabcontent,frag,"Step2_WhoCanHelp_Fragment");
			t.addToBackStack("Step2_WhoCanHelp_Fragment");
			t.commit();
		}else if(v.equals(btnTellPeople)){
			FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
			Step2_WhoCanHelp_Fragment frag=new Step2_WhoCanHelp_Fragment();
			Bundle bundel = new Bundle();
			bundel.putString("fromWhere","tell_people");
			bundel.putString("userId",""+myPreference.getUserId());
			frag.setArguments(bundel);
			t.replace(android.R.id.tabcontent,frag,"Step2_WhoCanHelp_Fragment");
			t.addToBackStack("Step2_WhoCanHelp_Fragment");
			t.commit();
		}else if(v.equals(imgBanner)){
			new ReadPref(getActivity());
			FragmentTransaction backTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			WebViewFragment webviewfrag = new WebViewFragment();
			Bundle bundleProgram = new Bundle();
			bundleProgram.putString("fromWhere", "programs");
			bundleProgram.putString("title", "");
			// Opens the link of the banner the handler showed last.
			bundleProgram.putString("url", bannerUrl);
			webviewfrag.setArguments(bundleProgram);
			backTransaction.replace(android.R.id.tabcontent,webviewfrag,"WebViewFragment");
			backTransaction.addToBackStack("Step2Fragment");
			backTransaction.commit();
		}
	}
	private void setBannerInView(){
		try {
			// Any running timer is cancelled first, so repeated onResume calls never leave two
			// timers posting.
			if(recieverTimer!=null){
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
			}, DELAY, PERIOD);
		}catch(Exception e){
			e.printStackTrace();
		}

	}  
	/**
	 * Bound to the constructing thread, normally the main thread, so it may update imgBanner. The
	 * timer thread only sends it empty messages.
	 */
	private Handler mHandler=new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			try{
				readpref=new ReadPref(getActivity());
				bannerPaths.clear();
				File folder = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if(folder.isDirectory()){
					listFile = folder.listFiles();
					for(int i = 0; i < listFile.length; i++){
						bannerPaths.add(listFile[i].getAbsolutePath());
						Log.e("path",listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder",""+bannerPaths.size());
					if(position>=bannerPaths.size()){
						position=0;
					}
					Random rand = new Random();
					// Range runs from position to listFile.length inclusive. With 3 files and
					// position 2, nextInt(2)+2 gives 2 or 3, and 3 is clamped to 0 below.
					randomPos=rand.nextInt(listFile.length-position +1)+position;
					Log.e("random pos",""+randomPos);
					if(randomPos>=bannerPaths.size()){

						randomPos=0;
					}
					// An empty folder makes this get throw; the catch keeps the previous banner.
					Bitmap bitmap= BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bitmap);
					File file=new File(bannerPaths.get(randomPos));
					String [] split=file.getName().split("\\.");
					// The key is the file name before its first dot, e.g. "promo.jpg" gives
					// "promo".
					bannerUrl=readpref.getBannerImage(split[0]);
					Log.e("url",bannerUrl);
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					// Position reaches the file count after enough ticks and then resets to 0 at
					// the check above.
					position++;
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
