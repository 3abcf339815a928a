/*
 * Shows the members of one admin group as a paged list, with a button to join the group and a
 * rotating banner. The first page is requested in onAttach while a progress dialog blocks input.
 * gmListener appends each page it receives and advances pageNo. When the adapter draws the last
 * row it compares the rows loaded with totalCount and may fetch the next page through
 * getDataFromWeb. Joining runs on a background thread, and handler turns the result into an alert
 * whose OK button returns to AdminGroupFragment. A Timer can drive mHandler to swap the banner
 * image every five seconds.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.AdminGroupMember;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AdminGroupMemberListAsync;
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

public class AdminGroupMembersListFragment extends Fragment implements View.OnClickListener { 
	private GroupMemberList mCAdapter;

	private ViewGroup footerContent;
	private UnityPreference myPreference;
	
	/**
	 * Stays zero until setTotalCount supplies a value, and while it is zero the last-row check in
	 * getView never requests another page.
	 */
	private int totalCount;
	private LayoutInflater mLayoutInflater;
	private Context context;
	
	private ProgressDialog pgDialog;
	private List<AdminGroupMember> listData = new ArrayList<AdminGroupMember>();
	private ListView listView;
	
	private TextView tvTitle;
	private ImageView imgBanner;
	private ImageView btnBack;
	private int grpId;
	
	private int isJoined;
	private TextView btnJoin;
	private boolean isShowBanner;
	
	private LinearLayout loadMore;
	/**
	 * Counts the pages received so far, and each request asks for page pageNo+1. For example,
	 * after the first page arrives pageNo is 1, so the next request asks for page 2.
	 */
	private int pageNo=0;
	/**
	 * Page size is kept as a string for the request and parsed with Integer.parseInt for the
	 * paging arithmetic in getView.
	 */
	private String limit="20";
	/**
	 * Stops getDataFromWeb from starting a second request while one is still in flight, since
	 * getView can run many times for the last row.
	 */
	private boolean isLoadingPage;
	
	
	ArrayList<String> bannerPaths=new ArrayList<String>();
	/**
	 * Index into the banner rotation; it is reset to 0 once it reaches the number of files found.
	 */
	private int position;
	private int randomPos;
	File listFile[];
	ReadPref readpref;

	String bannerUrl;
	private Timer recieverTimer;
	/**
	 * The banner task runs immediately and then repeats every PERIOD ms, which is 5000.
	 */
	private final int DELAY = 0;//0 secs
	private final int PERIOD = 1000 * 5;
	private ImageLoader2 imageLoader;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		// The arguments must hold grpId, and the first page is requested before any view exists,
		// so the adapter is filled only after onCreateView creates it.
		grpId = getArguments().getInt("grpId");
		disableUserInteraction();
		// Arguments go in this order: group id, page number, page size and user id, all as
		// strings.
		new AdminGroupMemberListAsync(gmListener,AdminGroupMembersListFragment.this).execute(grpId+"",String.valueOf(pageNo+1),limit,myPreference.getUserId()+"");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_chat, container,false);
		this.mLayoutInflater = inflater;
		this.context = mRootView.getContext();
		listView = (ListView)mRootView.findViewById(R.id.listView);
		tvTitle = (TextView)mRootView.findViewById(R.id.tvTitle);
		btnBack = (ImageView)mRootView.findViewById(R.id.btnBack);
		btnJoin = (TextView)mRootView.findViewById(R.id.tvbtnDone);
		imgBanner=(ImageView)mRootView.findViewById(R.id.bannerListImg);
		
		imageLoader = new ImageLoader2(context);
		mCAdapter = new GroupMemberList();
		// A grpJoined value of 1 hides the join button; any other value shows it labelled "Join".
		isJoined = getArguments().getInt("grpJoined");
		tvTitle.setText(getArguments().getString("grpName"));
		btnJoin.setOnClickListener(this);
		if(isJoined==1){
			btnJoin.setVisibility(View.GONE);
		} else {
			btnJoin.setText("Join");
		}
		
		// The footer is added before setAdapter, which older ListView versions require.
		addFooter();
		listView.setAdapter(mCAdapter);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return mRootView;
	}
	/**
	 * msg.obj is "success", "No Operation Performed", "net_connection_error" or null when the
	 * server's ErrCode is neither 0 nor 1; every value other than "success" gives the failure
	 * alert.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        	if(pgDialog!=null&&pgDialog.isShowing()){
				pgDialog.cancel();
			}
        	if("success".equals(msg.obj)){
        		showAlertDialog("Group joined successfully.");
        	} else {
        		showAlertDialog("Unable to join group. Please try again.");
        	}
        }
    };
    
    /**
     * One non-cancelable dialog is created once and reused for both the page load and the join
     * request.
     */
    private void disableUserInteraction(){
		if(pgDialog == null){
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}
    private void enableUserInteraction(){
		if(pgDialog!=null&&pgDialog.isShowing()){
			pgDialog.cancel();
		}
	}
	private AdminGroupMemberListAsync.GetAdminGroupMember gmListener = new AdminGroupMemberListAsync.GetAdminGroupMember() {
		@Override
		public void setNotification(List<AdminGroupMember> listGroupMember) {
			// The loading flag is cleared even when the page is null, so the next draw of the last
			// row can retry the same page number.
			enableUserInteraction();
			isLoadingPage = false;
			if(listGroupMember !=null){
				pageNo=pageNo+1;
				listData.addAll(listGroupMember);
				mCAdapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	public void onClick(View v) {
		if(v.equals(btnJoin)){
			joinAdminGroup();
		} else if(v.equals(btnBack)){
			FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
			// The AdminGroupFragment is looked up by tag before the back stack is popped, and then
			// it replaces this fragment in the tab content.
			AdminGroupFragment fragAdminGrpList = (AdminGroupFragment)getActivity().getSupportFragmentManager().findFragmentByTag("AdminGroupFragment");
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			trans.remove(AdminGroupMembersListFragment.this);
			trans.replace(android.R.id.tabcontent, fragAdminGrpList,"AdminGroupFragment");
			trans.commit();
		}else if(v.equals(imgBanner)){
			FragmentTransaction trans=getActivity().getSupportFragmentManager().beginTransaction();
			// Opens the banner's link. bannerUrl is set only by mHandler, so it holds nothing
			// until a banner has been shown.
			WebViewFragment webFrag=new WebViewFragment();
			Bundle extras=new Bundle();
			extras.putString("fromWhere", "programs");
			extras.putString("title", "");
			extras.putString("url", bannerUrl);
			webFrag.setArguments(extras);
			trans.replace(android.R.id.tabcontent, webFrag,"WebViewFragment");
			trans.addToBackStack("AdminGroupMembersListFragment");
			trans.commit();
		}
	}
	private class GroupMemberList extends BaseAdapter {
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
			// Every row reports id 0, and row identity is taken from the view tag instead.
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when one is offered and inflates a new row only when
			// none is.
			if(convertView != null){
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.group_list_row, null,false);
			}
			TextView tvGroupName = (TextView)view.findViewById(R.id.tvGroupName);
			RoundedImageView profilePic = (RoundedImageView)view.findViewById(R.id.image);
			profilePic.setVisibility(View.VISIBLE);
			// Loads the member's picture into the round view at 150 by 150.
			imageLoader.DisplayBanner(listData.get(position).getImageUrl(), profilePic,150,150);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			tvGroupName.setTextColor(getResources().getColor(R.color.events_color));
			
			if (listData.get(position).getName().length() > 0) {
				tvGroupName.setText(listData.get(position).getName());
			} else {
				tvGroupName.setText("");
			}
			// Only the last row drives paging. With limit 20 and totalCount 45: at pageNo 2, 40 <
			// 45, so the spinner footer shows and page 3 is requested; at pageNo 3, 60 ≥ 45, so
			// the footer is emptied.
			if (position == listData.size() - 1) {
				if (pageNo
						* Integer
								.parseInt(limit) < totalCount) {

					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb();
				} else {
					loadMore.removeAllViews();
				}
			} else {
				// Uses integer division: with totalCount 45 and limit 20, 45/20-1 is 1, so the
				// footer is emptied when a non-last row is drawn while pageNo is 1.
				if (pageNo == totalCount
						/ Integer
								.parseInt(limit) - 1) {
					loadMore.removeAllViews();
				}
			}
			
			
			// The tag is rewritten on every draw because row views are recycled, so the click
			// handler reads the row's current position.
			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					OtherUserProfileFragment newFrag = new OtherUserProfileFragment();
					Bundle arguments = new Bundle();
					arguments.putString("fromWhere", "AdminGroupMember");
					arguments.putString("loginUserId", myPreference.getUserId()+"");
					arguments.putString("otherUserId", listData.get(position).getGrpUserId()+"");
					newFrag.setArguments(arguments);
					fragmentTransaction.replace(android.R.id.tabcontent, newFrag,"OtherUserProfileFragment");
					fragmentTransaction.addToBackStack("AdminGroupMembersListFragment");
					fragmentTransaction.commit();
				}
			});
			return view;
		}
	}
	private void joinAdminGroup(){
		disableUserInteraction();
		// The network call runs on its own thread, and its outcome goes back through handler so
		// the dialog and alert are touched on the handler's thread.
		new Thread(){
			public void run() {
				Message msg=Message.obtain();
				try{
					List<NameValuePair> list_data = new ArrayList<NameValuePair>(2);
					list_data.add(new BasicNameValuePair("UserID", myPreference.getUserId()+""));
					list_data.add(new BasicNameValuePair("GroupID", grpId+""));
					Logger.e("Parameters:" + list_data.toString()+ "URLhttps://admin.service.example//AppDev/UService.asmx/JoinAdminGroup");
					String result = NetworkManager.networkHitForUser("https://admin.service.example//AppDev/UService.asmx/JoinAdminGroup", list_data);	
					if(result != null) {
						JSONObject obj = new JSONObject(result);
						// ErrCode 0 means joined and 1 means nothing was done; any other code, or
						// a null response, leaves msg.obj null.
						int status = obj.getInt("ErrCode");
						if(status == 0){
							msg.obj="success";
						} else if(status == 1){
							msg.obj="No Operation Performed";
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					msg.obj = "net_connection_error";
				}
				handler.sendMessage(msg);	
			};
		}.start();
	}
	
	private void showAlertDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(R.string.new_app_name);
		alertDialog.setMessage(text);
		alertDialog.setIcon(R.drawable.ic_launcher);
		// Whatever the join result, OK returns to AdminGroupFragment using the same steps as the
		// back button.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
				AdminGroupFragment fragAdminGrpList = (AdminGroupFragment)getActivity().getSupportFragmentManager().findFragmentByTag("AdminGroupFragment");
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				trans.remove(AdminGroupMembersListFragment.this);
				trans.replace(android.R.id.tabcontent, fragAdminGrpList,"AdminGroupFragment");
				trans.commit();
			}
		});
		alertDialog.show();
	}
	
	private void addFooter(){
		// loadMore is the footer that stays on the list, and footerContent is the loading row that
		// getView adds to it or removes from it.
		loadMore=(LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}
	// get more data
			private void getDataFromWeb() {
				if (isLoadingPage) {
					return;
				}
				isLoadingPage = true;
				new AdminGroupMemberListAsync(gmListener, AdminGroupMembersListFragment.this).execute(grpId+"",String.valueOf(pageNo+1),limit,myPreference.getUserId()+"");
			}
			public void setTotalCount(int totalCount) {
				// Only the first nonzero total is kept, and later calls cannot change it.
				if (this.totalCount == 0) {
					this.totalCount = totalCount;
				}
			}
			private Handler mHandler=new Handler(){
				public void handleMessage(Message msg) {
					try{
						readpref=new ReadPref(getActivity());
						// The file list is rebuilt from the BannerImages folder on external
						// storage at each tick, so added or removed files take effect on the next
						// rotation.
						bannerPaths.clear();
						File yourDir = new File(Environment.getExternalStorageDirectory(),"/BannerImages/");
						if(yourDir.isDirectory()){
							listFile = yourDir.listFiles(); 
							for (int i = 0; i < listFile.length; i++){
		                        bannerPaths.add(listFile[i].getAbsolutePath());
		                        Log.e("path", listFile[i].getAbsolutePath());
		                    }
							Log.e("size sd card folder", bannerPaths.size()+"");
							if(position>=bannerPaths.size()){
		                        position=0;
		                    }
							 Random r = new Random();
						      // Gives a value from position to the file count inclusive. For
						      // example, with 3 files and position 1, nextInt(3)+1 gives 1 to 3,
						      // and a result of 3 is turned into 0 by the check below.
						      randomPos= r.nextInt(listFile.length-position + 1) + position;
							Log.e("random pos", randomPos+"");
							 if(randomPos>=bannerPaths.size()){
								 randomPos=0;
			                    }
							 Bitmap bm= BitmapFactory.decodeFile(bannerPaths.get(randomPos));
							 imgBanner.setImageBitmap(bm);
							 File bitmapPath = new File(bannerPaths.get(randomPos) );
							 String imageName[]=bitmapPath.getName().split("\\.");
							 // The link is looked up by the file name without its extension, while
							 // the tag uses the full file name.
							 bannerUrl=readpref.getBannerImage(imageName[0]);
							 Log.e("url", bannerUrl);
							 imgBanner.setTag(readpref.getBannerImage(bitmapPath.getName()));
							 position=position+1;
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			private void setBannerInView(){
				try{
					// An earlier timer is cancelled before a new one is made, so only one rotation
					// timer runs at a time.
					if(recieverTimer!=null){
						recieverTimer.purge();
						recieverTimer.cancel();
						recieverTimer = null;
					}
					recieverTimer = new Timer();
					recieverTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								// The timer thread only sends a message; mHandler then does the
								// file and view work on its own thread.
								mHandler.sendEmptyMessage(0);
							}
					}, DELAY,PERIOD);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
}
