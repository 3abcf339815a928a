/*
 * Shows one meeting's detail screen: a header row with fellowship, place, day, time, notes and up
 * to three member avatars, followed by the meeting wall's posts with their likes and comments. The
 * meeting data arrives either as plain arguments (sources listMeetings, notification, mapmeeting
 * and inPersonLGBTQ) or as a parcelable MeetingDetailBean, and callApi decides which before any
 * request starts. Each wall load runs through GetMeetingWall into gmListener, which parses the
 * result into shared lists and builds a new MeetingDetailAdapter; joining, liking and posting all
 * end by reloading the wall this way. A separate Retrofit request fills the call fields that
 * startCallActivity and hitStartMeetingAPI use to open MeetingCallActivity as user or admin.
 * Camera or gallery images are downscaled, turned upright from their EXIF orientation and kept as
 * a Base64 string.
 */
package dalnenor.unity_better.home;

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
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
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
import dalnenor.unity_better.bean.MeetingInfo;
import dalnenor.unity_better.bean.MeetingWallBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembers;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.bean.MemberWallBeanCommentList;
import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.model.MeetingStatus;
import dalnenor.unity_better.model.StartMeeting;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetMeetingWall;
import dalnenor.unity_better.webservices.LikePostAsync;
import dalnenor.unity_better.webservices.PostAsync;
import dalnenor.unity_better.webservices.UpdateMeetingJoiningStatusAsync;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melnodor.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is the click listener for its own toolbar and post buttons; onClick tells them
 * apart by comparing the clicked view with each button field.
 */
public class MeetingDetailFragment extends Fragment implements OnClickListener {

	private ImageView btnBack;
	/**
	 * A new adapter is built on every successful wall response, so it always wraps the lists from
	 * the latest parse.
	 */
	public MeetingDetailAdapter meetingDetailAdapter;
	TextView btnEdit;
	/**
	 * Assigned in callApi and read again by onClick, gmListener and the join listener; values
	 * written into it stay there when the view is rebuilt on returning to this screen.
	 */
	Bundle fragmentArguments;
	TextView tvTitle;
	/**
	 * Each wall parse assigns a new list here rather than clearing this one; the adapter keeps
	 * whichever list was current when it was built.
	 */
	List<MeetingWallBean> meetingWallList = new ArrayList<MeetingWallBean>();
	List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();
	ListView lv;
	/**
	 * Compared with the stored fellowship list in gmListener to find fellowshipName, which the
	 * header row shows and the Edit screen receives.
	 */
	int fellowshipId;
	int meetingId;
	TextView tvFellowship, tvAddress, tvDay, tvTime, tvLoc, tvNotes;
	String fellowshipName;
	MeetingInfo info;
	private LayoutInflater mLayoutInflater;
	List<MeetingWallBeanMembers> meetingWallMembers = new ArrayList<MeetingWallBeanMembers>();
	public List<MeetingWallBeanMembersComment> meetingWallMembersComments = new ArrayList<>();
	final List<MemberWallBeanCommentList> commentList = new ArrayList<>();
	List<GetMeetingDetailBean> meetingDetail = new ArrayList<>();
	/**
	 * Detail fields from the last successful wall response; null until the first one, and its
	 * "meetingStatus" entry decides what the go-live button and the notification redirect do.
	 */
	HashMap<String, String> meetingDetailMap;
	String desc;
	String address;
	String day;
	String time;
	String loc;
	/**
	 * Destination for the directions button; the values stay 0.0 on a fresh fragment when the
	 * latitude or longitude string is missing or not a number, because the parse exception is only
	 * logged.
	 */
	double desLati;
	double desLongi;
	Button btnDirection, btnJoinNow, btn_goLive;
	/**
	 * Read with a default of true; after the notification redirect fires it is set to false here
	 * and in the arguments, so a view rebuilt from those arguments does not redirect a second
	 * time.
	 */
	boolean redirectionEnabled;
	FormFieldEditText edPost, edComments;
	Button btnPost, btnPostImage;
	private UnityPreference myPreference;
	private ProgressDialog mProgressDialog;
	private Context context;
	ImageLoader loader;

	/**
	 * The "from" argument; the four values listMeetings, notification, mapmeeting and
	 * inPersonLGBTQ mean the meeting came as separate arguments, and any other value means it came
	 * as the parcelable in listData. Stays empty when there are no arguments.
	 */
	String fromWhere = "";
	String from;
	int postId;
	String meetingName;
	/**
	 * Set only on the parcelable path; code on that path reads it without a null check, so it has
	 * to be present whenever fromWhere is not one of the four argument sources.
	 */
	MeetingDetailBean listData;
	private String userName;
	String username;

	/**
	 * Inflated once and kept, so coming back to this fragment reuses the same view; the lookups
	 * and listeners that follow are still redone every time onCreateView runs.
	 */
	View view;

	String joinedMembers;

	ListView listView;

	/**
	 * Binds the toolbar, list and post controls, starts the loads through callApi, then sets the
	 * title. callApi must run before the title is set, because it is what copies meetingName or
	 * listData out of the arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myPreference = new UnityPreference(getActivity());

		// context is assigned only on first inflation and callApi hands it to the wall task, so
		// inflation has to come before the callApi call.
		if (view == null) {
			view = inflater.inflate(R.layout.meeting_detail, null);
			mLayoutInflater = inflater;
			context = view.getContext();
		}

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnEdit = (TextView) view.findViewById(R.id.tvbtnDone);
		lv = (ListView) view.findViewById(R.id.listView);
		edPost = (FormFieldEditText) view.findViewById(R.id.edPost);
		btnPost = (Button) view.findViewById(R.id.btnPost);
		btnPostImage = (Button) view.findViewById(R.id.btnSelectImage);

		callApi();

		fragmentArguments = getArguments();

		if (fragmentArguments != null) {
			String from = fragmentArguments.getString("from");
			// On the argument path the title is the meetingName that callApi just read; otherwise
			// it is the name inside listData, and the title is left alone when listData is null.
			if (from.equals("listMeetings") || from.equals("notification") || from.equals("mapmeeting")||from.equals("inPersonLGBTQ")) {
				tvTitle.setText(meetingName);
			} else {
				if (listData != null) {
					tvTitle.setText(listData.meetingName);
				}
			}
		}

		btnEdit.setText("Edit");
		btnEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		btnPostImage.setOnClickListener(this);

		// The typeface is loaded from the app's assets on every onCreateView, and the adapter
		// loads its own two each time it binds a row.
		Typeface fonts = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/FuturaLT-Heavy.ttf");
		tvTitle.setTypeface(fonts);
		return view;
	}
	/**
	 * Creator id from the meeting details response, passed to the call screen as
	 * "creator_user_id"; it is only filled for virtual meetings and is otherwise null.
	 */
	private String meetingAdminId;
	/**
	 * Fetches the meeting's details for the current user through Retrofit and fills the call
	 * fields the arguments left empty: meeting type, name and id, plus the user's own name and
	 * picture from preferences. It also sets isLGBTQ when the group id is 2 or the tag is
	 * "LGBTQ2s". The response arrives asynchronously, so these fields can still be empty if a call
	 * button is pressed before it returns.
	 */
	private void getMeetingCreator(){
		disableUserIntraction();
		Retrofit unityRetrofit = new Retrofit.Builder()
				.baseUrl("https://admin.service.example//AppDev/UService.asmx/")
				.addConverterFactory(GsonConverterFactory.create()).build();

		APIService apiService = unityRetrofit.create(APIService.class);
		Call<MeetingStatus> call = apiService.getMeetingDetails(
				String.valueOf(myPreference.getUserId()), String.valueOf(meetingId));
		call.enqueue(new Callback<MeetingStatus>() {
			@Override
			public void onResponse(Call<MeetingStatus> call, Response<MeetingStatus> response) {
				MeetingStatus data = response.body();
				// A null body, as with an error status, leaves every field unchanged and only
				// hides the progress dialog.
				if (data == null) {
					enableUserInteraction();
					return;
				}

				// meetingTypeForCall is known at this point only when the arguments supplied it,
				// so on the other paths the admin id is not stored.
				if(meetingTypeForCall!=null && meetingTypeForCall.equalsIgnoreCase("virtual")){
					meetingAdminId = data.getData().getCreatorId().toString();

				}
				// The flag only changes what the adapter shows on its next getView and the
				// meetingGroupId that Edit sends.
				if(data.getData().getMeetingGroupId()==2){
					isLGBTQ = true;
				} else if(data.getData().getMeetingTag()!=null && data.getData().getMeetingTag().equalsIgnoreCase("LGBTQ2s")){
					isLGBTQ = true;
				}

				if(meetingTypeForCall==null){
					if(data.getData().getMeetingType()!=null){
						meetingTypeForCall = data.getData().getMeetingType();
					}
				}

				// Name and id are taken together and only when no name came in, so a name from the
				// arguments keeps the id that came with it.
				if(meetingName==null || meetingName.isEmpty()){
					meetingName = data.getData().getMeetingName();
					meetingIdForCall = data.getData().getMeetingId();
				}

				// Without an image URL from the arguments, the call screen gets the logged-in
				// user's own name and picture.
				if(userImageUrlForCall == null || userImageUrlForCall.isEmpty()){
					userNameForCall = myPreference.getUserName();
					userImageUrlForCall = myPreference.getUserImage();
				}
				enableUserInteraction();
			}

			@Override
			public void onFailure(Call<MeetingStatus> call, Throwable t) {
				enableUserInteraction();
			}
		});
	}

