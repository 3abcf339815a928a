/*
 * A fragment that shows one meeting: its details, its members and a wall of posts. The user can
 * join or unjoin, get directions, like, comment, post, and attach a picked or captured photo.
 * callApi copies the meeting from the fragment arguments into fields and starts a wall request.
 * gmListener parses the response into posts, members and comments and builds MeetingDetailAdapter,
 * whose first row is the meeting header and whose later rows are posts. Join, like and post
 * success handlers reload the wall through gmListener. Nearly every step branches on fromWhere,
 * choosing between the flat argument fields and the listData parcel.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.GetMeetingDetailBean;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.bean.MeetingWallBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembers;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.bean.MemberWallBeanCommentList;
import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.AddMeetingsFragment;
import dalnenor.unity_better.home.LikeListMeetingDetail;
import dalnenor.unity_better.home.MeetingDetailCommentFragment;
import dalnenor.unity_better.home.MeetingMembersList;
import dalnenor.unity_better.home.PostmeetingStatusActivity;
import dalnenor.unity_better.home.ZoomImageMeeting;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetGaySoberMeetingWall;
import dalnenor.unity_better.webservices.GetMeetingWall;
import dalnenor.unity_better.webservices.LikePostAsync;
import dalnenor.unity_better.webservices.PostAsync;
import dalnenor.unity_better.webservices.UpdateMeetingJoiningStatusAsync;

import com.melnodor.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the click listener for its own back, edit, post and image buttons; each wall
 * row's controls get anonymous listeners inside MeetingDetailAdapter.getView.
 */
public class GaySoberMeetingDetail extends Fragment implements OnClickListener{

	/**
	 * The root view is inflated once and kept in this field, so when the fragment comes back from
	 * the back stack, onCreateView reuses the same widget tree.
	 */
	View view;
	private LayoutInflater mLayoutInflater;
	/**
	 * tvLoc, tvDay, tvTime, tvAddress, tvFellowship and tvNotes are assigned in the adapter's
	 * getView, not in onCreateView, so they refer to the views of whichever row was bound last.
	 */
	TextView tvTitle,btnEdit,tvLoc,tvDay,tvTime,tvAddress,tvFellowship,tvNotes;
	/**
	 * btnJoinNow and btnDirection are also assigned in getView; mAsynTaskListener later reads
	 * btnJoinNow's label to decide which way the membership changed.
	 */
	Button btnJoinNow,btnDirection,btnPostImage,btnPost;
	ImageView btnBack;
	RelativeLayout rlMembersImage;
	ListView lv,listView;
	private Context context;
	FormFieldEditText edComments,edPost;
	public MeetingDetailAdapter meetingDetailAdapter;
	/**
	 * These three lists are replaced on each wall reload in gmListener, and all three are parsed
	 * from the same response string before a new adapter is built from them.
	 */
	List<MeetingWallBean> meetingWallList = new ArrayList<MeetingWallBean>();
	/**
	 * parseResult appends to this field and never clears it, so entries from earlier reloads stay
	 * in the list.
	 */
	List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();
	List<MeetingWallBeanMembers> meetingWallMembers = new ArrayList<MeetingWallBeanMembers>();
	public List<MeetingWallBeanMembersComment> meetingWallMembersComments = new ArrayList<MeetingWallBeanMembersComment>();
	/**
	 * Cleared by each comment tap in the adapter; only the tvComment handler adds
	 * MemberWallBeanCommentList entries to it.
	 */
	final List<MemberWallBeanCommentList> commentList = new ArrayList<MemberWallBeanCommentList>();
	List<GetMeetingDetailBean> meetingDetail = new ArrayList<GetMeetingDetailBean>();
	private static int CAMERA_REQUEST = 1;
	Bundle fragmentArguments;
	/**
	 * Destination for the directions button. If parsing fails, the previous values stay, which is
	 * 0.0 on first load.
	 */
	double desLati,desLongi;
	/**
	 * fromWhere holds the "from" argument. The values listMeetings, notification and mapmeeting
	 * mean the meeting arrived as flat arguments, copied into address, day, time, loc,
	 * meetingName, desc and meetingId. Any other value means it arrived as the listData parcel.
	 * The field starts as "" until callApi reads the arguments.
	 */
	String fromWhere = "",address,day,time,loc,meetingName,desc,fellowshipName,
			from,username,joinedMembers;
	/**
	 * Join state as the text "true" or "false" on the flat-argument path; mAsynTaskListener flips
	 * it after a join or unjoin succeeds.
	 */
	String meetingJoined = "";
	private UnityPreference myPreference;
	/**
	 * postId is set by a comment tap to the tapped post's ID, and the same handler then uses it to
	 * filter the comments for that post.
	 */
	int meetingId,fellowshipId,postId;
	/**
	 * Parcel from the "meetingDetail" argument on the non-flat path. The join state and the
	 * trimmed meeting time are written back into this object, so later rebinds and the Edit bundle
	 * see the updated values.
	 */
	MeetingDetailBean listData;
	File file;
	/**
	 * Content URI of the most recent camera capture, built from the FileProvider in takepic.
	 */
	Uri mImageCaptureUri1;
	ImageLoader loader;
	Bitmap image;
	/**
	 * Created on first use by disableUserIntraction and reused afterward, so at most one progress
	 * dialog exists per fragment.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Base64 text of the last JPEG produced in onActivityResult; mAsynTaskListenerPost resets it
	 * to "" after a successful post.
	 */
	private String encodedImage = "";
	/**
	 * Set when the post button opens PostmeetingStatusActivity; onResume checks it to reload the
	 * wall once and then clears it.
	 */
	boolean flag = false;

