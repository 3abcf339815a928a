/*
 * One-to-one chat screen between the current user (senderId) and one partner (receiverId). It
 * builds a vertical column of message rows inside a ScrollView and fills it from DatabaseHelper on
 * a background thread, 20 messages per page, with a "show more" row that loads older pages. A
 * Timer polls the receive endpoint every 3000 ms once threadRun is true, and received messages are
 * written to the database. Outgoing text or Base64 images from the gallery or camera appear as a
 * row at once, are stored as undelivered with message id 0, and are then posted to the send
 * endpoint and marked delivered or failed. UnityConstant.OneToOneChatter holds receiverId while
 * the screen is open.
 */
package dalnenor.unity_better.chattab;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.ShowImageActivity;
import dalnenor.unity_better.bean.Message_Info;
import dalnenor.unity_better.chat.MessageR;
import dalnenor.unity_better.chat.NetworkCall;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.SetUserOnlineStatusAsync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A single onClick handles the send, attach, back and show-more buttons by comparing the clicked
 * view with each field.
 */
public class ChatActivityFragment extends Fragment implements OnClickListener{
	private Context mContext;
	private EditText edMessage;
	private TextView tvTitle;
	private Button btnSendChat,btnSendFile,btnShowMore;
	private ImageView btnBack;
	private ScrollView tempScroll;
	/**
	 * Polling timer settings in milliseconds: the first poll is scheduled with no delay, then it
	 * repeats every 3 seconds.
	 */
	private final int PERIOD=3000 ,DELAY = 0;
	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private RelativeLayout parentLayout,loadPreviousMessage;
	private Calendar cal;
	private ImageLoader2 imageLoader;
	private NetworkCall networkCall;
	/**
	 * Gates each timer poll. It is set true after the initial database load and in onResume, and
	 * false while a received image is being viewed.
	 */
	private boolean threadRun = false;
	private int senderId,receiverId;
	private String userName,userImage;
	private LinearLayout child;
	private DatabaseHelper database;
	/**
	 * Messages loaded once from the database, oldest first. listCurrentPos is the index of the
	 * newest message not yet rendered; it moves back by one page each time, and a negative value
	 * means every message is on screen.
	 */
	private List<Message_Info> mess;
	private final LinkedList<View> viewSendingDelivered=new LinkedList<View>();
	private RoundedImageView userimage;
	private int listCurrentPos;
	private ProgressBar progressBarLoadPM;
	private LayoutInflater mInflater;
	private Timer  recieverTimer;
	private UnityPreference myPreference;
	private String selectedImagePath;
	static public final int PERMISSIONS_MULTIPLE_REQUEST = 102;
	/**
	 * Set by createImageFile and read back in onActivityResult for the camera request (102).
	 */
	String currentPhotoPath;
	private final  String capture_dir= Environment.getExternalStorageDirectory()+ "/Unity App/Media/";