	/**
	 * "true" when the user has joined; any other value, including null from a missing argument,
	 * shows the Join Now label.
	 */
	String meetingJoined = "";
	/**
	 * Set by the post button and checked in onResume, so the wall reloads once after returning
	 * from the post screen.
	 */
	boolean flag = false;
	/**
	 * Values for MeetingCallActivity, filled from the arguments, from the header row binding on
	 * the parcelable path, or from getMeetingCreator, depending on the source and on which runs
	 * first.
	 */
	String meetingTypeForCall, userImageUrlForCall;
	private String userNameForCall;
	private int meetingIdForCall;
	/**
	 * Starts false and only getMeetingCreator sets it; nothing in this class sets it back to
	 * false.
	 */
	boolean isLGBTQ=false;
	/**
	 * Copies the meeting out of the arguments into fields, shows the progress dialog and starts
	 * the wall load whose result goes to gmListener. It always ends with the creator request; with
	 * no arguments meetingId is still 0 when that request is sent.
	 */
	private void callApi() {
		fragmentArguments = getArguments();

		if (fragmentArguments != null) {
			fromWhere = fragmentArguments.getString("from");
			// The "from" value is compared directly, so this path expects every argument bundle to
			// carry it.
			if (fromWhere.equals("listMeetings") || fromWhere.equals("notification") || fromWhere.equals("mapmeeting") ||fromWhere.equals("inPersonLGBTQ")) {
				redirectionEnabled = fragmentArguments.getBoolean("redirectionEnabled", true);

				address = fragmentArguments.getString("address");
				day = fragmentArguments.getString("day");
				time = fragmentArguments.getString("time");
				loc = fragmentArguments.getString("loc");

				meetingName = fragmentArguments.getString("meetingName");
				desc = fragmentArguments.getString("desc");
				meetingId = fragmentArguments.getInt("meetingId");
				// The call screen reads meetingIdForCall, so it starts equal to meetingId on this
				// path and is only replaced later by the notification arguments or the creator
				// response.
				meetingIdForCall = meetingId;
				fellowshipId = fragmentArguments.getInt("fellowshipId");

				meetingJoined = fragmentArguments.getString("meetingJoined");

				// Only these two sources bring the call fields in their arguments; for
				// listMeetings and mapmeeting the fields are filled later by getMeetingCreator.
				if(fromWhere.equals("notification")||fromWhere.equals("inPersonLGBTQ")){
					meetingTypeForCall = fragmentArguments.getString("meetingType");
					meetingName = fragmentArguments.getString("meetingName");
					userImageUrlForCall = fragmentArguments.getString("userImageUrl");
					userNameForCall = fragmentArguments.getString("userName");
					meetingIdForCall = fragmentArguments.getInt("meetingId");
				}

				// Missing or non-numeric coordinates leave desLati and desLongi at their earlier
				// values.
				try {
					desLati = Double.parseDouble(fragmentArguments
							.getString("latitude"));
					desLongi = Double.parseDouble(fragmentArguments
							.getString("longitude"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				disableUserIntraction();
				// GetMeetingWall takes the meeting id first and the user id second, here and in
				// every reload in this class.
				new GetMeetingWall(gmListener, context)
						.execute(String.valueOf(meetingId),
								String.valueOf(myPreference.getUserId()));
				Log.i("Datas", myPreference.getUserId() + ", " + meetingId);
			} else {
				// On this path the meeting arrives whole; header fields are later read straight
				// from listData instead of being copied into separate fields.
				listData = (MeetingDetailBean) fragmentArguments
						.getParcelable("meetingDetail");

				Log.i("MEETING_DETAIL", String.valueOf(listData.meetingId));

				fellowshipId = listData.fellowShipId;
				meetingId = listData.meetingId;

				try {
					desLati = Double.parseDouble(listData.lat);
					desLongi = Double.parseDouble(listData.longi);
				} catch (Exception e) {
					e.printStackTrace();
				}
				disableUserIntraction();
				new GetMeetingWall(gmListener, context)
						.execute(String.valueOf(listData.meetingId),
								String.valueOf(myPreference.getUserId()));
			}
		}

		getMeetingCreator();
	}

	/**
	 * Routes the four fragment-level buttons: Back goes to a screen chosen by the source, Edit
	 * opens UpdateMeetingsFragment with the meeting's current values, Post opens
	 * PostmeetingStatusActivity, and the image button offers gallery or camera.
	 */
	@Override
	public void onClick(View view) {

		if (view.equals(btnBack)) {
			if (fragmentArguments != null) {
				// For notification and inPersonLGBTQ the top back stack entry is popped at once;
				// the transaction begun first is committed with no operations in it.
				if (fragmentArguments.getString("from").equals("notification")) {
					FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					fragmentTransaction.commit();
				}else if (fragmentArguments.getString("from").equals(
						"listMeetings")) {
					// listMeetings goes to a new MyMeetingsFragment instead of popping, and
					// records the move on the back stack.
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					fragmentTransaction.replace(android.R.id.tabcontent,
							new MyMeetingsFragment(), "MyMeetingsFragment");
					fragmentTransaction.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();
				} else if (fromWhere.equals("mapmeeting")) {
					// mapmeeting rebuilds the map screen from the search filters last stored in
					// Constants, so that screen reopens with the same day, place, time window,
					// distance and fellowship.
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					MeetingMapOption ListMeetings = new MeetingMapOption();

					Bundle bundle = new Bundle();
					bundle.putString("day", Constants.SearchMeetingDay);
					bundle.putString("location", Constants.SearchMeetingLoc);
					bundle.putString("fromtime",
							Constants.SearchMeetingfromtime);
					bundle.putString("totime", Constants.SearchMeetingtotime);
					bundle.putInt("nearBy", Constants.SearchMeetingnearBy);
					bundle.putInt("fellowshipId",
							Constants.SearchMeetingnearfellowshipId);
					ListMeetings.setArguments(bundle);

					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "ListMeetingsFragment");
					fragmentTransaction.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();
				}else if (fromWhere.equals("inPersonLGBTQ")) {
					FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
					requireActivity().getSupportFragmentManager().popBackStackImmediate();
					fragmentTransaction.commit();
				} else {
					// Any other source returns to the MyMeetingsFragment instance the fragment
					// manager holds under that tag. With flag 0, popBackStack removes the entries
					// above the one named "MyMeetingsFragment" and keeps that entry.
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					MyMeetingsFragment fragobj = (MyMeetingsFragment) getActivity()
							.getSupportFragmentManager().findFragmentByTag(
									"MyMeetingsFragment");

					getActivity().getSupportFragmentManager().popBackStack(
							"MyMeetingsFragment", 0);
					fragmentTransaction.remove(this);
					fragmentTransaction.replace(android.R.id.tabcontent,
							fragobj, "MyMeetingsFragment");
					fragmentTransaction.commit();
				}
			}
		} else if (view.equals(btnEdit)) {
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();

			UpdateMeetingsFragment AddFragment = new UpdateMeetingsFragment();

			Bundle args = new Bundle();

			// Both branches send the same keys so UpdateMeetingsFragment can read them alike; the
			// parcelable branch labels the source "myMeetings" and also passes listData itself.
			if (fromWhere.equals("listMeetings") || fromWhere.equals("notification")
					|| fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {
				args.putString("from", fromWhere);
				args.putString("updateMeeting", "UpdateMeeting");
				args.putInt("meetingId", meetingId);
				args.putInt("fellowshipId", fellowshipId);
				args.putString("fellowshipName", fellowshipName);
				args.putString("address", address);
				args.putString("day", day);
				args.putString("time", time);
				args.putString("location", loc);
				args.putString("notes", desc);
				// The name sent is the title on screen, so it matches what the user was looking
				// at.
				args.putString("meetingName", tvTitle.getText().toString());
				args.putString("meetingJoined", meetingJoined);
				args.putInt("fellowshipId", fellowshipId);
				args.putString("latitude", String.valueOf(desLati));
				args.putString("longitude", String.valueOf(desLongi));
			} else {
				args.putString("from", "myMeetings");
				args.putString("updateMeeting", "UpdateMeeting");
				args.putInt("meetingId", listData.meetingId);
				args.putInt("fellowshipId", fellowshipId);
				args.putString("fellowshipName", fellowshipName);
				args.putString("address", listData.city);
				args.putString("day", listData.meetingDay);
				args.putString("time", listData.meetingTime);
				args.putString("location", listData.loc);
				args.putString("notes", listData.desc);
				args.putString("meetingName", tvTitle.getText().toString());
				args.putString("meetingJoined", listData.isMeetingJoined);
				args.putInt("fellowshipId", listData.fellowShipId);
				args.putParcelable("meetingDetail", listData);
			}

			// "2" marks an LGBTQ meeting and "1" any other, following isLGBTQ as getMeetingCreator
			// set it.
			args.putString("meetingGroupId", isLGBTQ?"2":"1");

			AddFragment.setArguments(args);

			fragmentTransaction.replace(android.R.id.tabcontent, AddFragment,
					"AddMeetingsFragment");
			fragmentTransaction.addToBackStack("AddMeetingsFragment");
			fragmentTransaction.commit();
		} else if (view.equals(btnPost)) {
			// Makes onResume reload the wall when the post activity returns.
			flag = true;
			if (fromWhere.equals("listMeetings")
					|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting")||fromWhere.equals("inPersonLGBTQ")) {
				System.out.println(meetingId + "meetingId");

				Intent intent = new Intent(getActivity(),
						PostmeetingStatusActivity.class);
				// The meeting id and source reach PostmeetingStatusActivity through static fields
				// in Constants rather than intent extras.
				Constants.meetingId = meetingId + "";
				Constants.fromWhere = fromWhere;
				startActivity(intent);
			} else {
				System.out.println(listData.meetingId + "meetingId");

				Intent intent = new Intent(getActivity(),
						PostmeetingStatusActivity.class);
				Constants.meetingId = listData.meetingId + "";
				Constants.fromWhere = fromWhere;
				startActivity(intent);
			}
		} else if (view.equals(btnPostImage)) {

			// Gallery uses request code 1 and the camera uses 1337 from takepic; onActivityResult
			// branches on those two codes.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(R.drawable.ic_launcher).setTitle("Select:")
					.setPositiveButton("Gallery",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent i = new Intent(
											Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(i, 1);
								}
							})
					.setNegativeButton("Camera",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									takepic();
								}
							});
			builder.show();

		}

	}