	private static int RESULT_LOAD_IMG = 0;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
			// The null check keeps the first inflated view, so fields such as context are set only
			// on the first call, while the findViewById lookups below run every time.
			if (view == null) {
			
			view = inflater.inflate(R.layout.meeting_detail, null);
			this.mLayoutInflater = inflater;
			context = view.getContext();
			
		}
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);		
		btnEdit = (TextView) view.findViewById(R.id.tvbtnDone);
		lv = (ListView) view.findViewById(R.id.listView);
		edPost = (FormFieldEditText)view.findViewById(R.id.edPost);
		btnPost = (Button) view.findViewById(R.id.btnPost);
		btnPostImage = (Button) view.findViewById(R.id.btnSelectImage);
		// callApi must run before the title is set, because it fills meetingName or listData,
		// which the title code below reads. It also starts a new wall request every time
		// onCreateView runs.
		callApi();
		
		Bundle bundle = this.getArguments();
        fragmentArguments = getArguments();
        
        if (fragmentArguments != null) {

			String from = bundle.getString("from");
			
            // Flat-argument sources take the title from meetingName; the parcel source takes it
            // from listData.meetingName.
            if(from.equals("listMeetings") || from.equals("notification") || from.equals("mapmeeting")){
	          
	            	tvTitle.setText(meetingName);	
			}
            else{            	
            	tvTitle.setText(listData.meetingName);
           }
		}
		btnEdit.setText("Edit");
		
		// setting on click listener
		btnEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);		
		btnPost.setOnClickListener(this);
		btnPostImage.setOnClickListener(this);
		
		// The heavy font is loaded from the app assets on each onCreateView and applied only to
		// the title.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
		tvTitle.setTypeface(font);
		return view;

	}
	
	/**
	 * Copies the meeting out of the arguments and starts the wall request. Flat-argument sources
	 * call GetGaySoberMeetingWall with meetingId; the parcel source calls GetMeetingWall with
	 * listData.meetingId. Both send the user ID from UnityPreference and report to gmListener.
	 * Without arguments, no request is sent.
	 */
	private void callApi(){

		// myPreference is created here. onClick, the adapter and every listener use it, so callApi
		// must have run before any of them.
		myPreference = new UnityPreference(getActivity());
        
        final Bundle bundle = getArguments();
        fragmentArguments = getArguments();
        
        if (fragmentArguments != null) {
        	
        	fromWhere = bundle.getString("from");
        	
            if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
		            	
            	address =  fragmentArguments.getString("address");
    			day =  fragmentArguments.getString("day");
    			time =  fragmentArguments.getString("time"); 
    			loc =  fragmentArguments.getString("loc");
    			meetingName =  fragmentArguments.getString("meetingName");
    			desc =  fragmentArguments.getString("desc");
    			
    			meetingId =  fragmentArguments.getInt("meetingId");
    			fellowshipId =  fragmentArguments.getInt("fellowshipId");
    			meetingJoined = fragmentArguments.getString("meetingJoined");
    			
    			// Coordinates arrive as strings; the catch covers both malformed text and missing
    			// keys, so a bad value leaves desLati and desLongi unchanged.
    			try {
					desLati = Double.parseDouble(fragmentArguments.getString("latitude"));
					desLongi = Double.parseDouble(fragmentArguments.getString("longitude"));
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
    		    // The modal progress dialog is shown before the request, and gmListener's callback
    		    // dismisses it.
    		    disableUserIntraction();
            	       			
    			//Get Meeting wall details API 
    			new GetGaySoberMeetingWall(gmListener,context).execute(new String[]{
    					String.valueOf(meetingId),
    					String.valueOf(myPreference.getUserId())});
	            
	            
			}
            else{
            
		         //Get selected meeting detail
		         listData = bundle.getParcelable("meetingDetail");
		         
		         // The fellowship ID is kept so gmListener can look up the fellowship's display
		         // name when the wall response arrives.
		         fellowshipId = listData.fellowShipId;    
		         
					try {
						desLati = Double.parseDouble(listData.lat);
						desLongi = Double.parseDouble(listData.longi);
					} catch (Exception e) {
						e.printStackTrace();
					}
	             
	           //Disabled User Interaction
		         disableUserIntraction();
		          
		          //Get Meeting wall details API 
		          new GetMeetingWall(gmListener,context).execute(new String[]{
		        		  String.valueOf(listData.meetingId),
		        		  String.valueOf(myPreference.getUserId())});            		         
            }
        }
	}
	
	@Override
	public void onClick(View view) {

		// Back navigation depends on the "from" argument, and each source screen is rebuilt with
		// its own fragment tag. No branch runs when there are no arguments.
		if (view.equals(btnBack)) {
			if(fragmentArguments != null){
				
				if(fragmentArguments.getString("from").equals("notification")){
				
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	     				// Notification returns without a back stack entry, unlike the listMeetings
	     				// and myMeetings branches.
	     				ft.replace(android.R.id.tabcontent, new NotificationFragment(), "NotificationFragement");
	     				ft.commit();
				}
				else if(fragmentArguments.getString("from").equals("listMeetings")){
			        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		            ft.replace(android.R.id.tabcontent, new GaySoberMenu(), "GaySoberMenu");
		            ft.addToBackStack("GaySoberMeetingDetail");
		            ft.commit();
				}
				else if(fragmentArguments.getString("from").equals("myMeetings")){
			         FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		     				ft.replace(android.R.id.tabcontent, new GaySoberMyMeetings(), "GaySoberMyMeetings");
		     				ft.addToBackStack("GaySoberMeetingDetail");
		     				ft.commit();
				}
				else{
					// This branch runs for any "from" value other than notification, listMeetings
					// or myMeetings. It rebuilds the map search from the static Constants.Search*
					// values, so the map screen reopens with the filters last used.
					if(fromWhere.equals("mapmeeting")) {
						
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						GaySoberMapOption frag =   new GaySoberMapOption();
						
						Bundle bundle = new Bundle();
						bundle.putString("day",Constants.SearchMeetingDay);
						bundle.putString("location",Constants.SearchMeetingLoc); 
						bundle.putString("fromtime",Constants.SearchMeetingfromtime);
						bundle.putString("totime",Constants.SearchMeetingtotime);
						bundle.putInt("nearBy",Constants.SearchMeetingnearBy);
						bundle.putInt("fellowshipId", Constants.SearchMeetingnearfellowshipId);
		
						frag.setArguments(bundle);
						
						ft.replace(android.R.id.tabcontent,frag, "GaySoberMapOption");
						ft.addToBackStack("GaySoberMeetingDetail");
						ft.commit();
					}
					else{ 
					   FragmentTransaction ft = getActivity().getSupportFragmentManager()
							.beginTransaction();
						// Finds the existing GaySoberMyMeetings instance by tag. popBackStack with
						// flag 0 pops the entries above that named entry but keeps the entry
						// itself; this fragment is then removed and the found instance is put back
						// into the tab container.
						GaySoberMyMeetings frag = (GaySoberMyMeetings) getActivity()
								.getSupportFragmentManager().findFragmentByTag("GaySoberMyMeetings");
						getActivity().getSupportFragmentManager().popBackStack("GaySoberMyMeetings", 0);
						ft.remove(this);
					    ft.replace(android.R.id.tabcontent, frag, "GaySoberMyMeetings");
						ft.commit();
					}
				}
			}								
			
		}else if(view.equals(btnEdit)){
	
				
					// Edit opens AddMeetingsFragment in update mode, marked by the "updateMeeting"
					// key, with the meeting's current values. The name is taken from the title
					// text, so it matches what is on screen.
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					AddMeetingsFragment frag = new AddMeetingsFragment();
					
					Bundle bundle = new Bundle();
					if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
						bundle.putString("from",fromWhere);
						bundle.putString("updateMeeting", "UpdateMeeting");
						bundle.putInt("meetingId", meetingId);
						bundle.putInt("fellowshipId",fellowshipId);
						bundle.putString("fellowshipName",fellowshipName);
						bundle.putString("address", address);
						bundle.putString("day", day);
						bundle.putString("time", time);
						bundle.putString("location", loc);
						bundle.putString("notes", desc);
						bundle.putString("meetingName", tvTitle.getText().toString());
						bundle.putString("meetingJoined",meetingJoined);
						bundle.putInt("fellowshipId",fellowshipId);
					}
					else{
						// The parcel path always labels the source myMeetings and also passes
						// listData, so the edit screen gets the whole bean along with the separate
						// keys.
						bundle.putString("from","myMeetings");
						bundle.putString("updateMeeting", "UpdateMeeting");
						bundle.putInt("meetingId", listData.meetingId);
						bundle.putInt("fellowshipId",fellowshipId);
						bundle.putString("fellowshipName",fellowshipName);
						bundle.putString("address", listData.city);
						bundle.putString("day", listData.meetingDay);
						bundle.putString("time", listData.meetingTime);
						bundle.putString("location", listData.loc);
						bundle.putString("notes", listData.desc);
						bundle.putString("meetingName", tvTitle.getText().toString());
						bundle.putString("meetingJoined",listData.isMeetingJoined);
						bundle.putInt("fellowshipId",listData.fellowShipId);
						bundle.putParcelable("meetingDetail", listData);
					}
					
					
					frag.setArguments(bundle);
					
					ft.replace(android.R.id.tabcontent, frag, "AddMeetingsFragment");
		            ft.addToBackStack("AddMeetingsFragment");
					ft.commit();
				
        }
		else if (view.equals(btnPost)) { 

				// The flag is raised before the activity starts so that onResume reloads the wall
				// when the user comes back from posting.
				flag = true;
			if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){

				
				System.out.println(meetingId +"meetingId");
				Intent intent = new Intent(getActivity(), PostmeetingStatusActivity.class);
				// The meeting ID and source go to PostmeetingStatusActivity through the static
				// Constants fields, not as intent extras; the intent carries no data.
				Constants.meetingId = ""+meetingId;
				Constants.fromWhere = fromWhere;
				startActivity(intent);
			}
			else{
				System.out.println(listData.meetingId +"meetingId");
				Intent intent = new Intent(getActivity(), PostmeetingStatusActivity.class);
				Constants.meetingId = ""+listData.meetingId;
				Constants.fromWhere = fromWhere;
				startActivity(intent);
			}
			
		} else if(view.equals(btnPostImage)){
			
			 // A two-button chooser: Gallery starts ACTION_PICK with request code 1, and Camera
			 // calls takepic, which uses request code 1337. onActivityResult tells the two apart
			 // by these codes.
			 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

             builder.setIcon(R.drawable.ic_launcher).setTitle("Select:").setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {

                                                 Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                // Start the Intent
                                                 startActivityForResult(galleryIntent, 1);

                                     }

                         }).setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {   

                                               
                                                 takepic();
                                     }

                         });

             builder.show();
			
		}
	}

	//Enabled User Interaction
	private void enableUserInteraction(){
	
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();		
		}
	}
	
	//Disabled User Interaction
	private void disableUserIntraction(){
		// The dialog cannot be cancelled by the user, so the screen stays blocked until a callback
		// calls enableUserInteraction.
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
		}			
		mProgressDialog.show();
	}
	
	//parse get fellowship result
	public List<GetFellowshipBean> parseResult (String result){
		
		try {
			
			JSONObject jobj;
			JSONArray jsonArray = new JSONArray(result);
			for(int i = 0; i < jsonArray.length();i++){
				
				GetFellowshipBean mFellowshipList = new GetFellowshipBean();
				jobj = jsonArray.getJSONObject(i);
				
				mFellowshipList.setDetails(jobj.getString("Details"));
				mFellowshipList.setFellowshipID(jobj.getInt("FellowshipID"));
				mFellowshipList.setName(jobj.getString("Name"));
				mFellowshipList.setShortName(jobj.getString("ShortName"));
				mFellowshipList.setUrl(jobj.getString("URL"));
				objFellowshipList.add(mFellowshipList);
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objFellowshipList;
	}
	
	private void showAlertDialog(String message, int which){
		AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setMessage(message);
		alert.setIcon(R.drawable.ic_launcher);
		alert.setButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int button){
			}
		});
		alert.show();
		alert.dismiss();
	}
	
	//	Call GetMeetingWall API   
	 private GetMeetingWallData gmListener = new GetMeetingWallData() {

		@Override
		public void setNotification(String result) {
			// The dialog is dismissed first, so a "fail" result still unblocks the screen.
			enableUserInteraction();
			// On "fail", the current adapter and lists stay as they were, so the previous wall
			// remains visible.
			if(result.equals("fail")){
			
			} else{
	
				// The fellowship list is read as JSON from ReadPref and searched for fellowshipId.
				// The loop stops at the first match, so duplicates from the growing
				// objFellowshipList do not change the result. With no match, fellowshipName keeps
				// its previous value.
				String fellowship = new ReadPref(context).getFellowship();

				List<GetFellowshipBean> getFellowshipData = parseResult(fellowship);
				
				Log.e("fellow size", ""+getFellowshipData.size());
				
				for(int i = 0;i < getFellowshipData.size();i++){
					
					Log.e("fellow id", ""+getFellowshipData.get(i).getFellowshipID());
					
					if(fellowshipId == getFellowshipData.get(i).getFellowshipID()){
						
						fellowshipId = getFellowshipData.get(i).getFellowshipID();
						fellowshipName = getFellowshipData.get(i).getName();
						
						break;
					}
				}
				
				// Posts, members and comments are three separate parses of the same response
				// string.
				meetingWallList = new UnityParser().parsingGetMeetingWallResponse(result);
				meetingWallMembers = new UnityParser().parsingGetMeetingWallMembersResponse(result);
				meetingWallMembersComments = new UnityParser().parsingGetMeetingWallCommentsResponse(result);
				
				// getActivity() returns null once the fragment is detached, which happens if the
				// response arrives after the user leaves; in that case no adapter is built.
				if(getActivity() != null){
					meetingDetailAdapter = new MeetingDetailAdapter(getActivity(), android.R.layout.simple_list_item_1, 
							meetingWallList,meetingWallMembers,meetingWallMembersComments,fromWhere);
					lv.setAdapter(meetingDetailAdapter);
				}
			}
		}		
	};


	