	public ChatActivityFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chat_activity, container, false);
		mContext = rootView.getContext();
		btnSendChat = (Button) rootView.findViewById(R.id.buttonSendMessage);
		btnBack=(ImageView) rootView.findViewById(R.id.btnBack);
		btnSendFile=(Button) rootView.findViewById(R.id.sendFile);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		edMessage=(EditText) rootView.findViewById(R.id.editMessage);
		parentLayout=(RelativeLayout) rootView.findViewById(R.id.topLayout);
		userimage=(RoundedImageView) rootView.findViewById(R.id.userimage);
		database=new DatabaseHelper(getActivity());
		networkCall=new NetworkCall(this);
		myPreference=new UnityPreference(getActivity());
		cal = Calendar.getInstance();
		// Requires the arguments senderId, receiverId, name and userImage; an optional "message"
		// prefills the input box.
		senderId=getArguments().getInt("senderId");
		receiverId=getArguments().getInt("receiverId");
		userName=getArguments().getString("name");
		userImage=getArguments().getString("userImage");
		if(getArguments().containsKey("message")) {
			edMessage.setText(getArguments().getString("message"));
		}
		imageLoader = new ImageLoader2(getActivity());
		//Initialize for load previous message
		mInflater=inflater;
		// The show-more row stays child 0 of the message column; each loaded page is inserted at
		// index 1, directly beneath it, so older pages end up above newer ones.
		loadPreviousMessage=(RelativeLayout)mInflater.inflate(R.layout.load_previous_message, null, false);
		btnShowMore=(Button)loadPreviousMessage.findViewById(R.id.loadPM);
		progressBarLoadPM=(ProgressBar)loadPreviousMessage.findViewById(R.id.loadPMpro);

		// Marks this partner as the active chat; the back button resets it to -1.
		UnityConstant.OneToOneChatter=receiverId;

		tvTitle.setText(userName);
		// The scroll container and its message column are built in code and added to topLayout,
		// not taken from the layout file.
		tempScroll=new ScrollView(rootView.getContext());
		tempScroll.setVerticalScrollBarEnabled(false);
		tempScroll.setVerticalFadingEdgeEnabled(false);
		tempScroll.setSmoothScrollingEnabled(true);

		imageLoader.DisplayBanner(getArguments().getString("userImage"), userimage, 150, 150);
		//set child linearlayout which contain chat rows.............................................
		child=new LinearLayout(rootView.getContext());
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tempScroll.setLayoutParams(linearParams);
		// 1 is LinearLayout.VERTICAL.
		child.setOrientation(1);
		child.setLayoutParams(linearParams);

		tempScroll.addView(child);
		parentLayout.addView(tempScroll);
		child.addView(loadPreviousMessage);
		loadPreviousMessage.setVisibility(View.GONE);

		btnSendChat.setOnClickListener(this);
		btnShowMore.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSendFile.setOnClickListener(this);

		// The database load runs on its own thread while the timer starts straight away; the timer
		// stays idle until that load sets threadRun.
		getDataFromDatabase();
		startThread();
		return rootView;
	}


	@Override
	public void onClick(View v) {
		if(v.equals(btnSendChat)){
			String message=edMessage.getText().toString().trim();
			// Input is trimmed, so a whitespace-only message only shows a toast.
			if(message.length()==0) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_text_msg), Toast.LENGTH_SHORT).show();
			}
			else {
				// Text messages carry an empty image path.
				saveChat(message,"text","");
				edMessage.setText("");
			}
		}
		else if(v.equals(btnSendFile)){
			showImagePickDialog();
		}else if (v.equals(btnBack)) {
			// Clears the active-chat marker and hides the keyboard before this fragment is popped
			// off the back stack.
			UnityConstant.OneToOneChatter=-1;
			Methods.keyboardHide(mContext);
			FragmentTransaction afm = getActivity().getSupportFragmentManager().beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			afm.commit();
		}else if (v.equals(btnShowMore)) {
			// Shows the spinner, then builds the next older page off the UI thread; pos 0 means
			// the view does not jump to the bottom.
			progressBarLoadPM.setVisibility(View.VISIBLE);
			new Thread(){
				@Override
				public void run() {
					fetchMessageFromDatabase(0);
				}
			}.start();
		}
	}


	/**
	 * Opens a title-less dialog with camera, gallery and close options; the gallery and camera
	 * choices lead to onActivityResult with request codes 101 and 102.
	 */
	private void showImagePickDialog(){
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.custom);

		RelativeLayout lv_camera = (RelativeLayout)dialog. findViewById(R.id.lv_camera);
		RelativeLayout lv_gallery = (RelativeLayout)dialog. findViewById(R.id.lv_gallery);
		Button btnClose = (Button)dialog. findViewById(R.id.btnClose);

		lv_camera.setClickable(true);
		lv_gallery.setClickable(true);

		btnClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		lv_gallery.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 101 marks a gallery pick in onActivityResult.
				startActivityForResult(intent, 101);
			}
		});

		lv_camera.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The camera goes through checkAndroidVersion, so runtime permissions are checked
				// first where the platform needs them.
				checkAndroidVersion();
				dialog.cancel();
			}
		});

		dialog.show();
	}


	private void checkAndroidVersion() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// API 23 is where runtime permissions begin; older versions open the camera directly.
		if (currentapiVersion >= 23) {
			checkPermission();
		} else {
			getImageFromCamera();
		}
	}


	/**
	 * Acts only when some activity can handle the capture intent. If the target file cannot be
	 * created, the IOException is swallowed and the camera is not opened. Otherwise the camera
	 * writes the full-size photo to that file through a FileProvider content URI, under request
	 * code 102.
	 */
	private void getImageFromCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File

			}

			if (photoFile != null) {
				Uri photoURI = FileProvider.getUriForFile(getActivity(),
						"com.example.android.fileprovider",
						photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(takePictureIntent, 102);
			}
		}
	}


	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */);

		// Recorded so onActivityResult can find the photo, because the camera result carries no
		// path when EXTRA_OUTPUT is set.
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	// Check Android Marshmallow Permission
	private void checkPermission()
	{
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0 only when both
		// permissions are granted; a single denial gives -1.
		if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				+ ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
		{
			// Explain first if the user has already denied one of the permissions.
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					|| ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
			{
				showPermissionDialog();

			} else
			{
				// Results come back in onRequestPermissionsResult under
				// PERMISSIONS_MULTIPLE_REQUEST.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, PERMISSIONS_MULTIPLE_REQUEST);
			}
		} else
		{
			getImageFromCamera();
		}
	}

	/**
	 * Non-cancelable explanation dialog: "yes" requests both permissions again, "no" just closes
	 * it.
	 */
	private void showPermissionDialog()
	{
		new AlertDialog.Builder(getActivity()).setTitle("Permission")
				.setMessage("Please Grant Permissions to get Image")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA}, PERMISSIONS_MULTIPLE_REQUEST);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.show();
	}

	/**
	 * Shown when the rationale can no longer be shown after a denial, so the system no longer
	 * prompts. It sends the user to this app's settings page.
	 */
	private void showSettingPermissionDialog()
	{
		new AlertDialog.Builder(getActivity()).setTitle("Permission")
				.setMessage("You need to grant permission to use this feature")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Navigating user to app settings
						Intent i = new Intent();
						i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
						getActivity().startActivity(i);
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.show();
	}

	// Get the results:
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults)
	{
		switch (requestCode) {
			case PERMISSIONS_MULTIPLE_REQUEST:
				if (grantResults.length > 0) {
					// grantResults follows the order of the requested array: index 0 is storage,
					// index 1 is camera.
					boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					boolean writeExternalFile = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					if (cameraPermission && writeExternalFile) {

						getImageFromCamera();
					} else {
						// If the system still allows a rationale, explain and ask again; otherwise
						// point the user to settings.
						if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
								|| ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
							showPermissionDialog();
						} else
						{
							showSettingPermissionDialog();
						}
					}
				}
		}
	}

	/**
	 * On a worker thread, loads the conversation. If it has messages, listCurrentPos starts at the
	 * last index and the newest page is rendered with a scroll to the bottom. Otherwise the
	 * partner is saved as a chat friend. Either way polling is enabled afterwards.
	 */
	private void getDataFromDatabase(){
		new Thread(){
			//Fetching stored messages from database.........................................
			public void run() {
				mess=database.retrieveComplexNQ(senderId, receiverId, senderId);
				if(mess!=null && mess.size()>0){
					listCurrentPos=mess.size()-1;
					fetchMessageFromDatabase(1);
				}
				else{
					database.saveChatFriend(senderId, receiverId, userName, userImage);
					threadRun=true;
				}
				threadRun=true;
			};
		}.start();

	}

	/**
	 * Builds a page on the calling thread (a worker thread in both callers) and posts only the
	 * view insertion to the UI thread. pos 1 marks the first load: it scrolls to the bottom
	 * immediately and again after 1000 ms.
	 */
	private void fetchMessageFromDatabase(final int pos){
		if(mess!=null && mess.size()>0){
			// Page size is 20; this call also moves listCurrentPos back.
			final LinearLayout childViewLayout=setPreviousMessage(20);
			threadRun=true;
			final Activity activity = getActivity();
			// If the fragment is detached the page is dropped, though listCurrentPos has already
			// moved.
			if (activity == null) return;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(pos==1){
						Handler temp=new Handler();
						temp.postDelayed(new Runnable() {
							@Override
							public void run() {
								focusDownScroll();
							}
						}, 1000);
					}
					child.addView(childViewLayout, 1);
					if(pos==1)
						focusDownScroll();
					// A negative position means no older messages remain, so the show-more row is
					// hidden; otherwise its spinner stops and the row is shown again.
					if(listCurrentPos < 0){
						loadPreviousMessage.setVisibility(View.GONE);
					}
					else{	
						progressBarLoadPM.setVisibility(View.GONE);
						loadPreviousMessage.setVisibility(View.VISIBLE);//Show More
					}
				}
			});
		}
	}
	
	//Inject previous message when click on show more button...................................
	private LinearLayout setPreviousMessage(int messageCount){
		// Renders mess[j..listCurrentPos], where j = listCurrentPos - messageCount + 1, clamped to
		// 0. Example with 45 messages and a count of 20: rows 25..44 and then position 24; rows
		// 5..24 and then 4; j = -15 becomes 0, so rows 0..4, and the position ends at -16.
		LinearLayout previusMmessageLayoyt=new LinearLayout(mContext);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		previusMmessageLayoyt.setOrientation(1);
		previusMmessageLayoyt.setLayoutParams(linearParams);
		int j =  (listCurrentPos - messageCount+1);
		if(j < 0){
			j=0;
		}

		for (int i = j; i <= listCurrentPos; i++) {
			// Any message not sent by the current user is drawn as a received row.
			if(mess.get(i).getSenderId()!= senderId){
				previusMmessageLayoyt.addView(getReceiverRowView(mess.get(i)));
			}
			else
			{
				View rowView=getSenderRowView(mess.get(i).getMessage(),mess.get(i).getMode(), mess.get(i).getFile());
				TextView tv=(TextView)rowView.findViewById(R.id.tv_2time_test);
				ProgressBar prg=(ProgressBar)rowView.findViewById(R.id.progressBar1);
				tv.setTag(mess.get(i).getTimeInMillies());
				// Sender row status: cancelled shows "Failed" with no spinner; id 0 or not yet
				// delivered shows "Sending..." and is tracked; otherwise the stored time is shown
				// and the spinner is made invisible but keeps its space.
				if(mess.get(i).isCanceled()){
					tv.setText("Failed");
					prg.setVisibility(View.GONE);
				}
				else if(mess.get(i).getMessageId()==0 || !mess.get(i).isIdDeliverd()){
					rowView.setTag(mess.get(i).getTimeInMillies()+"@"+"text");
					viewSendingDelivered.add(rowView);
					tv.setText("Sending...");
				}
				else{
					tv.setText(mess.get(i).getTime());
					prg.setVisibility(View.INVISIBLE);
				}
				previusMmessageLayoyt.addView(rowView);
			}
		}
		listCurrentPos=listCurrentPos-messageCount;

		return previusMmessageLayoyt;
	}

	/**
	 * On a worker thread, builds the outgoing row and a Message_Info with id 0 and delivered
	 * false, stores it, then on the UI thread appends the row and starts the upload. For images,
	 * message holds the Base64 data and imgPath the local file, but the stored message text is
	 * empty.
	 */
	private void saveChat(final String message,final String mode,final String imgPath){
		new Thread(){
			@Override
			public void run() {
				final String timeInMillies=String.valueOf(System.currentTimeMillis());
				Calendar cal = Calendar.getInstance();
				String time;
				// Calendar.HOUR runs 0 to 11, so 0 is shown as 12. For example 00:05 becomes
				// "12:05 AM", and 13:07 has HOUR 1 and becomes "1:07 PM".
				if(cal.get(Calendar.HOUR) ==0 ){
					time="12:" +pad(cal.get(Calendar.MINUTE))+ " " + ((cal.get(Calendar.AM_PM)==0)?"AM":"PM");
				}
				else{
					time=(cal.get(Calendar.HOUR))+ ":" +pad(cal.get(Calendar.MINUTE))+ " " + ((cal.get(Calendar.AM_PM)==0)?"AM":"PM");
				}
				
				// The row is inflated off the UI thread and attached to the screen only in the
				// runOnUiThread block below.
				final View view=getSenderRowView(message,mode, imgPath);
				TextView tv=(TextView)view.findViewById(R.id.tv_2time_test);
				// The millisecond tag on the time label identifies this message for later status
				// updates.
				tv.setTag(timeInMillies);

				Message_Info mInfo = new Message_Info();
				mInfo.setSenderId(senderId);
				mInfo.setIdCurrentUser(senderId);
				mInfo.setReciverId(receiverId);
				if (mode.equals("text"))
				{
					mInfo.setMessage(message);
				}
				else
				{
					mInfo.setMessage("");
				}
				mInfo.setMode(mode);
				mInfo.setFile(imgPath);
				mInfo.setTime(time);
				mInfo.setTimeInMillies(timeInMillies);
				mInfo.setMessageId(0);
				mInfo.setIdDeliverd(false);
				// Stored in Date.toString format.
				mInfo.setDate(""+cal.getTime());

				database.chatMessage(mInfo);
				if (!mode.equals("text"))
				{
					// Image data is also written to image.txt in internal storage.
					writeImageInTOFile(message);
				}
				final String time2 = time;
				final Activity activity = getActivity();
				if (activity == null) return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						child.addView(view);
						if (mode.equals("text"))
						{
							// Text uploads send no image data. Image uploads send an empty
							// message, the Base64 data and a fixed file name. The empty message
							// matches the text saved above, which later serves as a key for the
							// delivery update.
							setChatOnWeb(senderId,receiverId,message, "Text", "android", view, timeInMillies, time2,"","");
						}
						else
						{
							setChatOnWeb(senderId,receiverId,"", "Image", "android", view, timeInMillies, time2,message,"unity_better.jpeg");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * On a worker thread, posts six form fields to the send endpoint. A non-null result means
	 * success: the conversation summary is updated ("Image File" for images) and the row is marked
	 * delivered with the server's message id, matched by message, sender, receiver and millis. A
	 * null result marks the row and the stored message as failed.
	 */
	private void setChatOnWeb(final int senderid, final int recieverid,final String message,final String mode, final String source,final View view,final String timeInMillis,final String timeText,final String imageBase64,final String filePath){
		new Thread(){
			@Override
			public void run() {
				Logger.e("Image Base 64:-  "+imageBase64);

				// focusDownScroll posts to the UI thread itself, so calling it from this worker
				// thread is allowed.
				focusDownScroll();
				final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("SenderID", String.valueOf(senderid)));
				pairs.add(new BasicNameValuePair("ReceiverID", String.valueOf(recieverid)));
					pairs.add(new BasicNameValuePair("Message", message));
					pairs.add(new BasicNameValuePair("Mode", mode));
					pairs.add(new BasicNameValuePair("Base64String", imageBase64));
					pairs.add(new BasicNameValuePair("Filename", filePath));
				
				Message_Info mInfo=networkCall.sendRequest(pairs,"https://admin.chatapp.example//AppDev/UService.asmx/SendChat",view,timeText); 
				//Update delivery state if send sucessfull...............
				if(mInfo!=null){
					if (mode.equalsIgnoreCase("text")) {
						// The conversation summary is keyed with receiverId first and senderId
						// second, the same order updateLastMessageTime uses.
						database.updateConversationBean(receiverId, senderId, message, timeText, timeInMillis);
					}
					else{
						database.updateConversationBean(receiverId, senderId, "Image File", timeText, timeInMillis);
					}
					database.updateMessageidDeliverState(message,senderid, recieverid, mInfo.getMessageId(), true,timeInMillis);
				}
				else{
					 // The failure label is updated only while the fragment is attached; the
					 // database is marked failed either way.
					 final Activity activity = getActivity();
					 if (activity != null) activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
							 ((TextView)view.findViewById(R.id.tv_2time_test)).setText("Failed");
							 ((ProgressBar)view.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
                         }
                     });

					database.updateMessageidFailedState(message,senderid, recieverid,true,timeInMillis );
				}
			}
		}.start();
	}


	/**
	 * Stops polling when the view goes away, so no timer task runs against a destroyed view
	 * hierarchy.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(recieverTimer!=null){
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer=null;
		}
	}

	/**
	 * Replaces any existing timer and schedules polling with DELAY and PERIOD. Each tick starts
	 * its own thread in getChatFromWeb, so a slow request does not hold up the next tick.
	 */
	private void startThread() {
		try {
			if(recieverTimer!=null){
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer=null;
			}
			recieverTimer=new Timer();
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (threadRun) {

						// The IDs are swapped on purpose: the partner is passed as SenderID and
						// the current user as ReceiverID, which asks for messages sent to this
						// user.
						getChatFromWeb(String.valueOf(receiverId), String.valueOf(senderId), "normal");
					}
				}
			}, DELAY, PERIOD);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enables polling (an opened image may have stopped it), clears this chat's push count,
	 * broadcasts "total_chat_count" and reports the user online ("1"); onPause reports "0".
	 */
	@Override
	public void onResume() {
		super.onResume();
		threadRun = true;
		database.resetNoOfPushMess(senderId,receiverId);
		Intent intent=new Intent();
		intent.setAction("total_chat_count");
		mContext.sendBroadcast(intent);
		new SetUserOnlineStatusAsync().execute(String.valueOf(myPreference.getUserId()),"1");
	}


	@Override
	public void onPause() {
		super.onPause();
		new SetUserOnlineStatusAsync().execute(String.valueOf(myPreference.getUserId()),"0");
	}

	/**
	 * Zero-pads minutes: 5 becomes "05", 12 stays "12".
	 */
	private String pad(final int input)
	{
		if (input < 10)return "0" +input;
		return input +"";
	}

	/**
	 * Text mode (case-insensitive) gives a plain bubble. Any other mode gives an image row with an
	 * 80x80 thumbnail from the local path; tapping its label opens ShowImageActivity with that
	 * path.
	 */
	private View getSenderRowView(final String message, final String mode, final String imagePath){
		if (mode.equalsIgnoreCase("text")) {
			View viewsender=mInflater.inflate(R.layout.chat_list_view_sender,null,false);
			TextView tv=(TextView)viewsender.findViewById(R.id.tv_sender);
			tv.setText(message);
			return viewsender;
		}
		else {
			View viewsender=mInflater.inflate(R.layout.chat_list_view_sender_image,null,false);
			TextView tv=(TextView)viewsender.findViewById(R.id.tv_View);
			tv.setTag(imagePath);
			final ImageView uerImage=(ImageView) viewsender.findViewById(R.id.imageView);
			imageLoader.DisplayBanner(imagePath, uerImage, 80, 80);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(mContext,ShowImageActivity.class);
					i.putExtra("fromWhere", "chat_sender");
					i.putExtra("localPath", v.getTag().toString());
					startActivity(i);
				}
			});
			return viewsender;
		}
	}

	/**
	 * On a worker thread, fetches new messages and stores each one. If any arrived, the last item
	 * in the list updates the conversation summary, using its text or "<mode> File" and its date,
	 * and the view scrolls down.
	 */
	private void getChatFromWeb(final String senderid,final String recieverid,final String type){
		new Thread() {
			@Override
			public void run() {
				final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("SenderID", senderid));
				pairs.add(new BasicNameValuePair("ReceiverID", recieverid));
				MessageR message = null;
				message = networkCall.receiveRequest(pairs,"http://admin.chatapp.example//AppDev/UService.asmx/ReceiveChat");
				if (message != null) {
					java.util.List<Message_Info> chatObj = message.getMessageT();
					// Rows are not added to the screen here; setRecievedMessage is the method that
					// appends received rows.
					for (int i = 0; i < chatObj.size(); i++) {
						database.chatMessage(chatObj.get(i));
					}
					if (chatObj.size() > 0) {
						long timeInMillis = System.currentTimeMillis();
						if (chatObj.get(chatObj.size() - 1).getMode().equalsIgnoreCase("Text")) {
							updateLastMessageTime(chatObj.get(chatObj.size()-1).getMessage(),chatObj.get(chatObj.size()-1).getDate(),timeInMillis);
						}
						else {
							updateLastMessageTime(chatObj.get(chatObj.size()-1).getMode() + " File", chatObj.get(chatObj.size() - 1).getDate(), timeInMillis);
						}
						focusDownScroll();
					}
				}

			}
		}.start();
	}


	/**
	 * Posts one UI task per message, each appending a received row and scrolling. getActivity()
	 * must be non-null when this runs.
	 */
	public synchronized void setRecievedMessage(final MessageR message){	
		for(int i=0;i<message.getMessageT().size();i++){
			final Message_Info messageInfo =message.getMessageT().get(i);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					child.addView(getReceiverRowView(messageInfo));
					focusDownScroll();
				}
			});
		}
	}

	/**
	 * Can be called from any thread. If the fragment is detached, getActivity() returns null and
	 * the resulting exception is caught and printed.
	 */
	public void focusDownScroll(){
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tempScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private View getReceiverRowView(Message_Info message_Info){
		if (message_Info.getMode().equalsIgnoreCase("Text")) {
			View viewChat=mInflater.inflate(R.layout.chat_list_view_receiver,null,false);
			TextView tvText=(TextView)viewChat.findViewById(R.id.tv_receiver);
			TextView tvTime=(TextView)viewChat.findViewById(R.id.tv_2time_test);
			ImageView uerImage=(ImageView) viewChat.findViewById(R.id.imageView);
			uerImage.setVisibility(View.GONE);
			tvText.setText(message_Info.getMessage());
			// Only the second space-separated token of the time is shown; a value with no space
			// leaves the label empty.
			String[] timeString=message_Info.getTime().split(" ");
			if(timeString.length>1)
				tvTime.setText(message_Info.getTime().split(" ")[1]);
			return viewChat;
		}
		else {
			View viewChat=mInflater.inflate(R.layout.chat_list_view_receiver_image,null,false);
			TextView tvTime=(TextView)viewChat.findViewById(R.id.tv_2time_test);
			ImageView uerImage=(ImageView) viewChat.findViewById(R.id.imageView);
			TextView tvView=(TextView)viewChat.findViewById(R.id.tv_View);
			View tvSender=viewChat.findViewById(R.id.tvSenderName);
			tvSender.setVisibility(View.GONE);
			imageLoader.DisplayBanner(message_Info.getThumnail(), uerImage, 100, 100);
			if(message_Info.getTime().split(" ").length>1)
			{
				tvTime.setText(message_Info.getTime().split(" ")[1]);
			}
			// Packs remote file, local file and message id into one tag separated by "@#"; the
			// click handler splits it back into three extras.
			tvView.setTag(message_Info.getFile()+"@#"+message_Info.getLocalFile()+"@#"+message_Info.getMessageId());
			tvView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Polling stops while the image viewer is open; onResume turns it back on.
					threadRun=false;
					String[] tag=v.getTag().toString().split("@#");
					Intent i=new Intent(mContext,ShowImageActivity.class);
					i.putExtra("fromWhere", "chat");
					i.putExtra("Urlpath", tag[0]);
					i.putExtra("localPath", tag[1]);
					i.putExtra("senderId", senderId);
					i.putExtra("receiverId", receiverId);
					i.putExtra("msgId",tag[2]);
					startActivity(i);                                        

				}
			});
			return viewChat;
		}
	}

	/**
	 * Stores the receipt time in milliseconds as a string, keyed receiverId then senderId.
	 */
	private void updateLastMessageTime(String mess,String time,long ms) {
		database.updateConversationBean(receiverId, senderId, mess, time, ""+ms);
	}

	/** Handles images picked from the gallery or taken with the camera. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				try {
					// getPath gives null when the provider returns no row.
					String selectedImagePath = getPath(data.getData());
					if (selectedImagePath != null) {
						saveChat(setImageWithFilter(selectedImagePath, true), "Image", selectedImagePath);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Image failed to load", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == 102) {

				try {
					selectedImagePath = currentPhotoPath;
					saveChat(setImageWithFilter(selectedImagePath, false), "Image", selectedImagePath);

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(mContext, "Image failed to load", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Encodes the scaled and rotated bitmap as JPEG at quality 100. Base64.DEFAULT inserts line
	 * breaks into the output.
	 */
	public String setImageWithFilter(String selectedImagePath, boolean isFrmGallary) {
		String encodedImage = "";
		Bitmap myBitmap = setImageCrop(selectedImagePath, isFrmGallary);

		ByteArrayOutputStream bYtE = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bYtE);
		byte[] byteArray = bYtE.toByteArray();
		encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
	 * size. Example: 3024x4032 gives min(4, 4) = 4, so about 756x1008. Sources smaller than
	 * 720x960 give 0, which BitmapFactory treats as 1.
	 */
	private Bitmap setImageCrop(String selectedImagePath, boolean isFrmGallary) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImagePath, options);
		final int REQUIRED_SIZE_WIDTH = 720;
		final int REQUIRED_SIZE_HEIGHT = 960;
		// Recalculate inSampleSize
		options.inSampleSize = Math.min(options.outWidth/REQUIRED_SIZE_WIDTH, options.outHeight/REQUIRED_SIZE_HEIGHT);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);
		Bitmap resizeBitmap;

		ExifInterface exif = null;
		int orientation = 0;
		try {
			exif = new ExifInterface(selectedImagePath);
			// A missing orientation tag makes Integer.valueOf throw; the exception is caught and
			// orientation stays 0, so no rotation is applied.
			orientation = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		if (orientation == ExifInterface.ORIENTATION_NORMAL) {
			matrix.postRotate(0);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.postRotate(90);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			matrix.postRotate(270);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			matrix.postRotate(180);
		}
		// Applies the EXIF rotation with filtering; for 90 and 270 the width and height swap.
		resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);
		// Camera photos are also rewritten to their file at quality 50; gallery files are left
		// untouched.
		if (isFrmGallary) {
			return resizeBitmap;
		} else {
			savebitmap(resizeBitmap, selectedImagePath);
			return resizeBitmap;
		}
	}

	/**
	 * Replaces the file at the given path with a JPEG at quality 50 and logs the new size in KB.
	 */
	private void savebitmap(Bitmap bitmap, String selectedImagePath) {
		try {
			File file = new File(selectedImagePath);
			if (file.isFile()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(new File(selectedImagePath));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			} finally {
				out.close();
			}
			Log.e("Bitmap Size","Bitmap Size"+(new File(selectedImagePath).length() / 1024)+"KB");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Reads the MediaStore DATA column of the first row. It returns null when the query gives no
	 * cursor or no rows, and the cursor is closed in finally.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
		String result = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					result = cursor.getString(column_index);
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Stores one string in image.txt in internal storage. An existing file is deleted and
	 * recreated before the append, so the file holds only the latest value.
	 */
	private void writeImageInTOFile(String editTextString)
	{
		String filePath = mContext.getFilesDir()+"/image.txt";
		try {

			File newFile = new File(filePath);
			if(newFile.isFile())
			{
				newFile.delete();
				newFile.createNewFile();
			}
			FileWriter writer = new FileWriter(newFile, true);
			writer.write(editTextString);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

}