	/**
	 * Receives each wall load's raw result and hides the progress dialog first, whatever the
	 * outcome. A result other than "fail" is parsed into the meeting info, the detail map, the
	 * post list, the member list and the comment list, and a new adapter is set on the list.
	 */
	private GetMeetingWallData gmListener = new GetMeetingWallData() {

		@Override
		public void setNotification(String result) {
			enableUserInteraction();
			if (!result.equals("fail")) {

				// The fellowship list comes from stored preferences, not from the wall response;
				// fellowshipName keeps its earlier value when no stored entry has this
				// fellowshipId.
				String jsonFellow = new ReadPref(context).getFellowship();

				List<GetFellowshipBean> fellowList = parseResult(jsonFellow);
				Log.e("fellow size", fellowList.size() + "");

				for (int i = 0; i < fellowList.size(); i++) {
					Log.e("fellow id", fellowList.get(i).getFellowshipID() + "");

					if (fellowshipId == fellowList.get(i).getFellowshipID()) {
						fellowshipId = fellowList.get(i).getFellowshipID();
						fellowshipName = fellowList.get(i).getName();
						break;
					}
				}

				info = new UnityParser().getMeetingInfo(result);
				meetingDetailMap = new UnityParser()
						.parsingGetMeetingDetail(result);
				meetingWallList = new UnityParser()
						.parsingGetMeetingWallResponse(result);
				meetingWallMembers = new UnityParser()
						.parsingGetMeetingWallMembersResponse(result);
				meetingWallMembersComments = new UnityParser()
						.parsingGetMeetingWallCommentsResponse(result);

				// The fragment can be detached by the time the task returns; then the parsed lists
				// are kept but no adapter is built.
				if (getActivity() != null) {
					meetingDetailAdapter = new MeetingDetailAdapter(
							getActivity(), android.R.layout.simple_list_item_1,
							meetingWallList, meetingWallMembers,
							meetingWallMembersComments, fromWhere);
					lv.setAdapter(meetingDetailAdapter);
				}
			}

			// Opened from a notification: status "1" joins the running call as a user, while "0"
			// or "2" starts the meeting through the API and then opens the call as admin. Any
			// other status stays on this screen. This check runs once, on the first wall response
			// that carries the meeting details.
			if(fromWhere.equals("notification")&&redirectionEnabled&&meetingDetailMap!=null){
				redirectionEnabled = false;
				fragmentArguments.putBoolean("redirectionEnabled", false);
				if(meetingDetailMap.get("meetingStatus").equals("1")){
					startCallActivity(false);
				} else if(meetingDetailMap.get("meetingStatus").equals("0")||
						meetingDetailMap.get("meetingStatus").equals("2")){
					// The start request goes out as the current user, with type "Actual" and "1"
					// as its last value, whatever the meeting's own type.
					hitStartMeetingAPI(String.valueOf(myPreference.getUserId()), String.valueOf(meetingIdForCall),
							meetingName, "Actual", "1");
				}
			}

		}
	};

	/**
	 * Base64 JPEG of the last image taken or picked; cleared after a successful post.
	 */
	private String encodedImage = "";

	/**
	 * List adapter whose row 0 is the meeting header and whose later rows are wall posts, using
	 * one layout that shows either rlRow1 or rlRow2. It writes into the fragment's own view fields
	 * such as tvFellowship and btnJoinNow, so those point at the widgets of the row bound most
	 * recently.
	 */
	private class MeetingDetailAdapter extends ArrayAdapter<MeetingWallBean> {

		private View v;
		ImageLoader2 loader2 = new ImageLoader2(getActivity());

		/**
		 * Like state for a row; each getView overwrites it, so it reflects whichever post row was
		 * bound last.
		 */
		ArrayList<String> likeList = new ArrayList<String>();
		int count;

		TextView tvLikeCount;
		String likeBy;
		boolean isLike = false;
		ArrayList<String> likeUserImageList = new ArrayList<String>();
		String meetingId1;
		int totLike;
		ImageLoader loader = new ImageLoader(getActivity());
		int layoutResourceId;
		Context context;
		List<MeetingWallBean> meetingWall;
		String fromWhere;

		List<MeetingWallBeanMembers> meetingWallMembers;

		public List<MeetingWallBeanMembersComment> meetingWallMembersComments;

		public MeetingDetailAdapter(Context context, int layoutResourceId,
				List<MeetingWallBean> meetingWall,
				List<MeetingWallBeanMembers> meetingWallMembers,
				List<MeetingWallBeanMembersComment> meetingWallMembersComments,
				String fromWhere) {

			super(context, layoutResourceId, meetingWall);

			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.meetingWall = meetingWall;
			this.meetingWallMembers = meetingWallMembers;
			this.meetingWallMembersComments = meetingWallMembersComments;
			this.fromWhere = fromWhere;
		}

