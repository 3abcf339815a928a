/*
 * Runs one group's chat screen: message rows are stacked in a vertical layout inside a code-built
 * scroll view, older history is paged in from the local database 30 rows at a time, and new text
 * or photos are stored locally and then posted to a web service on background threads. A timer
 * polls the service every 3 seconds for messages newer than lastMessageId, but only after the
 * first database load sets threadRun and only while no earlier poll thread is alive. Photos go
 * through the pick dialog and onActivityResult, are decoded, rotated and Base64-encoded, then
 * follow the same saveChat to setChatOnWeb path as text. lastMessageId, mess, listCurrentPos and
 * threadRun are shared between the UI thread, worker threads and the timer thread.
 */
package dalnenor.unity_better.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.ShowImageActivity;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GroupMessage_Info;
import dalnenor.unity_better.chat.NetworkCall;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupChatFragment extends Fragment implements OnClickListener {

	private Context context;
	private DatabaseHelper database;
	private EditText edMessage;
	private TextView btnSendChat, tvTitle;
	private Calendar cal;
	private ScrollView tempScroll;
	/**
	 * Drives the polling; it is cancelled in onDestroyView and before a new one is created in
	 * startThread, so one fragment never runs two timers.
	 */
	private Timer recieverTimer;
	/**
	 * Milliseconds between poll ticks; DELAY of 0 makes the first tick fire at once, though it
	 * does nothing until threadRun is true.
	 */
	private final int PERIOD = 3000;
	private final int DELAY = 0;
	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private final LinkedList<View> viewSendingDelivered = new LinkedList<View>();
	/**
	 * Index 0 always holds the load-previous header, history pages are inserted at index 1 so each
	 * older page lands above the newer one, and new rows are appended at the end.
	 */
	private LinearLayout child;
	private TextView btnInfo;
	private NetworkCall networkCall;
	private ImageView btnBack;
	/**
	 * lastMessageId is the highest server message id known here and is sent as
	 * LastReceivedMessageID; it starts from the argument, then is replaced from the database, and
	 * only grows after sends and polls.
	 */
	private int senderId, receiverId, lastMessageId = 0;
	private Button btnSendFile, btnShowMore;
	private String userName;
	/**
	 * Gate for the poll timer: false until the first database load finishes, and set back to false
	 * when a received image is opened.
	 */
	private boolean threadRun;
	/**
	 * The timer skips a tick while this thread is alive, so the single timer thread never starts
	 * overlapping poll requests.
	 */
	private Thread pollThread;
	private ImageLoader2 imageLoader;
	private LayoutInflater mInflater;
	private String selectedImagePath;
	/**
	 * Whole stored history for this group; the code treats its last element as the newest message.
	 */
	private List<GroupMessage_Info> mess;
	private ProgressBar pbLoadChat, progressBarLoadPM;
	private RelativeLayout loadPreviousMessage, parentLayout;
	private boolean showLoading = true;
	/**
	 * Index in mess of the newest message not yet shown; each page lowers it by noOfMessage, and a
	 * negative value means everything is shown.
	 */
	private int listCurrentPos;
	private final int noOfMessage = 30;
	/**
	 * Camera photos are written here; the path is built once from the external storage root.
	 */
	private final String capture_dir = Environment
			.getExternalStorageDirectory().toString() + "/Unity App/Media/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Builds the screen, reads the fragment's arguments and starts loading and polling.
		View rootView = inflater
				.inflate(R.layout.chat_activity, container, false);
		((UnityTabActivity) requireActivity()).hideShowTabBar(false);

		context = rootView.getContext();

		btnSendChat = (TextView) rootView.findViewById(R.id.buttonSendMessage);
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnSendFile = (Button) rootView.findViewById(R.id.sendFile);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		edMessage = (EditText) rootView.findViewById(R.id.editMessage);
		btnInfo = (TextView) rootView.findViewById(R.id.tvbtnDone);
		parentLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
		pbLoadChat = (ProgressBar) rootView.findViewById(R.id.pb_load_chat);
		database = new DatabaseHelper(context);
		networkCall = new NetworkCall(this);

		cal = Calendar.getInstance();
		// The fragment must carry arguments; any of these int keys that is missing reads as 0 from
		// the Bundle.
		senderId = getArguments().getInt("senderId");
		receiverId = getArguments().getInt("receiverId");
		userName = getArguments().getString("name");
		lastMessageId = getArguments().getInt("lastMessageId");
		imageLoader = new ImageLoader2(context);

		mInflater = inflater;
		// Inflated without a parent so it can be added as the first row of child; it stays hidden
		// until a page of history leaves older messages to show.
		loadPreviousMessage = (RelativeLayout) mInflater.inflate(
				R.layout.load_previous_message, null, false);
		btnShowMore = (Button) loadPreviousMessage.findViewById(R.id.loadPM);
		progressBarLoadPM = (ProgressBar) loadPreviousMessage
				.findViewById(R.id.loadPMpro);
		tvTitle.setText(userName);
		btnInfo.setVisibility(View.VISIBLE);
		btnInfo.setText("Info");

		// The scroll view and its vertical layout are created in code and added to the layout's
		// top container; every message row goes into child.
		tempScroll = new ScrollView(context);
		tempScroll.setVerticalScrollBarEnabled(false);
		tempScroll.setVerticalFadingEdgeEnabled(false);
		tempScroll.setSmoothScrollingEnabled(true);

		child = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		tempScroll.setLayoutParams(params);
		child.setOrientation(LinearLayout.VERTICAL);
		child.setLayoutParams(params);

		tempScroll.addView(child);
		parentLayout.addView(tempScroll);

		child.addView(loadPreviousMessage);
		loadPreviousMessage.setVisibility(View.GONE);
		btnShowMore.setOnClickListener(this);

		btnSendChat.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSendFile.setOnClickListener(this);
		btnInfo.setOnClickListener(this);

		// The database load runs on its own thread while the timer starts right away; early ticks
		// are skipped because threadRun is still false.
		getDataFromDatabase();
		startThread();
		// Records which group is open; the back button sets it back to -1.
		UnityConstant.GroupChatter = receiverId;
		pbLoadChat.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing the clicked view with each stored button.
		if (v.equals(btnSendChat)) {
			// After trimming, three escaped character sequences are replaced with a straight
			// apostrophe or straight double quotes before the text is checked and sent.
			String message = edMessage.getText().toString().trim()
					.replaceAll("\u00e2\u0080\u0099", "'").replaceAll("\u00e2\u0080\u009d", "\"")
					.replaceAll("\u00e2\u0080\u009c", "\"");
			// Text that is empty after trimming is only answered with a toast; nothing is stored
			// or sent.
			if (message.length() == 0) {
				Toast.makeText(context,
						getResources().getString(R.string.empty_text_msg),
						Toast.LENGTH_SHORT).show();
			} else {
				// The input is cleared at once; storing and sending continue on a worker thread.
				saveChat(message, "text", "");
				edMessage.setText("");
			}

		} else if (v.equals(btnSendFile)) {
			showImagePickDialog();
		} else if (v.equals(btnBack)) {
			// Clears the open-group marker before leaving so this group no longer counts as the
			// one on screen.
			UnityConstant.GroupChatter = -1;
			Methods.keyboardHide(context);
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			transaction.commit();
		} else if (v.equals(btnInfo)) {
			Methods.keyboardHide(context);
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// Opens the group edit screen with this group's id and name and the isAdmin flag from
			// this fragment's own arguments; the back stack entry brings the user back here.
			EditgroupFragment topicFragment = new EditgroupFragment();
			Bundle args = new Bundle();
			args.putInt("senderId", senderId);
			args.putInt("grpId", receiverId);
			args.putString("grpName", userName);
			args.putBoolean("isAdmin", getArguments().getBoolean("isAdmin"));
			topicFragment.setArguments(args);
			transaction.replace(android.R.id.tabcontent, topicFragment,
					"EditgroupFragment");
			transaction.addToBackStack("GroupChatFragment");
			transaction.commit();
		} else if (v.equals(btnShowMore)) {
			// The next page of older messages is built on a worker thread; passing 0 leaves the
			// scroll position alone.
			progressBarLoadPM.setVisibility(View.VISIBLE);
			new Thread() {
				@Override
				public void run() {
					fetchMessageFromDatabase(0);
				}
			}.start();
		}
	}

	/**
	 * Shows a dialog offering camera or gallery; request code 101 is gallery and 102 is camera,
	 * both handled in onActivityResult.
	 */
	private void showImagePickDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.custom);
		RelativeLayout lv_Camera = (RelativeLayout) dialog
				.findViewById(R.id.lv_camera);
		RelativeLayout lv_Gallery = (RelativeLayout) dialog
				.findViewById(R.id.lv_gallery);
		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		lv_Camera.setClickable(true);
		lv_Gallery.setClickable(true);

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		lv_Gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent galleryintent = new Intent();
				galleryintent.setType("image/*");
				galleryintent.setAction(Intent.ACTION_GET_CONTENT);
				// The chosen image comes back as a content URI in the result data, which getPath
				// turns into a file path.
				startActivityForResult(galleryintent, 101);
			}
		});
		lv_Camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The target path is fixed before the camera starts and kept in selectedImagePath,
				// because the result handler reads the photo from this file rather than from the
				// returned intent.
				selectedImagePath = capture_dir + System.currentTimeMillis()
						+ ".jpg";
				// Creates the capture directory if needed so the camera app has somewhere to
				// write.
				new File(capture_dir).mkdirs();
				Intent camintent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// A content URI from the app's FileProvider; a file:// URI throws when sent to the camera app.
				camintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(context,
								"dalnenor.unity_better.provider",
								new File(selectedImagePath)));
				// Lets the receiving camera app read and write the content URI passed as the
				// output target.
				camintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					camintent.putExtra("return-data", true);
					startActivityForResult(camintent, 102);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		dialog.show();
	}

	/**
	 * Loads stored history on a worker thread; when there is any, polling resumes from the last
	 * stored id and the first page is shown scrolled to the bottom.
	 */
	private void getDataFromDatabase() {
		pbLoadChat.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				mess = database.retrieveGroupComplexNQ(senderId, receiverId);
				if (mess != null && mess.size() > 0) {
					lastMessageId = mess.get(mess.size() - 1).getMessageId();
					listCurrentPos = mess.size() - 1;
					fetchMessageFromDatabase(1);
				} else {
					threadRun = true;
				}
				// Whether or not history exists, polling is enabled once the load is done.
				threadRun = true;
			}
		}.start();
	}

	/**
	 * Builds one page of rows off the UI thread, then inserts it on the UI thread; pos 1 marks the
	 * first load and scrolls to the bottom.
	 */
	private void fetchMessageFromDatabase(final int pos) {
		if (mess != null && mess.size() > 0) {
			// With 75 stored messages and listCurrentPos 74, pages cover indexes 45–74, then
			// 15–44, then 0–14, after which listCurrentPos is -16 and the header is hidden.
			final LinearLayout childViewLayout = setPreviousMessage(noOfMessage);
			threadRun = true;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pos == 1) {
						// On the first load a second scroll to the bottom is posted one second
						// later, in addition to the immediate one below.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								focusDownScroll();
							}
						}, 1000);
					}
					// Index 1 puts the page just under the header and above every row already
					// shown.
					child.addView(childViewLayout, 1);
					if (listCurrentPos < 0) {
						loadPreviousMessage.setVisibility(View.GONE);
					} else {
						progressBarLoadPM.setVisibility(View.GONE);
						loadPreviousMessage.setVisibility(View.VISIBLE);
					}
				}
			});
			if (pos == 1) {
				focusDownScroll();
			}
		}
	}

	/**
	 * Builds rows for up to count messages ending at listCurrentPos, oldest first; own messages
	 * get a status line, others a plain received row.
	 */
	private LinearLayout setPreviousMessage(int count) {
		LinearLayout childViewLayout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		childViewLayout.setOrientation(LinearLayout.VERTICAL);
		childViewLayout.setLayoutParams(params);
		// startIndex is clamped to 0, so the last page can hold fewer than count rows.
		int startIndex = listCurrentPos - (count - 1);
		if (startIndex < 0) {
			startIndex = 0;
		}
		for (int i = startIndex; i <= listCurrentPos; i++) {
			View vi;
			// Ownership is decided by comparing the stored sender id with this user's id.
			if (mess.get(i).getSenderId() != senderId) {
				vi = getReceiverRowView(mess.get(i));
				childViewLayout.addView(vi);
			} else {
				vi = getSenderRowView(mess.get(i));
				TextView tv2 = (TextView) vi.findViewById(R.id.tv_2time_test);
				ProgressBar pb = (ProgressBar) vi
						.findViewById(R.id.progressBar1);
				// The status TextView is tagged with the message's send time.
				tv2.setTag(mess.get(i).getTimeInMillies());
				if (mess.get(i).isCanceled()) {
					tv2.setText("Failed");
					pb.setVisibility(View.GONE);
				} else {
					// A message counts as delivered only with a non-zero server id and the
					// delivered flag; anything else shows "Sending..." and is queued in
					// viewSendingDelivered.
					if (mess.get(i).getMessageId() != 0
							&& mess.get(i).isIdDeliverd()) {
						tv2.setText(mess.get(i).getTime());
						pb.setVisibility(View.INVISIBLE);
					} else {
						vi.setTag(mess.get(i).getTimeInMillies() + "@text");
						viewSendingDelivered.add(vi);
						tv2.setText("Sending...");
					}
				}
				childViewLayout.addView(vi);
			}
		}
		// Lowered by the full count even when the page was clamped, which is what drives
		// listCurrentPos negative at the start of the list.
		listCurrentPos = listCurrentPos - count;
		return childViewLayout;
	}

	/**
	 * Stores a new outgoing message locally, shows its row and starts the upload; for images,
	 * message holds the Base64 data and imgPath the local file.
	 */
	private void saveChat(final String message, final String mode,
			final String imgPath) {
		new Thread() {
			@Override
			public void run() {
				long timeInMillies = System.currentTimeMillis();
				String timeInString;
				cal = Calendar.getInstance();
				// Calendar.HOUR is 0 at noon and midnight, so it is shown as 12: 00:05 in the
				// afternoon gives "12:05 PM", and 15:07 gives "3:07 PM".
				if (cal.get(Calendar.HOUR) == 0) {
					timeInString = "12:". concat(pad(cal.get(Calendar.MINUTE))
							.concat(" ")
							.concat(cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM"));
				} else {
					timeInString = String.valueOf(cal
							.get(Calendar.HOUR))
							.concat(":")
							.concat(pad(cal.get(Calendar.MINUTE)).concat(" ")
									.concat(cal.get(Calendar.AM_PM) == 0 ? "AM"
											: "PM"));
				}
				GroupMessage_Info messageInfo = new GroupMessage_Info();
				messageInfo.setSenderId(senderId);
				messageInfo.setLoginUserId(senderId);
				messageInfo.setGrpId(receiverId);
				if (mode.equals("text")) {
					messageInfo.setMessage(message);
				} else {
					// Image messages are stored with empty text; the picture is kept only as the
					// file path.
					messageInfo.setMessage("");
				}
				messageInfo.setMode(mode);
				messageInfo.setFile(imgPath);
				messageInfo.setTime(timeInString);
				messageInfo.setTimeInMillies(String.valueOf(timeInMillies));
				// Message id 0 and delivered false mark the row as pending until setChatOnWeb
				// records the server's answer.
				messageInfo.setMessageId(0);
				messageInfo.setIdDeliverd(false);
				messageInfo.setDate("" + cal.getTime());
				final View view = getSenderRowView(messageInfo);
				TextView tv2 = (TextView) view.findViewById(R.id.tv_2time_test);
				// The send time in milliseconds tags the status text so the row can be matched to
				// its message.
				tv2.setTag(timeInMillies);
				// The database insert runs before the row is shown and before the upload starts.
				database.groupChatMessage(messageInfo);

				final String time = timeInString;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						child.addView(view);
						// Local mode is "text" or "Image", while the service receives "Text" or
						// "Image"; image uploads send empty text and a fixed file name.
						if (mode.equals("text")) {
							setChatOnWeb(senderId, receiverId, message, "Text",
									"android", view, String.valueOf(timeInMillies),
									time, "", "");
						} else {
							setChatOnWeb(senderId, receiverId, "", "Image",
									"android", view, String.valueOf(timeInMillies),
									time, message, "unity_better.jpeg");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Posts one message to the service on a worker thread and records the result both on the row
	 * and in the database.
	 */
	private void setChatOnWeb(final int senderid, final int recieverid,
			final String message, final String mode, final String platform,
			final View view, final String timeMillis, final String displayTime,
			final String imageBase64, final String filePath) {
		new Thread() {
			public void run() {
				Logger.e("Image Base 64:-  " + imageBase64);
				// focusDownScroll posts its work to the UI thread, so it can be called here on a
				// worker thread.
				focusDownScroll();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("UserID", String
						.valueOf(senderid)));
				pairs.add(new BasicNameValuePair("GroupID", String
						.valueOf(recieverid)));
				pairs.add(new BasicNameValuePair("Message", message));
				pairs.add(new BasicNameValuePair("Mode", mode));
				pairs.add(new BasicNameValuePair("Base64String", imageBase64));
				pairs.add(new BasicNameValuePair("Filename", filePath));
				// The row view and display time are passed to the network call along with the form
				// fields.
				GroupMessage_Info info = networkCall.sendGroupFrgChat(pairs,
						"https://admin.groupchat.example//AppDev/UService.asmx/SendGroupMessage", view,
						displayTime);
				// A null result is treated as a failed send.
				if (info != null) {
					if (mode.equalsIgnoreCase("text")) {
						updateLastMessageTime("Me : " + message, displayTime,
								Long.valueOf(timeMillis), info.getMessageId());
					} else {
						updateLastMessageTime("Me : Image File", displayTime,
								Long.valueOf(timeMillis), info.getMessageId());
					}
					// Keeps the larger of the current id and the server's new id, so the next poll
					// asks only for ids above it.
					lastMessageId = (lastMessageId > info.getMessageId()) ? lastMessageId
							: info.getMessageId();
					// The stored row is found by text, both ids and send time, then marked
					// delivered with the server id.
					database.updateGrpMessageidDeliverState(message, senderid,
							recieverid, info.getMessageId(), true, timeMillis);
				} else {
					// The row update is posted to the view because this code runs on a worker
					// thread.
					view.post(new Runnable() {
						@Override
						public void run() {
							TextView tx = (TextView) view
									.findViewById(R.id.tv_2time_test);
							tx.setText("Failed");
							ProgressBar pb = (ProgressBar) view
									.findViewById(R.id.progressBar1);
							pb.setVisibility(View.GONE);
						}
					});
					// The failed flag is stored under the same text, ids and send time used for
					// the delivered update.
					database.updateGroupMessageidFailedState(message, senderid,
							recieverid, true, timeMillis);
				}
			}
		}.start();
	}

	@Override
	public void onDestroyView() {
		// Stopping the timer ends future polls once the view is gone; a poll thread that has
		// already started keeps running.
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
		super.onDestroyView();
	}

	/**
	 * Clears this group's pushed-message count, broadcasts "total_chat_count" so listeners can
	 * refresh totals, then replaces any existing poll timer.
	 */
	private void startThread() {
		try {
			database.resetGroupPushMess(senderId, receiverId);

			Intent intent = new Intent();
			intent.setAction("total_chat_count");
			getActivity().sendBroadcast(intent);
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			// polls the server for new group messages
			recieverTimer = new Timer();
			// Runs with fixed delay on the timer's single thread; a tick polls only when threadRun
			// is true and the previous poll thread has finished.
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (threadRun && (pollThread == null || !pollThread.isAlive())) {
						getChatFromWeb(String.valueOf(senderId),
								String.valueOf(receiverId), "normal");
					}
				}
			}, DELAY, PERIOD);
		} catch (Exception e) {
			// If setup throws, the loading bar is hidden once through the showLoading flag.
			requireActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (showLoading) {
						pbLoadChat.setVisibility(View.GONE);
						showLoading = false;
					}
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * Inflates a text or image row for the user's own message; delivered messages hide the
	 * progress bar and show the part of the time string after the first space.
	 */
	private View getSenderRowView(final GroupMessage_Info item) {
		View retval;
		if (item.getMode().equalsIgnoreCase("text")) {
			retval = mInflater.inflate(R.layout.chat_list_view_sender, null,
					false);
			TextView tv = (TextView) retval.findViewById(R.id.tv_sender);
			tv.setText(item.getMessage());
			if (item.isIdDeliverd()) {
				ProgressBar pv = (ProgressBar) retval
						.findViewById(R.id.progressBar1);
				pv.setVisibility(View.GONE);
				TextView tv2 = (TextView) retval
						.findViewById(R.id.tv_2time_test);
				// The status text changes only when the time string contains a space.
				if (item.getTime().split(" ").length > 1) {
					tv2.setText(item.getTime().split(" ")[1]);
				}
			}
		} else {
			retval = mInflater.inflate(R.layout.chat_list_view_sender_image,
					null, false);
			TextView tvView = (TextView) retval.findViewById(R.id.tv_View);
			// The local file path is kept as the tag so the tap handler can pass it to the image
			// screen.
			tvView.setTag(item.getFile());

			ImageView imageView = (ImageView) retval
					.findViewById(R.id.imageView);
			imageLoader.DisplayBanner(item.getFile(), imageView, 80, 80);
			tvView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShowImageActivity.class);
					intent.putExtra("fromWhere", "chat_sender");
					intent.putExtra("localPath", v.getTag().toString());
					startActivity(intent);
				}
			});
			if (item.isIdDeliverd()) {
				ProgressBar pv = (ProgressBar) retval
						.findViewById(R.id.progressBar1);
				pv.setVisibility(View.GONE);
				TextView tv2 = (TextView) retval
						.findViewById(R.id.tv_2time_test);
				if (item.getTime().split(" ").length > 1) {
					tv2.setText(item.getTime().split(" ")[1]);
				}
			}
		}
		return retval;
	}

	/**
	 * Asks the service for messages after lastMessageId; new ones are stored and the group's
	 * summary is updated from the last one, but no rows are added here.
	 */
	private void getChatFromWeb(final String senderid, final String recieverid,
			final String mode) {
		pollThread = new Thread() {
			public void run() {
				Logger.e("UserID.............." + senderid
						+ "    GroupID " + recieverid);
				// The time taken at the start of the poll becomes the summary's time in
				// milliseconds.
				cal = Calendar.getInstance();
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("UserID", senderid));
				pairs.add(new BasicNameValuePair("GroupID", recieverid));
				pairs.add(new BasicNameValuePair("LastReceivedMessageID", ""
						+ lastMessageId));
				List<GroupMessage_Info> list = networkCall
						.receiveGroupFrgRequest(pairs,
								"https://admin.groupchat.example//AppDev/UService.asmx/ReceiveGroupMessage", senderid);
				if (list != null && list.size() > 0) {
					// Math.max stops an older reply from moving lastMessageId backwards.
					lastMessageId = Math.max(lastMessageId, list.get(list.size() - 1).getMessageId());
					for (int i = 0; i < list.size(); i++) {
						database.groupChatMessage(list.get(i));
					}
					final long timeMillis = cal.getTimeInMillis();
					if (list.get(list.size() - 1).getMode()
							.equalsIgnoreCase("Text")) {
						updateLastMessageTime(list.get(list.size() - 1)
										.getSenderName()
										+ " : "
										+ list.get(list.size() - 1)
										.getMessage(), list.get(list.size() - 1)
										.getDate(), timeMillis, list
										.get(list.size() - 1).getMessageId());
					} else {
						// Non-text messages are summed up as "<sender> : <mode> File", for example
						// "<sender> : Image File".
						updateLastMessageTime(list.get(list.size() - 1)
										.getSenderName()
										+ " : "
										+ list.get(list.size() - 1)
										.getMode()
										+ " File", list.get(list.size() - 1)
										.getDate(), timeMillis, list
										.get(list.size() - 1).getMessageId());
					}
					focusDownScroll();
				}
			}
		};
		pollThread.start();
	}

	/**
	 * Adds one row per message, each on its own UI runnable, choosing the sender or receiver
	 * layout by sender id and scrolling after each row.
	 */
	public synchronized void setRecievedMessage(final List<GroupMessage_Info> list) {
		if (list != null) {
			try {
				for (int i = 0; i < list.size(); i++) {
					final GroupMessage_Info message = list.get(i);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (message.getSenderId() == senderId) {
								child.addView(getSenderRowView(message));
							} else {
								child.addView(getReceiverRowView(message));
							}
							focusDownScroll();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Both steps are posted to the UI thread so any thread can call this; if the fragment is
	 * detached, getActivity() returns null and the exception is caught and printed.
	 */
	public void focusDownScroll() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tempScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			requireActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// showLoading makes the loading bar's hide happen only on the first call.
					if (showLoading) {
						pbLoadChat.setVisibility(View.GONE);
						showLoading = false;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates a received text or image row with the sender's name; the time string must have a
	 * space to be shown at all.
	 */
	private View getReceiverRowView(final GroupMessage_Info item) {
		View retval;
		if (item.getMode().equalsIgnoreCase("Text")) {
			retval = mInflater.inflate(R.layout.chat_list_view_receiver, null,
					false);
			TextView tv = (TextView) retval.findViewById(R.id.tv_receiver);
			TextView tv2 = (TextView) retval.findViewById(R.id.tv_2time_test);
			ImageView imageVew = (ImageView) retval.findViewById(R.id.imageView);
			TextView tvSenderName = (TextView) retval
					.findViewById(R.id.tvSenderName);
			tvSenderName.setVisibility(View.VISIBLE);
			tvSenderName.setText(item.getSenderName());
			imageVew.setVisibility(View.GONE);
			if (item.getTime().split(" ").length > 1) {
				// Today's messages use timeFormatCorrection; others keep characters 0–15 plus 20
				// onward, so "YYYY-MM-DD hh:mm:ss AM" becomes "YYYY-MM-DD hh:mmAM", which needs at
				// least 20 characters.
				if (isToday(item.getTime())) {
					tv2.setText(timeFormatCorrection(item.getTime()));
				} else {
					tv2.setText(item.getTime().substring(0, 16)
							+ item.getTime().substring(20));
				}
			}
			tv.setText(item.getMessage());
		} else {
			retval = mInflater.inflate(R.layout.chat_list_view_receiver_image,
					null, false);
			TextView tv2 = (TextView) retval.findViewById(R.id.tv_2time_test);
			ImageView imageVew = (ImageView) retval
					.findViewById(R.id.imageView);
			TextView tvFile = (TextView) retval.findViewById(R.id.tv_View);
			TextView tvSenderName = (TextView) retval
					.findViewById(R.id.tvSenderName);
			tvSenderName.setVisibility(View.VISIBLE);
			tvSenderName.setText(item.getSenderName());
			imageLoader.DisplayBanner(item.getThumnail(), imageVew, 100, 100);
			if (item.getTime().split(" ").length > 1) {
				if (isToday(item.getTime())) {
					tv2.setText(timeFormatCorrection(item.getTime()));
				} else {
					tv2.setText(item.getTime().substring(0, 16)
							+ item.getTime().substring(20));
				}
			}

			// Remote path, local path and message id are joined with "@#" and split back apart in
			// the tap handler.
			tvFile.setTag(item.getFile() + "@#" + item.getLocalFile() + "@#"
					+ item.getMessageId());
			tvFile.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Polling stops before the image screen opens.
					threadRun = false;
					String seperated[] = v.getTag().toString().split("@#");
					Intent intent = new Intent(context,
							ShowImageActivity.class);
					intent.putExtra("fromWhere", "groupchat");
					intent.putExtra("Urlpath", seperated[0]);
					intent.putExtra("localPath", seperated[1]);
					intent.putExtra("senderId", senderId);
					intent.putExtra("receiverId", receiverId);
					intent.putExtra("msgId", seperated[2]);
					startActivity(intent);
				}
			});
		}
		return retval;
	}

	/**
	 * Saves the text, time in milliseconds and message id as this group's last-message summary;
	 * the date argument is not passed on.
	 */
	private void updateLastMessageTime(String message, String date,
			long timeInMillis, int messageId) {
		database.updateLastMsgGroupBean(senderId, receiverId, message,
				timeInMillis + "", messageId);
	}

	/**
	 * Pads minutes to two digits: 5 gives "05", 12 gives "12".
	 */
	private String pad(final int c) {
		return c < 10 ? "0" + c : "" + c;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks send nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 101:
					// Gallery results are sent without rewriting the source file, and a path that
					// cannot be resolved sends nothing.
					String path = getPath(data.getData());
					if (path != null) {
						saveChat(setImageWithFilter(path, true), "Image", path);
					}
					break;
				case 102:
					try {
						// Camera results are read from the path chosen before launch and rewritten
						// there at lower quality before being sent.
						saveChat(setImageWithFilter(selectedImagePath, false),
								"Image", selectedImagePath);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "Unable to send image",
								Toast.LENGTH_SHORT).show();
					}
			}
		}
	}

	/**
	 * Returns the decoded, rotated image as JPEG at quality 100, Base64-encoded with
	 * Base64.DEFAULT, which inserts line breaks.
	 */
	public String setImageWithFilter(String path, boolean isCrop) {
		Bitmap bitmap = setImageCrop(path, isCrop);
		ByteArrayOutputStream bytearryoutstrm = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearryoutstrm);
		byte[] byteArray = bytearryoutstrm.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);

	}

	/**
	 * Decodes the file in two passes: the first reads only its size, the second decodes a
	 * scaled-down copy, which is then rotated to match its EXIF orientation.
	 */
	private Bitmap setImageCrop(String path, boolean isCrop) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		// A 3000×4000 photo gives min(4, 4) = 4 and decodes at about 750×1000; images narrower
		// than 720 or shorter than 960 give 0, which the decoder treats as 1 (full size).
		bmOptions.inSampleSize = Math.min(bmOptions.outWidth / 720,
				bmOptions.outHeight / (960));
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inTempStorage = new byte[16384];
		Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);

		int rotation =0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// When the tag is missing, Integer.valueOf throws, the exception is caught, and
			// rotation stays 0, which matches no branch, so no rotation is applied.
			rotation =Integer.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		if (rotation== ExifInterface.ORIENTATION_NORMAL) {
			matrix.postRotate(0);
		} else if (rotation== ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.postRotate(90);
		} else if (rotation== ExifInterface.ORIENTATION_ROTATE_270) {
			matrix.postRotate(270);
		} else if (rotation== ExifInterface.ORIENTATION_ROTATE_180)
			matrix.postRotate(180);
		// The matrix applies only the rotation chosen above, and filtering is on for the
		// resampling.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// Only when isCrop is false is the rotated image also written back over the source file.
		if (isCrop) {
			return bitmap;
		} else {
			savebitmap(bitmap, path);
			return bitmap;
		}
	}

	/**
	 * Replaces the file at path with the bitmap as JPEG at quality 50 and logs the new size in
	 * whole KB, for example 150000 bytes gives 146.
	 */
	private void savebitmap(Bitmap bitmap, String path) {
		OutputStream outputStream = null;
		try {
			int size = 0;
			File file = new File(path);
			if (file.isFile()) {
				file.delete();
			}
			outputStream = new FileOutputStream(new File(path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
			outputStream.close();
			size = (int) (new File(path).length() / 1024);
			Logger.e("Bitmap Size Bitmap Size" + size + "KB");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns a picked image URI into a file path through the media store's DATA column, or returns
	 * null when no row is found.
	 */
	public String getPath(Uri uri) {
		Cursor cursor = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		if (Build.VERSION.SDK_INT > 19
				&& DocumentsContract.isDocumentUri(getActivity(), uri)) {
			// For a document id such as "image:42", the part after the colon, "42", is used as the
			// media row id in the external images table.
			String wholeID = DocumentsContract.getDocumentId(uri);
			String id = wholeID.split(":")[1];
			cursor = getActivity().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Images.Media._ID + "=?", new String[]{id}, null);

		} else {
			cursor = getActivity().getContentResolver().query(uri, projection,
					null, null, null);
		}
		int column_index = 0;
		String result = null;
		// The cursor is closed whenever the query returned one, whether or not a row was read.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Shows an alert with the given text on the UI thread; its only button deletes the group
	 * locally, broadcasts "grp_count" and leaves this screen.
	 */
	public void showDialogForGroup(final String text) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(
						getActivity()).create();
				dialog.setTitle(getResources().getString(R.string.app_name));
				dialog.setMessage(text);
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								database.deleteGroup("" + senderId, ""
										+ receiverId);
								Intent intent = new Intent();
								intent.setAction("grp_count");
								getActivity().sendBroadcast(intent);
								FragmentTransaction transaction = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								getActivity()
										.getSupportFragmentManager()
										.popBackStackImmediate();
								transaction.commit();
							}
						});
				dialog.show();
			}
		});
	}

	/**
	 * True when the first ten characters equal today's date as yyyy-MM-dd; the text must have at
	 * least ten characters.
	 */
	private boolean isToday(String textDate) {
		boolean retval = false;
		Calendar calNow = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = sdf.format(calNow.getTime());
		if (textDate.substring(0, 10).equalsIgnoreCase(formattedDate)) {
			retval = true;
		}
		return retval;
	}

	/**
	 * Only 22-character strings are changed: "YYYY-MM-DD 09:05:00 PM" gives "9:05 PM", and any
	 * other length is returned as it is.
	 */
	private String timeFormatCorrection(String time) {
		String retval = time;
		if (time.length() == 22) {
			String am_pm = time.substring(time.length() - 3);
			// Upper, lower or title case "pm" in the last three characters gives " PM"; anything
			// else gives " AM".
			am_pm = (am_pm.contains("pm")) || (am_pm.contains("PM"))
					|| (am_pm.contains("Pm")) ? " PM" : " AM";
			String timeBase = time.substring(11, 16);
			if (timeBase.startsWith("0")) {
				timeBase = timeBase.replaceFirst("0", "");
			}
			retval = timeBase + am_pm;
		}
		return retval;
	}

	@Override
	public void onResume() {
		// Scrolls to the newest row each time the screen returns to the foreground.
		focusDownScroll();
		super.onResume();
	}

}