//	Call GetMeetingWall Adapter 	
	private class MeetingDetailAdapter extends ArrayAdapter<MeetingWallBean>{
		private View view;
		List<MeetingWallBean> meetingWall;
		List<MeetingWallBeanMembers> meetingWallMembers;
		public List<MeetingWallBeanMembersComment> meetingWallMembersComments;
		/**
		 * totLike is overwritten for each post row and is used only to fill tvLikeCount during
		 * that bind.
		 */
		int layoutResourceId,totLike,count;
		Context context;
		/**
		 * Rebuilt from the post's likeBy text on each post-row bind; it is used only to choose the
		 * Like or Unlike label.
		 */
		ArrayList<String> likeList = new ArrayList<String>();
		String likeBy;
		String fromWhere,meetingId1;
		TextView tvLikeCount;
		ImageLoader loader = new ImageLoader(getActivity());
		ImageLoader2 loader2 = new ImageLoader2(getActivity());
		ArrayList<String> likeUserImageList = new ArrayList<String>();
		
		
		public MeetingDetailAdapter(Context context, int layoutResourceId,List<MeetingWallBean> data, List<MeetingWallBeanMembers> data1,
				List<MeetingWallBeanMembersComment> data2,String data3) 
        {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.meetingWall = data;
            this.meetingWallMembers = data1;
            this.meetingWallMembersComments = data2;
            this.fromWhere = data3;
        }

        @Override
        public int getCount() {
            // One extra row for the header. With 3 posts the list has 4 rows: position 0 is the
            // header and positions 1 to 3 show posts 0 to 2.
            return meetingWall.size()+1;
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// All rows share one layout, so any recycled view fits, and the visibility calls below
			// reset whatever the previous row showed.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.meeting_detail_adapter,null, false);
				
			}
			
			RelativeLayout rlRow1 = (RelativeLayout) view.findViewById(R.id.rlRow1);
			RelativeLayout rlRow2 = (RelativeLayout) view.findViewById(R.id.rlRow2);
			RelativeLayout rlHeader = (RelativeLayout) view.findViewById(R.id.rlHeader);
			LinearLayout lImageMembers = (LinearLayout) view.findViewById(R.id.lImageMembers);
			
			tvFellowship = (TextView) view.findViewById(R.id.tvFellowshipName);
			tvAddress= (TextView) view.findViewById(R.id.tvAddress);
			tvDay= (TextView) view.findViewById(R.id.tvDay);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvLoc = (TextView) view.findViewById(R.id.tvLoc);
			tvNotes = (TextView) view.findViewById(R.id.tvNotes);
			
			TextView tvFellowsh = (TextView) view.findViewById(R.id.tvFellowship);
			TextView tvAddres= (TextView) view.findViewById(R.id.tvAddressHeader);
			TextView tvDa= (TextView) view.findViewById(R.id.tvDayHeader);
			TextView tvTim = (TextView) view.findViewById(R.id.tvTimeHeader);
			TextView tvLoc1 = (TextView) view.findViewById(R.id.tvLocHeader);
			TextView tvNotes1 = (TextView) view.findViewById(R.id.tvNotesHeader);
			TextView tvMembers  = (TextView) view.findViewById(R.id.tvMembers);
			TextView tvViewAll  = (TextView) view.findViewById(R.id.tvViewAll);
			TextView tvNewsFeed = (TextView) view.findViewById(R.id.tvNewsFeed);
			TextView tvLikeImage = (TextView) view.findViewById(R.id.tvLikeImg);
			TextView tvCommentImage = (TextView) view.findViewById(R.id.tvCommentImg);
			
			btnJoinNow = (Button) view.findViewById(R.id.btn_join_now);
			btnDirection = (Button) view.findViewById(R.id.btn_dir);
			
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
			Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
			tvFellowship.setTypeface(font);
			tvAddress.setTypeface(font);
			tvDay.setTypeface(font);
			tvTime.setTypeface(font);
			tvLoc.setTypeface(font);
			tvNotes.setTypeface(font);
			tvFellowsh.setTypeface(font);
			tvAddres.setTypeface(font);
			tvDa.setTypeface(font);
			tvTim.setTypeface(font);
			tvLoc1.setTypeface(font);
			tvNotes1.setTypeface(font);
			tvMembers.setTypeface(font);
			tvViewAll.setTypeface(font);
			tvNewsFeed.setTypeface(font);
			
			RoundedImageView imageCircle1 = (RoundedImageView) view.findViewById(R.id.imageCircle1);
			RoundedImageView imageCircle2 = (RoundedImageView) view.findViewById(R.id.imageCircle2);
			RoundedImageView imageCircle3 = (RoundedImageView) view.findViewById(R.id.imageCircle3);
			TextView tvUserName1 = (TextView) view.findViewById(R.id.tvUserName1);
			TextView tvUserName2 = (TextView) view.findViewById(R.id.tvUserName2);
			TextView tvUserName3 = (TextView) view.findViewById(R.id.tvUserName3);
			
			RoundedImageView ivImage = (RoundedImageView) view.findViewById(R.id.imgUserImg);
			TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			TextView tvUserPost = (TextView) view.findViewById(R.id.tvUserPost);
			ImageView imgPostImage = (ImageView) view.findViewById(R.id.imgPostImage);
			final TextView tvLike = (TextView) view.findViewById(R.id.tvLike); 
			TextView tvComment = (TextView) view.findViewById(R.id.tvComment);
			tvLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
			TextView tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
			TextView tvHours = (TextView) view.findViewById(R.id.tvHoursUsername); 
			
			tvUserName.setTypeface(font);
			tvLike.setTypeface(font1);
			tvComment.setTypeface(font1);
			
			// On the myMeetings source, the join label comes from listData.isMeetingJoined;
			// otherwise it comes from meetingJoined. Both are the text "true" or "false", which
			// mAsynTaskListener updates.
			if(fromWhere.equalsIgnoreCase("myMeetings")){
				
				if(listData.isMeetingJoined.equals("true")){
					btnJoinNow.setText("Unjoin");
				}
				else{
					btnJoinNow.setText("Join Now");
				}
						
			}
			else{
				if(meetingJoined.equals("true")){
					btnJoinNow.setText("Unjoin");
				}
				else{
					btnJoinNow.setText("Join Now");
				}
			}
			
			
			// With no posts, the News Feed heading and the post block are hidden on every row,
			// including the header.
			if(meetingWall.size() == 0){
				tvNewsFeed.setVisibility(View.GONE);
				rlRow2.setVisibility(View.GONE);
			}
			else{
				tvNewsFeed.setVisibility(View.VISIBLE);
				rlRow2.setVisibility(View.VISIBLE);
			}
			
			if(meetingWallMembers.size() == 0){
				rlHeader.setVisibility(View.GONE);
				lImageMembers.setVisibility(View.GONE);	
			}
			else{
				rlHeader.setVisibility(View.VISIBLE);
				lImageMembers.setVisibility(View.VISIBLE);
			}
			
			// The header row shows rlRow1 and hides rlRow2, whatever the earlier visibility code
			// set.
			if(position == 0){
				
				rlRow1.setVisibility(view.VISIBLE);
				rlRow2.setVisibility(view.GONE);
				
				if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
					
					// Trims the time to its clock part. Example: "Monday 7:30 PM" loses its spaces
					// to become "Monday7:30PM" (12 chars), keeps the last 7 chars "y7:30PM", and
					// since that does not start with 0 or 1, keeps the last 6: "7:30PM". The input
					// "10:30 PM" becomes "10:30PM", which starts with 1 and is kept. The result is
					// written back to the field, and trimming it again leaves these results
					// unchanged.
					if(time.contains(" ")){
						time = time.replaceAll("\\s", "");
					}
					
					if(time.length() > 6){
								
						time = time.substring(time.length() - 7);

						if(!time.startsWith("0") && !time.startsWith("1")){
							time = time.substring(time.length() - 6);
						}					
					}
					
					tvFellowship.setText(fellowshipName);
					tvNotes.setText(desc);
					tvDay.setText(day);
					tvLoc.setText(loc);
					tvTime.setText(time);		
					tvAddress.setText(address);
					
					// meetingId1 is set while the header binds and is read later by the View All,
					// comment and like-list handlers.
					meetingId1 = ""+meetingId;
				}
				else{
				
					// The same trimming as above, applied to listData.meetingTime and written back
					// into the bean, so the Edit bundle carries the trimmed time.
					if(listData.meetingTime.contains(" ")){
						
						listData.meetingTime = listData.meetingTime.replaceAll("\\s","");
					}
					
					if(listData.meetingTime.length() > 6){
								
						listData.meetingTime = listData.meetingTime.substring(listData.meetingTime.length() - 7);

						if(!listData.meetingTime.startsWith("0") && !listData.meetingTime.startsWith("1")){
							listData.meetingTime = listData.meetingTime.substring(listData.meetingTime.length() - 6);
						}					
					}
	
					tvFellowship.setText(fellowshipName);
					tvNotes.setText(listData.desc);
					tvDay.setText(listData.meetingDay);
					tvLoc.setText(listData.loc);
					tvTime.setText(listData.meetingTime);		
					tvAddress.setText(listData.city);
					
					meetingId1 = ""+listData.meetingId;

				}
				
				
				// One or two members hide the unused avatar slots. With three or more members this
				// block does not change visibility, and the loop fills slots 0 to 2.
				if(meetingWallMembers.size() == 1){
					tvUserName1.setVisibility(View.VISIBLE);
					imageCircle1.setVisibility(View.VISIBLE);
					tvUserName2.setVisibility(View.GONE);
					imageCircle2.setVisibility(View.GONE);
					tvUserName3.setVisibility(View.GONE);
					imageCircle3.setVisibility(View.GONE);
				}
				
				else if(meetingWallMembers.size() == 2){
					tvUserName1.setVisibility(View.VISIBLE);
					imageCircle1.setVisibility(View.VISIBLE);
					tvUserName2.setVisibility(View.VISIBLE);
					imageCircle2.setVisibility(View.VISIBLE);
					tvUserName3.setVisibility(View.GONE);
					imageCircle3.setVisibility(View.GONE);
				}
				
			// Only the first three members get avatars; the loop body does nothing for index 3 and
			// above, and View All opens the full list.
			for(int i = 0; i<meetingWallMembers.size();i++){
					
					if(i == 0) {
						tvUserName1.setText(meetingWallMembers.get(0).getMemberName());
						loader2.DisplayUserImage(meetingWallMembers.get(0).getMemberImage(), imageCircle1);
						
						// A profile tap handler is attached only when the member has a name. It
						// reads the member by its fixed index, and the position tag is parsed but
						// does not change which member opens.
						if(meetingWallMembers.get(0).getMemberName() != null){
							imageCircle1.setTag(position);
							imageCircle1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								final int meetingPosition = Integer.parseInt(v.getTag().toString());
								
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								
								OtherUserProfileFragment frag = new OtherUserProfileFragment();
								
								Bundle bundle = new Bundle();
								bundle.putString("fromWhere", "MeetingDetailFragment");
								bundle.putString("loginUserId", ""+myPreference.getUserId());
								bundle.putString("otherUserId", ""+meetingWallMembers.get(0).getMemberId());
								
								frag.setArguments(bundle);
								
								ft.replace(android.R.id.tabcontent, frag, "OtherUserProfileFragment");
					            ft.addToBackStack("MeetingDetailFragment");
								ft.commit();
							}
						});
					}
					
				}else if(i == 1) {
					tvUserName2.setText(meetingWallMembers.get(1).getMemberName());
					
					loader2.DisplayUserImage(meetingWallMembers.get(1).getMemberImage(), imageCircle2);
					
					if(meetingWallMembers.get(1).getMemberName() != null){
						imageCircle2.setTag(position);
						imageCircle2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							final int meetingPosition = Integer.parseInt(v.getTag().toString());
							
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							
							OtherUserProfileFragment frag = new OtherUserProfileFragment();
							
							Bundle bundle = new Bundle();
							bundle.putString("fromWhere", "MeetingDetailFragment");
							bundle.putString("loginUserId", ""+myPreference.getUserId());
							bundle.putString("otherUserId", ""+meetingWallMembers.get(1).getMemberId());
							
							frag.setArguments(bundle);
							
							ft.replace(android.R.id.tabcontent, frag, "OtherUserProfileFragment");
				            ft.addToBackStack("MeetingDetailFragment");
							ft.commit();
						}
					});
					}
					
				}else if(i == 2) {
					tvUserName3.setText(meetingWallMembers.get(2).getMemberName());
					
					loader2.DisplayUserImage(meetingWallMembers.get(2).getMemberImage(), imageCircle3);
					
					if(meetingWallMembers.get(2).getMemberName() != null){
						imageCircle3.setTag(position);
						imageCircle3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							final int meetingPosition = Integer.parseInt(v.getTag().toString());
							
							FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
							
							OtherUserProfileFragment frag = new OtherUserProfileFragment();
							
							Bundle bundle = new Bundle();
							bundle.putString("fromWhere", "MeetingDetailFragment");
							bundle.putString("loginUserId", ""+myPreference.getUserId());
							bundle.putString("otherUserId", ""+meetingWallMembers.get(2).getMemberId());
							
							frag.setArguments(bundle);
							
							ft.replace(android.R.id.tabcontent, frag, "OtherUserProfileFragment");
				            ft.addToBackStack("MeetingDetailFragment");
							ft.commit();
						}
					});
					}				
				 }					  				
				}
			}
				else{		
					
				// Post rows show only rlRow2 and read post position−1, because row 0 is the
				// header.
				rlRow1.setVisibility(view.GONE);
				rlRow2.setVisibility(view.VISIBLE);
				
			 	
			 	loader2.DisplayUserImage(meetingWall.get(position - 1).getUserImage(), ivImage);
			 	
				totLike = meetingWall.get(position - 1).getTotLikes();  
			 	
			 	tvLikeCount.setText(""+totLike);
			 	
			 	likeBy =  meetingWall.get(position - 1).getLikeBy();
			 	String like = likeBy;
			 	// likeBy is a comma-separated list of user names. Example: likeBy "userA,userB"
			 	// with the stored user name "userB" gives the label Unlike. The label then decides
			 	// which flag the Like tap sends.
			 	String [] splits = like.split(",");
			 	likeList.clear();
			 	
			 	for(int i=0;i<splits.length;i++){
			 		likeList.add(splits[i]);
			 	}
			 	if(likeList.contains(myPreference.getUserName())){
			 		tvLike.setText("Unlike");
			 	}
			 	else{
			 		tvLike.setText("Like");
			 	}
			 	
			 	likeUserImageList = meetingWall.get(position - 1).getLikeByImage();
			 	
			 	tvCommentCount.setText(""+meetingWall.get(position - 1).getTotComments());
				
			 	String post = meetingWall.get(position - 1).getPostText();
				String postImg = meetingWall.get(position - 1).getPostImage();
				String postBy = meetingWall.get(position - 1).getPostBy();
				
				if (postBy != null) {
				tvUserName.setText(postBy);
				}

				// A post with text (not null and not the text "null") and an image shows both.
				// Otherwise, an image alone shows only the image. Failing both, the row shows only
				// the text.
				if(post != null && !post.equalsIgnoreCase("null")  && postImg != null && !postImg.equalsIgnoreCase("")){
					 
					imgPostImage.setVisibility(View.VISIBLE);
					tvUserPost.setVisibility(View.VISIBLE);
					tvUserPost.setText(post);
					tvUserPost.setTypeface(font);
					loader.DisplayImage(postImg, imgPostImage);	
				 }
				else if(postImg != null && !postImg.equalsIgnoreCase("")){
									
					imgPostImage.setVisibility(View.VISIBLE);
					tvUserPost.setVisibility(View.GONE);
					loader.DisplayImage(postImg, imgPostImage);
				}
				else {
					imgPostImage.setVisibility(View.GONE);
					tvUserPost.setVisibility(View.VISIBLE);
					tvUserPost.setText(post);
					tvUserPost.setTypeface(font);
				}
				
				// This local time hides the fragment's time field; it is the post date, shown as a
				// relative age by getDaysRecovery.
				String time = meetingWall.get(position - 1).getDate();
				Log.e("date", ""+time);
				
				if(time != null){
					tvHours.setText(""+getDaysRecovery(time));
					tvHours.setTypeface(font);
				}
			}
			// Opens the full member list for meetingId1, so it depends on the header having been
			// bound first.
			tvViewAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					 MeetingMembersList frag = new MeetingMembersList();
					 
					 Bundle bundle = new Bundle();
					 bundle.putString("meetingId",""+meetingId1); 
					 frag.setArguments(bundle);
	
					 ft.replace(android.R.id.tabcontent,frag, "MeetingMembersList");
                     ft.addToBackStack("MeetingDetailFragment");
					 ft.commit();	
					
				}
			});
			
			// Opens the poster's profile. meetingWallList is the same list the adapter was built
			// from, so position−1 points to the same post as the row.
			ivImage.setTag(position);
			ivImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final int meetingPosition = Integer.parseInt(v.getTag().toString());
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					OtherUserProfileFragment frag = new OtherUserProfileFragment();
					
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "MeetingDetailFragment");
					bundle.putString("loginUserId", ""+myPreference.getUserId());
					bundle.putString("otherUserId", ""+meetingWallList.get(position - 1).getOtherUserId());
					
					frag.setArguments(bundle);
					
					ft.replace(android.R.id.tabcontent, frag, "OtherUserProfileFragment");
		            ft.addToBackStack("MeetingDetailFragment");
					ft.commit();
				}
			});
			
			// The three comment handlers collect this post's comments into four lists that are
			// filled together, so entry i in each list describes the same comment. Example:
			// comments with postIds 5, 7, 5 and a tapped post 5 give two entries in each list.
			tvCommentCount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					commentList.clear();
					
					final ArrayList<String> commentsNameList = new ArrayList<String>();
					final ArrayList<String> commentsList = new ArrayList<String>();
					final ArrayList<String> commentsImageList = new ArrayList<String>();
					final ArrayList<Integer> commentsId = new ArrayList<Integer>();
					
					 postId = meetingWall.get(position - 1).getPostId();
					 
					 String timestamp = meetingWall.get(position - 1).getDate();
					 // A null date is passed on as null; otherwise the comment screen gets the
					 // same relative age shown on the row.
					 if(timestamp != null)  {
						 timestamp  =  getDaysRecovery(meetingWall.get(position - 1).getDate());
						}
					
					for(int i =0;i< meetingWallMembersComments.size();i++){
						
						if(meetingWallMembersComments.get(i).getPostId() == postId){
						
							MemberWallBeanCommentList comments=new MemberWallBeanCommentList();
							 
							String commentBy = meetingWallMembersComments.get(i).getCommentBy();
							String comment = meetingWallMembersComments.get(i).getComment();
							String commentByUserImage = meetingWallMembersComments.get(i).getCommentByUserImage();
							int commentByUserId = meetingWallMembersComments.get(i).getCommentById();
							
							commentsNameList.add(commentBy);
							commentsList.add(comment);
							commentsImageList.add(commentByUserImage);
							commentsId.add(commentByUserId);	
					 	
						}
					}
				
					 String meetingId = ""+meetingId1;
					 String postBy = meetingWall.get(position - 1).getPostBy();
					 String postImage = meetingWall.get(position - 1).getUserImage();
					 String post = meetingWall.get(position - 1).getPostText();
					 String postType = meetingWall.get(position - 1).getPostType();
											
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						 
						 MeetingDetailCommentFragment frag = new MeetingDetailCommentFragment();
						 
						 Bundle bundle = new Bundle();
					 bundle.putString("from", "meetingDetail");
					 bundle.putString("timestamp",timestamp); 
					 bundle.putInt("postId",postId); 
					 bundle.putString("meetingId",meetingId);
					 bundle.putString("postBy",postBy); 
					 bundle.putString("postImage",postImage); 
					 bundle.putString("post",post); 
					 bundle.putString("postType",postType);
					 bundle.putStringArrayList("userNameList",commentsNameList);
					 bundle.putStringArrayList("userCommentList",commentsList);
					 bundle.putStringArrayList("userImageList",commentsImageList);
					 bundle.putIntegerArrayList("userCommentId",commentsId);  
					 bundle.putString("postedImage", meetingWall.get(position-1).getPostImage()); 
					 frag.setArguments(bundle);
	
					 ft.replace(android.R.id.tabcontent,frag, "MeetingDetailCommentFragment");
		             ft.addToBackStack("MeetingDetailFragment");
					 ft.commit();	
					
				}
			
			});
			
			tvCommentImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					commentList.clear();
					
					final ArrayList<String> commentsNameList = new ArrayList<String>();
					final ArrayList<String> commentsList = new ArrayList<String>();
					final ArrayList<String> commentsImageList = new ArrayList<String>();
					final ArrayList<Integer> commentsId = new ArrayList<Integer>();
					
					 postId = meetingWall.get(position - 1).getPostId();
					 
					 String timestamp = meetingWall.get(position - 1).getDate();
					 if(timestamp != null)  {
						 timestamp  =  getDaysRecovery(meetingWall.get(position - 1).getDate());
						}
					
					for(int i =0;i< meetingWallMembersComments.size();i++){
						
						if(meetingWallMembersComments.get(i).getPostId() == postId){
						
							MemberWallBeanCommentList comments=new MemberWallBeanCommentList();
							 
							String commentBy = meetingWallMembersComments.get(i).getCommentBy();
							String comment = meetingWallMembersComments.get(i).getComment();
							String commentByUserImage = meetingWallMembersComments.get(i).getCommentByUserImage();
							int commentByUserId = meetingWallMembersComments.get(i).getCommentById();
							
							commentsNameList.add(commentBy);
							commentsList.add(comment);
							commentsImageList.add(commentByUserImage);
							commentsId.add(commentByUserId);	
					 	
						}
					}
					 
					 String meetingId = ""+meetingId1;
					 String postBy = meetingWall.get(position - 1).getPostBy();
					 String postImage = meetingWall.get(position - 1).getUserImage();
					 String post = meetingWall.get(position - 1).getPostText();
					 String postType = meetingWall.get(position - 1).getPostType();
											
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						 
						 MeetingDetailCommentFragment frag = new MeetingDetailCommentFragment();
						 
						 Bundle bundle = new Bundle();
					 bundle.putString("from", "meetingDetail");
					 bundle.putString("timestamp",timestamp); 
					 bundle.putInt("postId",postId); 
					 bundle.putString("meetingId",meetingId);
					 bundle.putString("postBy",postBy); 
					 bundle.putString("postImage",postImage); 
					 bundle.putString("post",post); 
					 bundle.putString("postType",postType);
					 bundle.putStringArrayList("userNameList",commentsNameList);
					 bundle.putStringArrayList("userCommentList",commentsList);
					 bundle.putStringArrayList("userImageList",commentsImageList);
					 bundle.putString("postedImage", meetingWall.get(position-1).getPostImage());
					 bundle.putIntegerArrayList("userCommentId",commentsId);
					 frag.setArguments(bundle);
	
					 ft.replace(android.R.id.tabcontent,frag, "MeetingDetailCommentFragment");
		             ft.addToBackStack("MeetingDetailFragment");
					 ft.commit();	
					
				}
			
			});
			
			tvComment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Besides the bundle lists, this handler fills the fragment's commentList with
					// MemberWallBeanCommentList entries marked with setCommentEmpty(1).
					commentList.clear();
					
					final ArrayList<String> commentsNameList = new ArrayList<String>();
					final ArrayList<String> commentsList = new ArrayList<String>();
					final ArrayList<String> commentsImageList = new ArrayList<String>();
					final ArrayList<Integer> commentsId = new ArrayList<Integer>();
					
					 postId = meetingWall.get(position - 1).getPostId();
					 
					 String timestamp = meetingWall.get(position - 1).getDate();
					 if(timestamp != null)  {
						 timestamp  =  getDaysRecovery(meetingWall.get(position - 1).getDate());
						}
					 
					for(int i =0;i< meetingWallMembersComments.size();i++){
						
						if(meetingWallMembersComments.get(i).getPostId() == postId){
						
							MemberWallBeanCommentList comments=new MemberWallBeanCommentList();
							 
							String commentBy = meetingWallMembersComments.get(i).getCommentBy();
							String comment = meetingWallMembersComments.get(i).getComment();
							String commentByUserImage = meetingWallMembersComments.get(i).getCommentByUserImage();
							int commentByUserId = meetingWallMembersComments.get(i).getCommentById();
							
							commentsNameList.add(commentBy);
							commentsList.add(comment);
							commentsImageList.add(commentByUserImage);
							commentsId.add(commentByUserId);

							comments.setCommentBy(commentBy);
					 		comments.setComment(comment);
					 		comments.setCommentByUserImage(commentByUserImage);
					 		comments.setCommentByUserId(commentByUserId);
					 		comments.setCommentEmpty(1);
					 		commentList.add(comments);
					 	
						}
					}
					 
					 String meetingId = ""+meetingId1;
					 String postBy = meetingWall.get(position - 1).getPostBy();
					 String postImage = meetingWall.get(position - 1).getUserImage();
					 String post = meetingWall.get(position - 1).getPostText();
					 String postType = meetingWall.get(position - 1).getPostType();
											
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						 
						 MeetingDetailCommentFragment frag = new MeetingDetailCommentFragment();
						 
						 Bundle bundle = new Bundle();
					 bundle.putString("from", "meetingDetail");
					 bundle.putString("timestamp",timestamp); 
					 bundle.putInt("postId",postId); 
					 bundle.putString("meetingId",meetingId);
					 bundle.putString("postBy",postBy); 
					 bundle.putString("postImage",postImage); 
					 bundle.putString("post",post); 
					 bundle.putString("postType",postType);
					 bundle.putStringArrayList("userNameList",commentsNameList);
					 bundle.putStringArrayList("userCommentList",commentsList);
					 bundle.putStringArrayList("userImageList",commentsImageList);
					 bundle.putIntegerArrayList("userCommentId",commentsId);  
					 bundle.putString("postedImage", meetingWall.get(position-1).getPostImage());
					 frag.setArguments(bundle);
	
					 ft.replace(android.R.id.tabcontent,frag, "MeetingDetailCommentFragment");
		             ft.addToBackStack("MeetingDetailFragment");
					 ft.commit();	
					
				}
			
			});
			
			// The current label picks the flag: Like sends "true" and Unlike sends "false". No
			// dialog is shown before this call; mAsynTaskListenerLike shows one for the reload,
			// and the fresh likeBy text then sets the label again.
			tvLike.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					meetingWall.get(position - 1).getLikeBy();
					
					if(tvLike.getText().equals("Like")){
						new LikePostAsync(mAsynTaskListenerLike, context).execute(new String[]{
								String.valueOf(myPreference.getUserId()),
								String.valueOf(meetingWall.get(position - 1).getPostId()),
								"true"});
					}
					else{
						new LikePostAsync(mAsynTaskListenerLike, context).execute(new String[]{
								String.valueOf(myPreference.getUserId()),
								String.valueOf(meetingWall.get(position - 1).getPostId()),
								"false"});
					}
				}
			});
			
			tvLikeCount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The like list is rebuilt from this row's post, so it matches the tapped
					// post.
					ArrayList<String> postLikeList = new ArrayList<String>(
							Arrays.asList(meetingWall.get(position - 1).getLikeBy().split(",")));
					Log.e("likeList", ""+postLikeList);
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					LikeListMeetingDetail frag = new LikeListMeetingDetail();
					
					// The names and the likeByImage list are passed as two separate lists for
					// LikeListMeetingDetail to show.
					Bundle bundle = new Bundle();
					bundle.putString("from", "meetingDetail");
					bundle.putString("meetingId", ""+meetingId1);
					bundle.putStringArrayList("likeList", postLikeList);
					bundle.putStringArrayList("likeUserImageList", meetingWall.get(position - 1).getLikeByImage());
					frag.setArguments(bundle);
					
					ft.replace(android.R.id.tabcontent, frag, "LikeListMeetingDetail");
		            ft.addToBackStack("MeetingDetailFragment");
					ft.commit();
				}
			});
			
			tvLikeImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The like list is rebuilt from this row's post, so it matches the tapped
					// post.
					ArrayList<String> postLikeList = new ArrayList<String>(
							Arrays.asList(meetingWall.get(position - 1).getLikeBy().split(",")));
					Log.e("likeList", ""+postLikeList);
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					LikeListMeetingDetail frag = new LikeListMeetingDetail();
					
					Bundle bundle = new Bundle();
					bundle.putString("from", "meetingDetail");
					bundle.putString("meetingId", ""+meetingId1);
					bundle.putStringArrayList("likeList", postLikeList);
					bundle.putStringArrayList("likeUserImageList", meetingWall.get(position - 1).getLikeByImage());
					frag.setArguments(bundle);
					
					ft.replace(android.R.id.tabcontent, frag, "LikeListMeetingDetail");
		            ft.addToBackStack("MeetingDetailFragment");
					ft.commit();
				}
			});
			
			btnDirection.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The start point is GpsTracker's current latitude and longitude; the end
					// point is the meeting coordinates parsed in callApi.
					GpsTracker gpsTracker = new GpsTracker(getActivity());
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
							+ gpsTracker.latitude + "," + gpsTracker.longitude
							+ "&daddr=" + desLati + "," + desLongi));
					// The class name sends the intent to one specific maps activity instead of
					// letting the system choose an app for the URL.
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					startActivity(intent);
				}
			});
			
			btnJoinNow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The dialog blocks the screen during the request; mAsynTaskListener keeps it
					// up for the wall reload, and its error handler dismisses it.
					disableUserIntraction();
					
					if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
						
						// The label decides the flag: Join Now sends "true" and Unjoin sends
						// "false", each with the current user ID and the meeting ID for this
						// source.
						if(btnJoinNow.getText().toString().equalsIgnoreCase("Join Now")){
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(new String[]{
									String.valueOf(myPreference.getUserId()),
									String.valueOf(meetingId), "true"});
						}
						else if(btnJoinNow.getText().toString().equalsIgnoreCase("Unjoin")){
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(new String[]{
									String.valueOf(myPreference.getUserId()),
									String.valueOf(meetingId), "false"});
						}
					}
					else{
						
						if(btnJoinNow.getText().toString().equalsIgnoreCase("Join Now")){
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(new String[]{
									String.valueOf(myPreference.getUserId()),
									String.valueOf(listData.meetingId), "true"});
						}
						else if(btnJoinNow.getText().toString().equalsIgnoreCase("Unjoin")){
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(new String[]{
									String.valueOf(myPreference.getUserId()),
									String.valueOf(listData.meetingId), "false"});
						}
					}
				}
			});
			
			// Opens the post image full screen, passing the same image path the row loaded.
			imgPostImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					
					ZoomImageMeeting frag = new ZoomImageMeeting();
					
					Bundle bundle = new Bundle();
					bundle.putString("imagePath", meetingWall.get(position - 1).getPostImage());
					frag.setArguments(bundle);
					
					ft.replace(android.R.id.tabcontent, frag, "ZoomImageMeeting");
		            ft.addToBackStack("MeetingDetailFragment");
					ft.commit();
				}
			});
			
			return view;
	}	    				  				
	}

	/**
	 * Starts a camera capture into a new file on external storage named "Unity" plus the current
	 * milliseconds, so each capture gets its own file. The file field keeps the path for
	 * onActivityResult.
	 */
	public void takepic(){ 
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		// for saving into sdcard folder
		Uri tempUri;
		file = new File(Environment.getExternalStorageDirectory(), "Unity"+String.valueOf(System.currentTimeMillis()) + ".jpg");
		// A content URI from the app's FileProvider; a file:// URI throws when sent to the camera app.
		tempUri = FileProvider.getUriForFile(context, "dalnenor.unity_better.provider", file);
		mImageCaptureUri1 = tempUri;
		// With EXTRA_OUTPUT the camera writes the full image to the given URI, so the 1337 branch
		// reads the image from the file field instead of the result intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		// The grant flags let the camera app write to, and read, this content URI.
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivityForResult(cameraIntent, 1337);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);		
		
		// A cancelled pick or capture changes nothing, and encodedImage keeps any earlier value.
		if (resultCode == Activity.RESULT_OK) { 

			if (requestCode == 1337) { 

				try { 
					Bitmap bitmap = null;

					// set orientation of image
					String path;
					android.media.ExifInterface exif;
					exif = new android.media.ExifInterface(file.getPath());

					// A missing orientation tag defaults to 1 (normal), which leaves rotate at 0.
					// Example: a ROTATE_90 tag gives 90, and postRotate turns the image upright.
					int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);

					int rotate = 0;
					switch (orientation) {
					case android.media.ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					case android.media.ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case android.media.ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					}

					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					
					 path = file.getAbsolutePath();
					 // The image is downsampled to about 400 px before rotating, so the rotation
					 // and JPEG encoding work on a small bitmap.
					 bitmap = loadBitmap(path, 400, 400);

					// createBitmap applies the rotation matrix over the full bitmap; the last
					// argument turns on filtering for the rotated pixels.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
									
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					byte[] byteArrayImage = baos.toByteArray();

					// encodedImage becomes the Base64 text of the rotated JPEG; Base64.DEFAULT
					// wraps its output in lines.
					encodedImage = Base64.encodeToString(byteArrayImage,Base64.DEFAULT);
					
				} 
				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(requestCode == 1){
				
				// The gallery returns a content URI. Its MediaStore DATA column is queried for a
				// file path, because ExifInterface and loadBitmap below both take a path.
				Uri selectedImage = data.getData();
				    String[] filePathColumn = { MediaStore.Images.Media.DATA };
				
				// Get the cursor
				Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String path = cursor.getString(columnIndex);
				cursor.close();
				
				try {
					Bitmap bitmap = null;

					// set orientation of image
					android.media.ExifInterface exif;
					exif = new android.media.ExifInterface(path);

					int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);

					int rotate = 0;
					switch (orientation) {
					case android.media.ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					case android.media.ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case android.media.ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					}

					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					
					 bitmap = loadBitmap(path, 400, 400);

					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
									
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					byte[] byteArrayImage = baos.toByteArray();

					encodedImage = Base64.encodeToString(byteArrayImage,Base64.DEFAULT);
					
				} 
				
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	 /**
	    * Load bitmap from request path and required pixels
	    *
	    * @param path path of image
	    * @param reqWidth width of required bitmap
	    * @param reqHeight height of required bitmap
	    * @return bitmap of required pixels
	    */
	  public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
	    // Decodes the image twice in effect: once to read its size, then once with the sample size
	    // that getOptions works out.
	    return BitmapFactory.decodeFile(path, getOptions(path, reqWidth, reqHeight));
	  }

	  /**
	    * Get scaled option to load bitmap
	    *
	    * @param path path of image
	    * @param reqWidth width of bitmap to be loaded
	    * @param reqHeight height of bitmap to be loaded
	    * @return scaled option to load bitmap
	    */
	  public static BitmapFactory.Options getOptions(String path, int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    options.inSampleSize = getScale(options.outWidth, options.outHeight, reqWidth, reqHeight);
	    // Cleared so the second decode in loadBitmap returns a real bitmap.
	    options.inJustDecodeBounds = false;
	    return options;
	  }
	  
	  /**
	    * Get scale size to fit in the required pixels
	    *
	    * @param width actual width of image bitmap
	    * @param height actual height of image bitmap
	    * @param reqWidth width of required bitmap
	    * @param reqHeight height of required bitmap
	    * @return scaled size to load bitmap on required pixel
	    */
	  public static int getScale(int width, int height, int reqWidth, int reqHeight) {
	    // Scales by the shorter side. Example: 3000×4000 with a request of 400×400 takes the width
	    // branch, round(3000/400) = round(7.5) = 8. If neither side is larger than its request,
	    // the scale stays 1 and the image decodes at full size.
	    int scale = 1;
	    if (width > reqWidth || height > reqHeight) {
	      if (width < height) {
	        scale = Math.round((float)width / (float)reqWidth);
	      }
	      else {
	        scale = Math.round((float)height / (float)reqHeight);
	      }
	    }
	    return scale;
	  }
	  
	/**
	 * A one-button alert whose OK does nothing but close it; tapping outside also closes it.
	 */
	public void createAlert(String message){ 
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		 alertDialog.setTitle(getResources().getString(R.string.app_name));
		 alertDialog.setMessage(message);
		 alertDialog.setIcon(R.drawable.ic_launcher);
		 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog,int which){
			}
		 });
		 AlertDialog alert = alertDialog.create();
		 alert.setCanceledOnTouchOutside(true);
		 alert.show();
		}
	
	/**
	 * Turns a date in "MM-dd-yyyy hh:mm:ss a" format into the largest nonzero unit of elapsed time
	 * followed by " ago". Example: a difference of 90,061,000 ms is 1 day, 1 hour, 1 minute and 1
	 * second, and only "1 Day ago" is returned. A parse error gives "".
	 */
	private String getDaysRecovery(String oldstringDate){
		
		   try {
			    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.ENGLISH);
				Date date = sdf.parse(oldstringDate);
				
				long diff = System.currentTimeMillis() - date.getTime();
				
				// Times in the future or exactly now give "", so such posts show no age.
				if (diff > 0) {
					
					long second = (diff / 1000) % 60;
					long minute = (diff / (1000 * 60)) % 60;
					long hour = (diff / (1000 * 60 * 60)) % 24;
					long day = diff / (1000 * 60 * 60 * 24);
					
					List<String> datesRecev = new ArrayList<String>();

					if (day > 0) {
						datesRecev.add(String.valueOf(day) + " Day");
					}
					if (hour > 0) {
						datesRecev.add(String.valueOf(hour) + " Hour");
					}
					if (minute > 0) {
						datesRecev.add(String.valueOf(minute) + " Min");
					}
					if (second > 0) {
						datesRecev.add(String.valueOf(second) + " Sec");
					}
					
					String datesRecovery = "";
					if (datesRecev.size() > 0) {
						datesRecovery = datesRecev.get(0);
					}
					
					// Reached only when the difference is under one second, because any larger
					// difference makes at least one unit nonzero.
					if (datesRecovery == "") {
						datesRecovery = "0 Sec";
					}
					
					return datesRecovery + " ago";
				}
				else{
					return "";
				}
				
			} catch (Exception e) {

				e.printStackTrace();
				return "";
			}
	}
	
	/**
	 * Swaps day and month and adds an AM/PM marker, going from "dd/MM/yyyy hh:mm:ss" to
	 * "MM/dd/yyyy hh:mm:ss a". A parse failure is logged and gives "".
	 */
	public String convertDate(String dateStr1)
	{
		try
		{
			   Log.e("dateStr", dateStr1);
			   SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
			   Date date = sdf.parse(dateStr1);
			  
			    sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a"); 
				return sdf.format(date);

		}
		catch (ParseException e)
		{
			System.out.println("Parse Exception : " + e);
			Log.e("catch convert",e.toString());
		}
		return "";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs only after the post button set the flag, so ordinary resumes do not reload the
		// wall. Both branches reload through GetMeetingWall and differ only in the meeting ID they
		// send.
		if(flag){
		//Reload meeting wall after posting
			if(!fromWhere.equals("listMeetings") && !fromWhere.equals("notification") && !fromWhere.equals("mapmeeting")){
				new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(listData.meetingId),String.valueOf(myPreference.getUserId())});
			}
			else{
				new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(meetingId),String.valueOf(myPreference.getUserId())});
			}
			
			// Cleared so one post causes only one reload.
			flag = false;
		}
	}


	//Meeting joining status listener       
		private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

			@Override
			public void onSuccess(String result) {
				
				// The label still shows the state before the request. Unjoin means the user just
				// left, so the label becomes Join Now; any other label means the user just joined.
				if (btnJoinNow.getText().toString().equalsIgnoreCase("Unjoin")) {
					
					btnJoinNow.setText("Join Now");
					
					// The new state goes into both listData and meetingJoined, so the next getView
					// sets a matching label on either path.
					if(listData != null){
						listData.isMeetingJoined = "false";
					}
					if(meetingJoined != null){
					meetingJoined = "false";}
				}
				else {
					
					btnJoinNow.setText("Unjoin");
					
					if(listData != null){
					listData.isMeetingJoined = "true";}
					if(meetingJoined != null){
					meetingJoined = "true";}
				}
						
				// The dialog is shown again for the wall reload, and gmListener dismisses it when
				// the wall arrives.
				disableUserIntraction();
				
				if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(meetingId),String.valueOf(myPreference.getUserId())});
				}
				else{
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(listData.meetingId),String.valueOf(myPreference.getUserId())});
				}
				
			}

			@Override
			public void onError(String error) { 

				// The error text from the service is shown as a short toast after the dialog is
				// dismissed.
				enableUserInteraction();
				
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccessWithDetail(List<Object> meetingDetailData, String message) {
				
			}
			
			
		};
		
		//Post status listener       
		private AsynTaskListener mAsynTaskListenerPost = new AsynTaskListener() {

			@Override
			public void onSuccess(String result) {
				
				// The attached image is cleared, and the post text box is emptied before the wall
				// reload.
				encodedImage= "";
				
				if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
					
					disableUserIntraction();
					edPost.setText("");
					//Reload meeting wall
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(meetingId),String.valueOf(myPreference.getUserId())});
					
				}
				else{
					disableUserIntraction();
					
					edPost.setText("");
					//Reload meeting wall
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(listData.meetingId),String.valueOf(myPreference.getUserId())});
				}
			}

			@Override
			public void onError(String error) {

				enableUserInteraction();
				
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccessWithDetail(List<Object> meetingDetailData, String message) {
				
			}
			
			
		};
		
		//Like post listener       
		private AsynTaskListener mAsynTaskListenerLike = new AsynTaskListener() {

			@Override
			public void onSuccess(String result) {
				
				// A successful like or unlike reloads the whole wall, so counts and labels come
				// from the server again.
				if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
					
					disableUserIntraction();
					
					//Reload meeting wall
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(meetingId),String.valueOf(myPreference.getUserId())});
					
				}
				else{
					disableUserIntraction();
					
					//Reload meeting wall
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(listData.meetingId),String.valueOf(myPreference.getUserId())});
				}
			}

			@Override
			public void onError(String error) {

				enableUserInteraction();
				
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccessWithDetail(List<Object> meetingDetailData, String message) {
				
			}
			
			
		};
		
		//Comment listener       
		private AsynTaskListener mAsynTaskListenerComment = new AsynTaskListener() {

			@Override
			public void onSuccess(String result) {
				
				// On the flat-argument path, this chains into PostAsync with the text of edPost,
				// so its success lands in mAsynTaskListenerPost, which clears the box and reloads.
				// The other path reloads the wall directly.
				if(fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting")){
					
					new PostAsync(mAsynTaskListenerPost, context).execute(String
							.valueOf(myPreference.getUserId()),String.valueOf(meetingId),edPost.getText().toString());
					
				}
				else{
					//Reload meeting wall
					new GetMeetingWall(gmListener,context).execute(new String[]{String.valueOf(listData.meetingId),String.valueOf(myPreference.getUserId())});
				}
			}

			@Override
			public void onError(String error) {

				enableUserInteraction();
				
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccessWithDetail(List<Object> meetingDetailData, String message) {
				
			}
			
			
		};
}