		/**
		 * One extra row for the header: three posts give four rows, and with no posts the list
		 * still shows the header alone.
		 */
		@Override
		public int getCount() {
			return meetingWall.size() + 1;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled row keeps the visibilities, text and listeners from its last use, which
			// is why the code below sets each visibility explicitly.
			if (convertView != null) {
				v = convertView;
			} else {
				v = mLayoutInflater.inflate(R.layout.meeting_detail_adapter,
						null, false);
			}

			TextView tvUserPost, tvUserName, tvLike, tvComment, tvTimeUsername, tvLikeImg, tvCommentImg, tvCommentCount;
			final ImageView imgUserImg, imgPostImage, img_like;

			myPreference = new UnityPreference(context);
			TextView tvFellowshipHeader, tvAddressHeader, tvDayHeader, tvTimeHeader, tvLocHeader, tvNotesHeader, tvMembers, tvViewAll, tvNewsFeed;

			final RoundedImageView imgUser1, imgUser2, imageCircle3;
			TextView tvUserName1, tvUserName2, tvUserName3;
			RelativeLayout rl_lgbtq, rlRow1, rlRow2, rlHeader;
			LinearLayout lImageMembers;

			rl_lgbtq = (RelativeLayout) v.findViewById(R.id.rl_lgbtq_type_meeting);

			rlRow1 = (RelativeLayout) v.findViewById(R.id.rlRow1);
			rlRow2 = (RelativeLayout) v.findViewById(R.id.rlRow2);
			rlHeader = (RelativeLayout) v.findViewById(R.id.rlHeader);

			lImageMembers = (LinearLayout) v.findViewById(R.id.lImageMembers);

			img_like = (ImageView) v.findViewById(R.id.img_like);

			tvFellowship = (TextView) v.findViewById(R.id.tvFellowshipName);
			tvAddress = (TextView) v.findViewById(R.id.tvAddress);
			tvDay = (TextView) v.findViewById(R.id.tvDay);
			tvTime = (TextView) v.findViewById(R.id.tvTime);
			tvLoc = (TextView) v.findViewById(R.id.tvLoc);
			tvNotes = (TextView) v.findViewById(R.id.tvNotes);

			tvFellowshipHeader = (TextView) v
					.findViewById(R.id.tvFellowship);
			tvAddressHeader = (TextView) v.findViewById(R.id.tvAddressHeader);
			tvDayHeader = (TextView) v.findViewById(R.id.tvDayHeader);
			tvTimeHeader = (TextView) v.findViewById(R.id.tvTimeHeader);
			tvLocHeader = (TextView) v.findViewById(R.id.tvLocHeader);
			tvNotesHeader = (TextView) v.findViewById(R.id.tvNotesHeader);
			tvMembers = (TextView) v.findViewById(R.id.tvMembers);
			tvViewAll = (TextView) v.findViewById(R.id.tvViewAll);
			tvNewsFeed = (TextView) v.findViewById(R.id.tvNewsFeed);
			tvLikeImg = (TextView) v.findViewById(R.id.tvLikeImg);
			tvCommentImg = (TextView) v.findViewById(R.id.tvCommentImg);

			btnJoinNow = (Button) v.findViewById(R.id.btn_join_now);
			btnDirection = (Button) v.findViewById(R.id.btn_dir);

			btn_goLive = (Button) v.findViewById(R.id.btn_goLive);

			Typeface fonts1 = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/FuturaLT-Book.ttf");
			Typeface fonts2 = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/FuturaLT-Heavy.ttf");

			tvFellowship.setTypeface(fonts1);
			tvAddress.setTypeface(fonts1);
			tvDay.setTypeface(fonts1);
			tvTime.setTypeface(fonts1);
			tvLoc.setTypeface(fonts1);
			tvNotes.setTypeface(fonts1);
			tvFellowshipHeader.setTypeface(fonts1);
			tvAddressHeader.setTypeface(fonts1);
			tvDayHeader.setTypeface(fonts1);
			tvTimeHeader.setTypeface(fonts1);
			tvLocHeader.setTypeface(fonts1);
			tvNotesHeader.setTypeface(fonts1);
			tvMembers.setTypeface(fonts1);
			tvViewAll.setTypeface(fonts1);
			tvNewsFeed.setTypeface(fonts1);

			imgUser1 = (RoundedImageView) v.findViewById(R.id.imageCircle1);
			imgUser2 = (RoundedImageView) v.findViewById(R.id.imageCircle2);
			imageCircle3 = (RoundedImageView) v.findViewById(R.id.imageCircle3);

			tvUserName1 = (TextView) v.findViewById(R.id.tvUserName1);
			tvUserName2 = (TextView) v.findViewById(R.id.tvUserName2);
			tvUserName3 = (TextView) v.findViewById(R.id.tvUserName3);

			imgUserImg = (RoundedImageView) v.findViewById(R.id.imgUserImg);
			tvUserName = (TextView) v.findViewById(R.id.tvUserName);
			tvUserPost = (TextView) v.findViewById(R.id.tvUserPost);
			imgPostImage = (ImageView) v.findViewById(R.id.imgPostImage);
			tvLike = (TextView) v.findViewById(R.id.tvLike);
			tvComment = (TextView) v.findViewById(R.id.tvComment);
			tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
			tvCommentCount = (TextView) v.findViewById(R.id.tvCommentCount);
			tvTimeUsername = (TextView) v.findViewById(R.id.tvHoursUsername);

			tvUserName.setTypeface(fonts1);
			tvLike.setTypeface(fonts2);
			tvComment.setTypeface(fonts2);

			// The LGBTQ marker appears once getMeetingCreator has set isLGBTQ.
			if(isLGBTQ){
				rl_lgbtq.setVisibility(View.VISIBLE);
			}

			// The join label and the go-live button follow the joined state: listData on the
			// myMeetings path, meetingJoined otherwise; "Unjoin" with a visible go-live button
			// means joined.
			if(fromWhere.equalsIgnoreCase("myMeetings")){
				if (listData.isMeetingJoined.equals("true")) {
					btnJoinNow.setText("Unjoin");
					btn_goLive.setVisibility(View.VISIBLE);
				} else {
					btnJoinNow.setText("Join Now");
					btn_goLive.setVisibility(View.GONE);
				}
			} else {
				if(meetingJoined.equals("true")) {
					btnJoinNow.setText("Unjoin");
					btn_goLive.setVisibility(View.VISIBLE);
				} else {
					btnJoinNow.setText("Join Now");
					btn_goLive.setVisibility(View.GONE);
				}
			}



			// These visibilities apply to every row; the position branch below then sets rlRow1
			// and rlRow2 again for this row.
			if (meetingWall.size() == 0) {
				tvNewsFeed.setVisibility(View.GONE);
				rlRow2.setVisibility(View.GONE);
			} else {
				tvNewsFeed.setVisibility(View.VISIBLE);
				rlRow2.setVisibility(View.VISIBLE);
			}

			if (meetingWallMembers.size() == 0) {
				rlHeader.setVisibility(View.GONE);
				lImageMembers.setVisibility(View.GONE);
			} else {
				rlHeader.setVisibility(View.VISIBLE);
				lImageMembers.setVisibility(View.VISIBLE);
			}

			if (position == 0) {

				rlRow1.setVisibility(View.VISIBLE);
				rlRow2.setVisibility(View.GONE);

				if (fromWhere.equals("listMeetings")
						|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {

					// Spaces are removed and only the clock part at the end is kept. For "Mon 7:30
					// PM": "Mon7:30PM" has 9 characters, its last 7 are "n7:30PM", which starts
					// with neither 0 nor 1, so the last 6, "7:30PM", remain. A value of 6
					// characters, such as "7:30PM", is left unchanged.
					if(time.contains(" ")) {
						time = time.replaceAll("\\s", "");
					}

					if(time.length() > 6) {
						time = time.substring(time.length() - 7);
						if(!time.startsWith("0") && !time.startsWith("1")) {
							time = time.substring(time.length() - 6);
						}
					}

					tvFellowship.setText(fellowshipName);
					tvNotes.setText(desc);
					tvDay.setText(day);
					tvLoc.setText(address);
					// The time shown comes from the parsed wall info; the trimmed time field is
					// what Edit sends.
					tvTime.setText(info.MeetingTime);

					// A blank address argument falls back to the location from the wall info, and
					// a non-blank one shows the loc argument; tvLoc shows the address argument.
					if(address!=null)
					{
						if (address.equalsIgnoreCase("")) {
							tvAddress.setText(info.Location);
						} else {
							tvAddress.setText(loc);
						}

					}
					// String id used by the view-all, comment and like-list screens opened from
					// this adapter; it is set only when the header row binds.
					meetingId1 = meetingId + "";
				} else {

					// Same trimming as on the argument path, but it rewrites listData.meetingTime
					// in place, so the shortened value is also what Edit later sends.
					if(listData.meetingTime.contains(" ")) {
						listData.meetingTime = listData.meetingTime.replaceAll("\\s", "");
					}

					if(listData.meetingTime.length() > 6) {
						listData.meetingTime = listData.meetingTime.substring(listData.meetingTime.length() - 7);
						if(!listData.meetingTime.startsWith("0") && !listData.meetingTime.startsWith("1")) {
							listData.meetingTime = listData.meetingTime.substring(listData.meetingTime.length() - 6);
						}
					}

					tvFellowship.setText(fellowshipName);
					tvNotes.setText(listData.desc);
					tvDay.setText(listData.meetingDay);
					tvLoc.setText(listData.city);
					tvTime.setText(listData.meetingTime);
					tvAddress.setText(listData.loc);
					meetingId1 = listData.meetingId + "";

					// On this path the call fields are copied from listData whenever the header
					// binds, replacing what getMeetingCreator may have written.
					meetingIdForCall = listData.meetingId;
					meetingName = listData.meetingName;
					userImageUrlForCall = listData.userImage;
					userNameForCall = listData.username;
					meetingTypeForCall = listData.meetingType;
				}

				// With one or two members the unused avatars are hidden; with three or more none
				// are hidden here and only the first three are filled.
				if (meetingWallMembers.size() == 1) {
					tvUserName1.setVisibility(View.VISIBLE);
					imgUser1.setVisibility(View.VISIBLE);

					tvUserName2.setVisibility(View.GONE);
					imgUser2.setVisibility(View.GONE);

					tvUserName3.setVisibility(View.GONE);
					imageCircle3.setVisibility(View.GONE);
				} else if (meetingWallMembers.size() == 2) {
					tvUserName1.setVisibility(View.VISIBLE);
					imgUser1.setVisibility(View.VISIBLE);

					tvUserName2.setVisibility(View.VISIBLE);
					imgUser2.setVisibility(View.VISIBLE);

					tvUserName3.setVisibility(View.GONE);
					imageCircle3.setVisibility(View.GONE);
				}

				// Each avatar loads through Glide into a fixed 150 by 150 target with a
				// placeholder, and tapping it opens that member's profile, but only when the
				// member has a name.
				for (int i = 0; i < meetingWallMembers.size(); i++) {

					if (i == 0) {
						tvUserName1.setText(meetingWallMembers.get(0)
								.getMemberName());
						final RoundedImageView ImgUrl = imgUser1;
						Glide.with(context).load(meetingWallMembers.get(0).getMemberImage()).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								ImgUrl.setImageDrawable(resource);
							}

							@Override
							public void onLoadCleared(Drawable placeholder) {
							}
						});

						if (meetingWallMembers.get(0).getMemberName() != null) {
							imgUser1.setTag(position);
							imgUser1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Integer.parseInt(v.getTag().toString());

									FragmentTransaction fragmentTransaction = getActivity()
											.getSupportFragmentManager()
											.beginTransaction();

									OtherUserProfileFragment ListMeetings = new OtherUserProfileFragment();

									Bundle bundle = new Bundle();
									bundle.putString("fromWhere",
											"MeetingDetailFragment");
									bundle.putString("loginUserId", myPreference
											.getUserId()
											+ "");
									bundle.putString("otherUserId",
											meetingWallMembers.get(0)
													.getMemberId()
													+ "");

									ListMeetings.setArguments(bundle);

									fragmentTransaction
											.replace(
													android.R.id.tabcontent,
													ListMeetings,
													"OtherUserProfileFragment");
									fragmentTransaction
											.addToBackStack("MeetingDetailFragment");
									fragmentTransaction.commit();
								}
							});
						}
					} else if (i == 1) {
						tvUserName2.setText(meetingWallMembers.get(1)
								.getMemberName());
						final RoundedImageView ImgUrl = imgUser2;
						Glide.with(context).load(meetingWallMembers.get(1).getMemberImage()).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								ImgUrl.setImageDrawable(resource);
							}

							@Override
							public void onLoadCleared(Drawable placeholder) {
							}
						});
						if (meetingWallMembers.get(1).getMemberName() != null) {
							imgUser2.setTag(position);
							imgUser2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Integer.parseInt(v.getTag().toString());

									FragmentTransaction fragmentTransaction = getActivity()
											.getSupportFragmentManager()
											.beginTransaction();

									OtherUserProfileFragment ListMeetings = new OtherUserProfileFragment();

									Bundle bundle = new Bundle();
									bundle.putString("fromWhere",
											"MeetingDetailFragment");
									bundle.putString("loginUserId", myPreference
											.getUserId()
											+ "");
									bundle.putString("otherUserId",
											meetingWallMembers.get(1)
													.getMemberId()
													+ "");

									ListMeetings.setArguments(bundle);

									fragmentTransaction
											.replace(
													android.R.id.tabcontent,
													ListMeetings,
													"OtherUserProfileFragment");
									fragmentTransaction
											.addToBackStack("MeetingDetailFragment");
									fragmentTransaction.commit();
								}
							});
						}
					} else if (i == 2) {
						tvUserName3.setText(meetingWallMembers.get(2)
								.getMemberName());
						final RoundedImageView ImgUrl = imageCircle3;
						Glide.with(context).load(meetingWallMembers.get(2).getMemberImage()).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
							@Override
							public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
								ImgUrl.setImageDrawable(resource);
							}

							@Override
							public void onLoadCleared(Drawable placeholder) {
							}
						});
						if (meetingWallMembers.get(2).getMemberName() != null) {
							imageCircle3.setTag(position);
							imageCircle3.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Integer.parseInt(v.getTag().toString());

									FragmentTransaction fragmentTransaction = getActivity()
											.getSupportFragmentManager()
											.beginTransaction();

									OtherUserProfileFragment ListMeetings = new OtherUserProfileFragment();

									Bundle bundle = new Bundle();
									bundle.putString("fromWhere",
											"MeetingDetailFragment");
									bundle.putString("loginUserId", myPreference
											.getUserId()
											+ "");
									bundle.putString("otherUserId",
											meetingWallMembers.get(2)
													.getMemberId()
													+ "");

									ListMeetings.setArguments(bundle);

									fragmentTransaction
											.replace(
													android.R.id.tabcontent,
													ListMeetings,
													"OtherUserProfileFragment");
									fragmentTransaction
											.addToBackStack("MeetingDetailFragment");
									fragmentTransaction.commit();
								}
							});
						}
					}
				}

			} else {

				// Post rows: row n shows meetingWall entry n - 1, so row 1 is the first post.
				rlRow1.setVisibility(View.GONE);
				rlRow2.setVisibility(View.VISIBLE);

				final ImageView ImgUrl = imgUserImg;
				Glide.with(context).load(meetingWall.get(position - 1).getUserImage()).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						ImgUrl.setImageDrawable(resource);
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
					}
				});
				totLike = meetingWall.get(position - 1).getTotLikes();

				tvLikeCount.setText(totLike + "");

				likeBy = meetingWall.get(position - 1).getLikeBy();

				// likeBy holds comma-separated names; the post counts as liked when any name
				// equals the current user's name, ignoring case. An empty likeBy gives a single
				// empty entry.
				final String[] likers = likeBy.split(",");

				likeList.clear();

				Boolean flag = false;
				for (int i = 0; i < likers.length; i++) {
					likeList.add(likers[i]);
					if (likers[i]
							.equalsIgnoreCase(myPreference.getUserName())) {
						flag = true;
					}

				}

				// The Boolean tag on img_like carries the liked state to the click handler, which
				// decides from it whether to send a like or an unlike.
				if (flag) {
					img_like.setImageResource(R.drawable.fb_like);
					img_like.setTag(true);

					isLike = true;
				} else {
					img_like.setImageResource(R.drawable.unlike);
					img_like.setTag(false);
				}

				likeUserImageList = meetingWall.get(position - 1)
						.getLikeByImage();

				tvCommentCount.setText(meetingWall.get(position - 1)
						.getTotComments()
						+ "");

				String PostText = meetingWall.get(position - 1).getPostText();
				String PostImg = meetingWall.get(position - 1).getPostImage();
				String PostBy = meetingWall.get(position - 1).getPostBy();

				if (PostBy != null) {
					tvUserName.setText(PostBy);
				}

				// Text plus image shows both; an image alone hides the text; anything else hides
				// the image and shows the text as given. The first case treats text equal to the
				// string "null" as absent.
				if (PostText != null && !PostText.equalsIgnoreCase("null")
						&& PostImg != null && !PostImg.equalsIgnoreCase("")) {
					imgPostImage.setVisibility(View.VISIBLE);
					tvUserPost.setVisibility(View.VISIBLE);
					tvUserPost.setText(PostText);
					tvUserPost.setTypeface(fonts1);

					final ImageView imgUrl = imgPostImage;
					Glide.with(context).load(PostImg).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							imgUrl.setImageDrawable(resource);
						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
						}
					});

				} else if (PostImg != null && !PostImg.equalsIgnoreCase("")) {
					imgPostImage.setVisibility(View.VISIBLE);
					tvUserPost.setVisibility(View.GONE);

					final ImageView imgUrl = imgPostImage;
					Glide.with(context).load(PostImg).placeholder(R.drawable.dflt_images).dontAnimate().into(new CustomTarget<Drawable>(150, 150) {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							imgUrl.setImageDrawable(resource);
						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
						}
					});

				} else {
					imgPostImage.setVisibility(View.GONE);
					tvUserPost.setVisibility(View.VISIBLE);
					tvUserPost.setText(PostText);
					tvUserPost.setTypeface(fonts1);
				}
				// The time label keeps its earlier text when the post has no date; getDaysRecovery
				// gives "" for an unparseable or future date.
				String date = meetingWall.get(position - 1).getDate();
				Log.e("date", "" + date);
				if (date != null) {
					String hoursAgo = getDaysRecovery(date);
					tvTimeUsername.setText(hoursAgo + "");
					tvTimeUsername.setTypeface(fonts1);
				}
			}

			// Opens MeetingMembersList for meetingId1, which the header binding set.
			tvViewAll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					MeetingMembersList ListMeetings = new MeetingMembersList();

					Bundle bundle = new Bundle();
					bundle.putString("meetingId", meetingId1 + "");
					ListMeetings.setArguments(bundle);

					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "MeetingMembersList");
					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();
				}
			});

			// Opens the profile of the post's author, looked up in meetingWallList at this row's
			// index.
			imgUserImg.setTag(position);
			imgUserImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer.parseInt(v.getTag().toString());

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					OtherUserProfileFragment ListMeetings = new OtherUserProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putString("fromWhere", "MeetingDetailFragment");
					bundle.putString("loginUserId",
							myPreference.getUserId() + "");
					bundle.putString("otherUserId",
							meetingWallList.get(position - 1).getOtherUserId()
									+ "");
					ListMeetings.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "OtherUserProfileFragment");
					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();
				}
			});

			// Sends "true" to like or "false" to unlike this row's post, based on the tag;
			// mAsynTaskListenerLike then reloads the wall, so the count and icon are redrawn from
			// the server's data rather than changed here.
			img_like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v1) {

					Log.i("IsKe", isLike + "");

					Boolean isLiked = (Boolean) img_like.getTag();

					if (!isLiked) {

						new LikePostAsync(mAsynTaskListenerLike, context).execute(String
								.valueOf(myPreference.getUserId()), String
								.valueOf(meetingWall.get(position - 1)
										.getPostId()), "true");
						isLike = true;

					} else {
						new LikePostAsync(mAsynTaskListenerLike, context).execute(String
								.valueOf(myPreference.getUserId()), String
								.valueOf(meetingWall.get(position - 1)
										.getPostId()), "false");
						isLike = false;

						Log.e("LikesGet", ""
								+ String.valueOf(meetingWall.get(position - 1)
										.getPostId()));


					}

				}
			});

			// The comment count, comment icon and comment text each open
			// MeetingDetailCommentFragment for this post. Comments are picked out of the wall's
			// flat comment list by postId into four parallel lists, one entry per matching comment
			// in list order.
			tvCommentCount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					commentList.clear();
					ArrayList<String> userNameList = new ArrayList<>();
					ArrayList<String> userCommentList = new ArrayList<>();
					ArrayList<String> userImageList = new ArrayList<>();
					ArrayList<Integer> userCommentId = new ArrayList<>();

					// postId is a fragment field, so the id of the last opened post stays there
					// afterwards.
					postId = meetingWall.get(position - 1).getPostId();

					String timeStamp = meetingWall.get(position - 1).getDate();

					if (timeStamp != null) {
						timeStamp = getDaysRecovery(timeStamp);
					}

					// member wall commentList

					for (int i = 0; i < meetingWallMembersComments.size(); i++) {
						if (meetingWallMembersComments.get(i).getPostId() == postId) {

							MemberWallBeanCommentList objComment = new MemberWallBeanCommentList();

							String CommentBy = meetingWallMembersComments
									.get(i).getCommentBy();
							String Comment = meetingWallMembersComments.get(i)
									.getComment();
							String CommentByUserImage = meetingWallMembersComments
									.get(i).getCommentByUserImage();
							int CommentById = meetingWallMembersComments.get(i)
									.getCommentById();

							userNameList.add(CommentBy);
							userCommentList.add(Comment);
							userImageList.add(CommentByUserImage);
							userCommentId.add(CommentById);

						}
					}

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					MeetingDetailCommentFragment ListMeetings = new MeetingDetailCommentFragment();
					Bundle bundle = new Bundle();

					bundle.putString("from", "meetingDetail");

					bundle.putString("timestamp", timeStamp);
					bundle.putInt("postId", postId);
					bundle.putString("meetingId", meetingId1 + "");
					// "postImage" is the author's picture while "postedImage" is the picture
					// attached to the post.
					bundle.putString("postBy", meetingWall.get(position - 1)
							.getPostBy());
					bundle.putString("postImage", meetingWall
							.get(position - 1).getUserImage());
					bundle.putString("post", meetingWall.get(position - 1)
							.getPostText());
					bundle.putString("postType", meetingWall.get(position - 1)
							.getPostType());
					bundle.putStringArrayList("userNameList", userNameList);
					bundle.putStringArrayList("userCommentList",
							userCommentList);
					bundle.putStringArrayList("userImageList", userImageList);
					bundle.putIntegerArrayList("userCommentId", userCommentId);
					bundle.putString("postedImage", meetingWall
							.get(position - 1).getPostImage());

					ListMeetings.setArguments(bundle);

					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "MeetingDetailCommentFragment");
					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();

				}
			});

			// Same lookup and bundle as the comment count handler.
			tvCommentImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					commentList.clear();
					ArrayList<String> userNameList = new ArrayList<>();
					ArrayList<String> userCommentList = new ArrayList<>();
					ArrayList<String> userImageList = new ArrayList<>();
					ArrayList<Integer> userCommentId = new ArrayList<>();

					postId = meetingWall.get(position - 1).getPostId();

					String timeStamp = meetingWall.get(position - 1).getDate();

					if (timeStamp != null) {
						timeStamp = getDaysRecovery(timeStamp);
					}

					// member wall commentList

					for (int i = 0; i < meetingWallMembersComments.size(); i++) {
						if (meetingWallMembersComments.get(i).getPostId() == postId) {

							MemberWallBeanCommentList objComment = new MemberWallBeanCommentList();

							String CommentBy = meetingWallMembersComments
									.get(i).getCommentBy();
							String Comment = meetingWallMembersComments.get(i)
									.getComment();
							String CommentByUserImage = meetingWallMembersComments
									.get(i).getCommentByUserImage();
							int CommentById = meetingWallMembersComments.get(i)
									.getCommentById();

							userNameList.add(CommentBy);
							userCommentList.add(Comment);
							userImageList.add(CommentByUserImage);
							userCommentId.add(CommentById);

						}
					}

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					MeetingDetailCommentFragment ListMeetings = new MeetingDetailCommentFragment();
					Bundle bundle = new Bundle();

					bundle.putString("from", "meetingDetail");

					bundle.putString("timestamp", timeStamp);
					bundle.putInt("postId", postId);
					bundle.putString("meetingId", meetingId1 + "");
					bundle.putString("postBy", meetingWall.get(position - 1)
							.getPostBy());
					bundle.putString("postImage", meetingWall
							.get(position - 1).getUserImage());
					bundle.putString("post", meetingWall.get(position - 1)
							.getPostText());
					bundle.putString("postType", meetingWall.get(position - 1)
							.getPostType());
					bundle.putStringArrayList("userNameList", userNameList);
					bundle.putStringArrayList("userCommentList",
							userCommentList);
					bundle.putStringArrayList("userImageList", userImageList);

					bundle.putString("postedImage", meetingWall
							.get(position - 1).getPostImage());

					bundle.putIntegerArrayList("userCommentId", userCommentId);
					ListMeetings.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "MeetingDetailCommentFragment");
					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();

				}
			});

			// Same lookup and bundle as the other two comment handlers; this one also copies each
			// matching comment into the shared commentList.
			tvComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					commentList.clear();
					ArrayList<String> userNameList = new ArrayList<>();
					ArrayList<String> userCommentList = new ArrayList<>();
					ArrayList<String> userImageList = new ArrayList<>();
					ArrayList<Integer> userCommentId = new ArrayList<>();

					postId = meetingWall.get(position - 1).getPostId();

					String timeStamp = meetingWall.get(position - 1).getDate();

					if (timeStamp != null) {
						timeStamp = getDaysRecovery(timeStamp);
					}
					// member wall commentList
					for (int i = 0; i < meetingWallMembersComments.size(); i++) {
						if (meetingWallMembersComments.get(i).getPostId() == postId) {

							MemberWallBeanCommentList objComment = new MemberWallBeanCommentList();

							String CommentBy = meetingWallMembersComments
									.get(i).getCommentBy();
							String Comment = meetingWallMembersComments.get(i)
									.getComment();
							String CommentByUserImage = meetingWallMembersComments
									.get(i).getCommentByUserImage();
							int CommentById = meetingWallMembersComments.get(i)
									.getCommentById();

							userNameList.add(CommentBy);
							userCommentList.add(Comment);
							userImageList.add(CommentByUserImage);
							userCommentId.add(CommentById);

							objComment.setCommentBy(CommentBy);
							objComment.setComment(Comment);
							objComment
									.setCommentByUserImage(CommentByUserImage);
							objComment.setCommentByUserId(CommentById);
							objComment.setCommentEmpty(1);
							commentList.add(objComment);

						}
					}

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					MeetingDetailCommentFragment ListMeetings = new MeetingDetailCommentFragment();

					Bundle bundle = new Bundle();
					bundle.putString("from", "meetingDetail");

					bundle.putString("timestamp", timeStamp);
					bundle.putInt("postId", postId);
					bundle.putString("meetingId", meetingId1 + "");
					bundle.putString("postBy", meetingWall.get(position - 1)
							.getPostBy());
					bundle.putString("postImage", meetingWall
							.get(position - 1).getUserImage());
					bundle.putString("post", meetingWall.get(position - 1)
							.getPostText());
					bundle.putString("postType", meetingWall.get(position - 1)
							.getPostType());

					bundle.putStringArrayList("userNameList", userNameList);
					bundle.putStringArrayList("userCommentList",
							userCommentList);
					bundle.putStringArrayList("userImageList", userImageList);
					bundle.putIntegerArrayList("userCommentId", userCommentId);
					bundle.putString("postedImage", meetingWall
							.get(position - 1).getPostImage());
					ListMeetings.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "MeetingDetailCommentFragment");

					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();

				}
			});

			tvLikeCount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The like list is rebuilt from this row's post, so it matches the tapped
					// post.
					ArrayList<String> postLikeList = new ArrayList<String>(
							Arrays.asList(meetingWall.get(position - 1).getLikeBy().split(",")));
					Log.e("likeList", postLikeList + "");
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					LikeListMeetingDetail ListMeetings = new LikeListMeetingDetail();
					Bundle bundle = new Bundle();
					bundle.putString("from", "meetingDetail");
					bundle.putString("meetingId", meetingId1 + "");
					bundle.putStringArrayList("likeList", postLikeList);
					bundle.putStringArrayList("likeUserImageList",
							meetingWall.get(position - 1).getLikeByImage());
					ListMeetings.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "LikeListMeetingDetail");
					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();
				}
			});

			// Opens a maps URL from the device's current GPS position (saddr) to the meeting's
			// coordinates (daddr), aimed at the maps app by its activity class name.
			btnDirection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GpsTracker gpsTracker = new GpsTracker(getActivity());
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
							.parse("https://maps.google.com/maps?saddr="
									+ gpsTracker.latitude + ","
									+ gpsTracker.longitude + "&daddr="
									+ desLati + "," + desLongi));
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
				}
			});

			// Uses the meeting status from the latest wall response: "1" joins as user, "0" or "2"
			// starts the meeting and joins as admin, and any other value does nothing.
			btn_goLive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(meetingDetailMap.get("meetingStatus").equals("1")){
						startCallActivity(false);
					} else if(meetingDetailMap.get("meetingStatus").equals("0")||
							meetingDetailMap.get("meetingStatus").equals("2")){
						hitStartMeetingAPI(String.valueOf(myPreference.getUserId()), String.valueOf(meetingIdForCall),
								meetingName, "Actual", "1");
					}
				}
			});

			// The request sent depends on the button's current label, not on a stored flag;
			// mAsynTaskListener flips the label after success. The progress dialog shown here is
			// hidden by the wall reload that follows success, or by onError.
			btnJoinNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					disableUserIntraction();
					if (fromWhere.equals("listMeetings")
							|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {

						if (btnJoinNow.getText().toString()
								.equalsIgnoreCase("Join Now")) {
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(String
											.valueOf(myPreference.getUserId()),
									String.valueOf(meetingId), "true");
						}else if (btnJoinNow.getText().toString()
								.equalsIgnoreCase("Unjoin")) {
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(String
											.valueOf(myPreference.getUserId()),
									String.valueOf(meetingId), "false");
						}
					} else {

						if (btnJoinNow.getText().toString()
								.equalsIgnoreCase("Join Now")) {
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(String
											.valueOf(myPreference.getUserId()),
									String.valueOf(listData.meetingId), "true");

						} else if (btnJoinNow.getText().toString()
								.equalsIgnoreCase("Unjoin")) {
							new UpdateMeetingJoiningStatusAsync(mAsynTaskListener, context).execute(String
											.valueOf(myPreference.getUserId()),
									String.valueOf(listData.meetingId), "false");

						}
					}
				}
			});

			imgPostImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();

					ZoomImageMeeting ListMeetings = new ZoomImageMeeting();

					Bundle bundle = new Bundle();
					bundle.putString("imagePath", meetingWall
							.get(position - 1).getPostImage());
					ListMeetings.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent,
							ListMeetings, "ZoomImageMeeting");
					fragmentTransaction
							.addToBackStack("MeetingDetailFragment");
					fragmentTransaction.commit();
				}
			});

			return v;
		}
	}

	/**
	 * Handles the join or unjoin result. On success the label, listData.isMeetingJoined and
	 * meetingJoined are flipped together from the label's old value, then the wall is reloaded so
	 * the member avatars and buttons are redrawn.
	 */
	private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
		@Override
		public void onSuccess(String details) {

			if (btnJoinNow.getText().toString()
					.equalsIgnoreCase("Unjoin")) {
				btnJoinNow.setText("Join Now");

				if (listData != null) {
					listData.isMeetingJoined = "false";
				}

				// A null meetingJoined stays null, and then the arguments are not updated either.
				if (meetingJoined != null) {
					meetingJoined = "false";
				}

			} else {

				btnJoinNow.setText("Unjoin");

				if (listData != null) {
					listData.isMeetingJoined = "true";
				}

				if (meetingJoined != null) {
					meetingJoined = "true";
				}
			}
			// The arguments keep the new state for the view rebuilt on the way back to this screen.
			if (fragmentArguments != null && meetingJoined != null) {
				fragmentArguments.putString("meetingJoined", meetingJoined);
			}

			// Shown again for the reload; gmListener hides it when the wall returns.
			disableUserIntraction();

			if (fromWhere.equals("listMeetings")
					|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(meetingId),
						String.valueOf(myPreference.getUserId()));
			} else {
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(listData.meetingId),
						String.valueOf(myPreference.getUserId()));
			}

		}

		@Override
		public void onError(String message) {
			enableUserInteraction();
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> attedees, String message) {

		}
	};

	/**
	 * After a post succeeds, clears the picked image and the text box, then reloads the wall.
	 */
	private AsynTaskListener mAsynTaskListenerPost = new AsynTaskListener() {
		@Override
		public void onSuccess(String details) {

			encodedImage="";

			if (fromWhere.equals("listMeetings")
					|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {
				disableUserIntraction();
				edPost.setText("");
				new GetMeetingWall(gmListener, context)
						.execute(String.valueOf(meetingId),
								String.valueOf(myPreference.getUserId()));
			} else {
				disableUserIntraction();
				edPost.setText("");
				new GetMeetingWall(gmListener, context).execute(String
						.valueOf(listData.meetingId), String
						.valueOf(myPreference.getUserId()));
			}

		}

		@Override
		public void onError(String message) {
			enableUserInteraction();
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> attedees, String message) {

		}
	};

	/**
	 * A like or unlike is followed by a full wall reload, which rebuilds the adapter with the new
	 * counts and liker names.
	 */
	private AsynTaskListener mAsynTaskListenerLike = new AsynTaskListener() {
		@Override
		public void onSuccess(String details) {
			if (fromWhere.equals("listMeetings")
					|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting")||fromWhere.equals("inPersonLGBTQ")) {
				disableUserIntraction();
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(meetingId),
						String.valueOf(myPreference.getUserId()));
			} else {
				disableUserIntraction();
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(listData.meetingId),
						String.valueOf(myPreference.getUserId()));
			}

		}

		@Override
		public void onError(String message) {
			enableUserInteraction();
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> attedees, String message) {

		}
	};

	// postComment

	private AsynTaskListener mAsynTaskListenerComment = new AsynTaskListener() {
		@Override
		public void onSuccess(String details) {

			if (fromWhere.equals("listMeetings")
					|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {
				new PostAsync(mAsynTaskListenerPost, context).execute(String
						.valueOf(myPreference.getUserId()), String
						.valueOf(meetingId), edPost.getText().toString()
						.replaceAll("\u00e2\u0080\u0099", "\'"));
			} else {
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(listData.meetingId),
						String.valueOf(myPreference.getUserId()));
			}

		}

		@Override
		public void onError(String message) {
			enableUserInteraction();
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> attedees, String message) {

		}
	};

	/**
	 * Does nothing when no dialog exists yet or it is already hidden.
	 */
	private void enableUserInteraction() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Creates one non-cancelable progress dialog on first use and shows it. The wall load and the
	 * creator request started together in callApi share this dialog, so whichever returns first
	 * hides it.
	 */
	private void disableUserIntraction() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(
					R.string.progressbartitle));
		}

		mProgressDialog.show();
	}

	/**
	 * Turns the stored fellowship JSON array into beans, reading Details, FellowshipID, Name,
	 * ShortName and URL from each object. Entries are appended to objFellowshipList and that same
	 * list is returned, so it also holds the entries of earlier calls. A missing key or bad JSON
	 * stops parsing; entries read before the failure stay in the list.
	 */
	public List<GetFellowshipBean> parseResult(String result) {

		try {
			JSONArray mainArr = new JSONArray(result);

			for (int i = 0; i < mainArr.length(); i++) {

				GetFellowshipBean objList = new GetFellowshipBean();

				JSONObject jObj = mainArr.getJSONObject(i);

				objList.setDetails(jObj.getString("Details"));
				objList.setFellowshipID(jObj.getInt("FellowshipID"));
				objList.setName(jObj.getString("Name"));
				objList.setShortName(jObj.getString("ShortName"));
				objList.setUrl(jObj.getString("URL"));

				objFellowshipList.add(objList);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return objFellowshipList;
	}

	private void showAlertDialog(String msg, int temp2) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(getResources()
				.getString(R.string.app_name));

		// Setting Dialog Message
		alertDialog.setMessage(msg);
		alertDialog.setIcon(R.drawable.ic_launcher);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();
		alertDialog.dismiss();

	}

	/**
	 * The camera's output file from takepic; onActivityResult reads it by path for request 1337.
	 */
	File file;
	private static int CAMERA_REQUEST = 1;
	private static int RESULT_LOAD_IMG;
	Bitmap image;
	Uri mImageCaptureUri1;

	/**
	 * Starts the camera with an output file and request code 1337, so the full-size picture is
	 * written to that file.
	 */
	public void takepic() {

		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");

		// Named from the current time in milliseconds so each capture gets its own file in the
		// external storage root.
		file = new File(Environment.getExternalStorageDirectory(), "Unity"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");
		// A content URI from the app's FileProvider; a file:// URI throws when sent to the camera app.
		mImageCaptureUri1 = FileProvider.getUriForFile(context,
				"dalnenor.unity_better.provider", file);

		// The write and read grant flags let the camera app write to the content URI.
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri1);
		i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivityForResult(i, 1337);

	}

	/**
	 * Both image sources go through the same steps: read the EXIF orientation, decode a downscaled
	 * bitmap, rotate it upright, compress it as JPEG and keep the Base64 text in encodedImage.
	 * Cancelled results and any other request code change nothing, and any exception in these
	 * steps is only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1337) {
				try {
					int rotation;
					ExifInterface exif = new ExifInterface(file.getPath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

					int orientationAngle = 0;

					// ROTATE_90, ROTATE_180 and ROTATE_270 become 90, 180 and 270 degrees; any
					// other value, including normal or missing, leaves 0 and no rotation.
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
						orientationAngle = 90;
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
						orientationAngle = 180;
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
						orientationAngle = 270;
					rotation = orientationAngle;
					Matrix matrix = new Matrix();
					matrix.postRotate(rotation);
					// Decoded downscaled before rotating, so the rotated copy and the Base64 text
					// stay small.
					Bitmap originalImage = loadBitmap(file.getAbsolutePath(),
							400, 400);
					Bitmap rotatedBitmap1 = Bitmap.createBitmap(originalImage, 0,
							0, originalImage.getWidth(),
							originalImage.getHeight(), matrix, true);
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					rotatedBitmap1.compress(Bitmap.CompressFormat.JPEG, 100,
							byteArrayOutputStream);
					byte[] byteArray = byteArrayOutputStream.toByteArray();
					encodedImage = Base64.encodeToString(byteArray,
							Base64.DEFAULT);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == 1) {
				// The picked URI is turned into a file path through the MediaStore DATA column,
				// because ExifInterface and loadBitmap here both take a path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				try {
					int rotation;
					ExifInterface exif = new ExifInterface(picturePath);
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

					int orientationAngle = 0;

					if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
						orientationAngle = 90;
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
						orientationAngle = 180;
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
						orientationAngle = 270;
					rotation = orientationAngle;
					Matrix matrix = new Matrix();
					matrix.postRotate(rotation);
					Bitmap originalImage = loadBitmap(picturePath,
							400, 400);
					Bitmap rotatedBitmap1 = Bitmap.createBitmap(originalImage, 0,
							0, originalImage.getWidth(),
							originalImage.getHeight(), matrix, true);
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					rotatedBitmap1.compress(Bitmap.CompressFormat.JPEG, 100,
							byteArrayOutputStream);
					byte[] byteArray = byteArrayOutputStream.toByteArray();
					encodedImage = Base64.encodeToString(byteArray,
							Base64.DEFAULT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Two-pass decode: getOptions reads only the image size and picks a sample size, then the file
	 * is decoded again with that size.
	 */
	public static Bitmap loadBitmap(String url, int width, int height) {
		BitmapFactory.Options bitmapOptions = getOptions(url, width, height);
		Bitmap bitmap = BitmapFactory.decodeFile(url, bitmapOptions);
		return bitmap;
	}

	/**
	 * With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; the flag is
	 * cleared again so the caller's decode produces pixels.
	 */
	public static BitmapFactory.Options getOptions(String url, int width,
			int height) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, bitmapOptions);
		bitmapOptions.inSampleSize = getScale(bitmapOptions.outWidth,
				bitmapOptions.outHeight, width, height);
		bitmapOptions.inJustDecodeBounds = false;
		return bitmapOptions;
	}

	/**
	 * Scales by the shorter side. A 3000 by 4000 image with a 400 by 400 target has width smaller,
	 * so scale = round(3000 / 400) = round(7.5) = 8, giving about 375 by 500. A 500 by 300 image
	 * gives round(300 / 400) = round(0.75) = 1, so it keeps its full size; an image within 400 on
	 * both sides also keeps 1.
	 */
	public static int getScale(int width, int height, int requestedWidth,
			int requestedHeight) {
		int scale = 1;
		if (width > requestedWidth || height > requestedHeight) {
			if (width < height) {
				scale = Math.round((float) width / (float) requestedWidth);
			} else {
				scale = Math.round((float) height / (float) requestedHeight);
			}
		}
		return scale;
	}

	/**
	 * Asks the server to start the meeting, then opens the call screen as admin.
	 */
	private void hitStartMeetingAPI(String creatorId, String meetingId, final String meetingName,
									String mType, String adminOrUser){

		disableUserIntraction();
		Retrofit unityRetrofit = new Retrofit.Builder()
				.baseUrl("https://admin.service.example//AppDev/UService.asmx/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		APIService apiService = unityRetrofit.create(APIService.class);
		Call<StartMeeting> call = apiService.startMeeting(creatorId, meetingId,
				meetingName, mType, adminOrUser);
		call.enqueue(new Callback<StartMeeting>() {
			@Override
			public void onResponse(Call<StartMeeting> call, Response<StartMeeting> response) {
				// Any response, including an error status with a null body, opens the call as
				// admin; only a failed request shows the failure toast.
				enableUserInteraction();
				StartMeeting data = response.body();

				startCallActivity(true);

			}

			@Override
			public void onFailure(Call<StartMeeting> call, Throwable t) {
				enableUserInteraction();
				Toast.makeText(getActivity(), getString(R.string.fail),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Opens MeetingCallActivity with the call fields, marking the user as admin after a start
	 * request or as user when joining a running meeting.
	 */
	private void startCallActivity(boolean isMeetingStart){
		Intent intent = new Intent(getActivity(), MeetingCallActivity.class);
		intent.putExtra("meetingName", meetingName);
		intent.putExtra("userImageUrl", userImageUrlForCall);
		intent.putExtra("userName", userNameForCall);
		intent.putExtra("meetingId", String.valueOf(meetingIdForCall));
		intent.putExtra("creator_user_id", meetingAdminId);
		intent.putExtra("from", "meetingDetailFragmentMyHomeGroup");
		// meetingTypeForCall must be set by this point; a type other than Actual or Virtual sends
		// no meetingType extra.
		if(meetingTypeForCall.equalsIgnoreCase("Actual")){
			intent.putExtra("meetingType", "Actual");
		} else if(meetingTypeForCall.equalsIgnoreCase("Virtual")){
			intent.putExtra("meetingType", "Virtual");
		}
		if(isMeetingStart){
			intent.putExtra("adminORuser", "admin");
		} else {
			intent.putExtra("adminORuser", "user");
		}
		// The member list from the last wall parse goes along as otherUserList.
		intent.putParcelableArrayListExtra("otherUserList", (ArrayList) meetingWallMembers);
		startActivity(intent);
	}

	/**
	 * A plain message dialog with the app name as title; OK only closes it, and a touch outside
	 * closes it too.
	 */
	public void createAlert(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources()
				.getString(R.string.app_name));

		// Setting Dialog Message
		builder.setMessage(msg);
		builder.setIcon(R.drawable.ic_launcher);
		// Setting OK Button
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}

		});

		AlertDialog alert11 = builder.create();
		alert11.setCanceledOnTouchOutside(true);
		alert11.show();
	}

	/**
	 * Turns a timestamp in the "MM-dd-yyyy hh:mm:ss a" form into a short "time ago" label, and
	 * returns "" when parsing fails.
	 */
	private String getDaysRecovery(String timestamp) {
		try{

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.ENGLISH);

			Date eventDate = dateFormat.parse(timestamp);

			Date currentDate = new Date();

			long diff = currentDate.getTime() - eventDate.getTime();

			// A zero or negative difference, meaning the timestamp is now or in the future, gives
			// an empty string.
			if (diff > 0) {
				int diffSeconds = (int) (diff / 1000) % 60;
				int diffMinutes = (int) (diff / (60 * 1000) % 60);
				int diffHours = (int) (diff / (60 * 60 * 1000) % 24);
				// Whole days, with no wrap at a year.
				int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));

				ArrayList<String> arr = new ArrayList<String>();
				if (diffInDays > 0) {
					arr.add(String.valueOf(diffInDays) + " Day");
				}
				if (diffHours > 0) {
					arr.add(String.valueOf(diffHours) + " Hour");
				}
				if (diffMinutes > 0) {
					arr.add(String.valueOf(diffMinutes) + " Min");
				}
				if (diffSeconds > 0) {
					arr.add(String.valueOf(diffSeconds) + " Sec");
				}
				// Only the largest non-zero unit is kept, with a singular unit word: 2 days, 3
				// hours and 5 minutes give "2 Day ago", and a difference under one second gives "0
				// Sec ago".
				String day = arr.size() > 0 ? arr.get(0) : "";
				day = day != "" ? day : "0 Sec";
				day = day + " ago";

				return day;
			} else {
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}


	/**
	 * Reformats a day-first timestamp as month-first with an AM/PM marker: day and month swap
	 * places and the time fields keep their values. Both formats use the default locale, and input
	 * that does not parse is logged and gives "".
	 */
	public String convertDate(String dateStr) {

		try {
			Log.e("dateStr", dateStr);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd/MM/yyyy hh:mm:ss");

			java.util.Date myDate = sdf.parse(dateStr);

			SimpleDateFormat formatter = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");

			dateStr = formatter.format(myDate);
			Log.e("dateStrafter conversion", dateStr);

			return dateStr;
		}
		catch (ParseException e) {
			System.out.println("Parse Exception : " + e);
			Log.e("catch convert", e.toString());
		}
		return "";
	}

	/**
	 * Reloads the wall only when the post button set flag, then clears it, so returning from other
	 * screens does not reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (flag) {
			if (fromWhere.equals("listMeetings")
					|| fromWhere.equals("notification") || fromWhere.equals("mapmeeting") || fromWhere.equals("inPersonLGBTQ")) {
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(meetingId),
						String.valueOf(myPreference.getUserId()));
			} else {
				new GetMeetingWall(gmListener, context).execute(
						String.valueOf(listData.meetingId),
						String.valueOf(myPreference.getUserId()));
			}
			flag = false;
		}
	}
}
