/*
 * Runs a one-to-one chat screen. Stored messages are paged from the local database into a
 * scrolling column. New text or image messages are saved locally, shown as pending rows and posted
 * to the chat web service, while a timer polls the service for incoming messages. onCreate builds
 * the view tree, loads the stored conversation on a background thread and starts the poller; the
 * poller only sends requests once that load has set threadRun. Images come from the gallery or the
 * camera, are downscaled, rotated by EXIF and Base64-encoded before saveChat passes them to
 * setChatOnWeb, whose reply marks each record delivered or failed.
 */
package dalnenor.unity_better.chattab;

import android.Manifest;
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
import android.view.Window;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import dalnenor.unity_better.R;
import dalnenor.unity_better.ShowImageActivity;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.Message_Info;
import dalnenor.unity_better.chat.MessageR;
import dalnenor.unity_better.chat.NetworkCall;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.DeleteNotificationCount;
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
 * Activity to receive and send chat message
 */
public class ChatActivity extends FragmentActivity implements OnClickListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it
     * shares the value 102 with the camera activity request, which does not clash because the two
     * arrive in different callbacks.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 102;
    /**
     * Polling interval in milliseconds for the receive timer; with DELAY at 0 the first poll fires
     * as soon as startThread schedules it, then every 3 seconds after that.
     */
    private final int PERIOD = 3000;
    private final int DELAY = 0;
    private final LinkedList<View> viewSendingDelivered = new LinkedList<>();
    private final String capture_dir = Environment.getExternalStorageDirectory() + "/Unity App/Media/";
    /**
     * The whole stored conversation; paging walks backward from its last index, so the code treats
     * the end of the list as the newest message.
     */
    private List<Message_Info> mess;
    private EditText edMessage;
    private RelativeLayout parentLayout, loadPreviousMessage;
    private Button btnShowMore, btnSendFile;
    private ProgressBar progressBarLoadPM;
    private LayoutInflater mInflater;
    private DatabaseHelper database;
    private int senderId, receiverId;
    private Calendar cal;
    private NetworkCall networkCall;
    private TextView btnSendChat, tvTitle;
    private ImageView btnBack;
    /**
     * Index of the newest stored message not yet on screen; setPreviousMessage lowers it by the
     * page size on each call, and a negative value means every stored message is shown.
     */
    private int listCurrentPos;
    private ImageLoader2 imageLoader;
    private Timer recieverTimer;
    private LinearLayout child;
    private ScrollView tempScroll;
    private String userName, userImage;
    private RoundedImageView userimage;
    private ProgressBar pbLoadChat;
    /**
     * threadRun gates the polling timer: it is false until the stored conversation has loaded,
     * false again while a received image is open, and true again in onResume. showLoading lets the
     * first answered poll hide the loading spinner exactly once.
     */
    private boolean threadRun, showLoading = true;

    private UnityPreference myPreference;
    private String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        myPreference = new UnityPreference(this);
        // reset the chat notification count on the server
        notificationReset();
        //Initialize variables
        btnSendChat = findViewById(R.id.buttonSendMessage);
        btnBack = findViewById(R.id.btnBack);
        btnSendFile = findViewById(R.id.sendFile);
        tvTitle = findViewById(R.id.tvTitle);
        edMessage = findViewById(R.id.editMessage);
        parentLayout = findViewById(R.id.topLayout);
        userimage = findViewById(R.id.userimage);
        pbLoadChat = findViewById(R.id.pb_load_chat);
        database = new DatabaseHelper(this);
        networkCall = new NetworkCall(this);
        cal = Calendar.getInstance();
        // The activity expects int extras senderId and receiverId and string extras name and
        // userImage; the extra message is optional and prefills the input box.
        senderId = getIntent().getExtras().getInt("senderId");
        receiverId = getIntent().getExtras().getInt("receiverId");
        userName = getIntent().getExtras().getString("name");
        userImage = getIntent().getExtras().getString("userImage");

        if (getIntent().getExtras().containsKey("message")) {
            edMessage.setText(getIntent().getExtras().getString("message"));
        }
        imageLoader = new ImageLoader2(this);

        // The header is inflated with no parent so it can be placed by hand as the first child of
        // the message column.
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadPreviousMessage = (RelativeLayout) mInflater.inflate(
                R.layout.load_previous_message, null, false);
        btnShowMore = loadPreviousMessage.findViewById(R.id.loadPM);
        progressBarLoadPM = loadPreviousMessage.findViewById(R.id.loadPMpro);
        // Records the open conversation partner globally; onDestroy puts back -1, so the value
        // names a partner only while this screen exists.
        UnityConstant.OneToOneChatter = receiverId;
        tvTitle.setText(userName);
        tempScroll = new ScrollView(this);
        tempScroll.setVerticalScrollBarEnabled(false);
        tempScroll.setVerticalFadingEdgeEnabled(false);
        tempScroll.setSmoothScrollingEnabled(true);
        imageLoader.DisplayBanner(getIntent().getExtras().getString("userImage"), userimage, 150, 150);
        // child is the vertical column inside the scroll view. Index 0 holds the load-previous
        // header, pages of older messages are inserted at index 1, and new rows are appended at
        // the end.
        child = new LinearLayout(ChatActivity.this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tempScroll.setLayoutParams(params);
        child.setOrientation(LinearLayout.VERTICAL);
        child.setLayoutParams(params);
        tempScroll.addView(child);
        parentLayout.addView(tempScroll);
        child.addView(loadPreviousMessage);
        // Kept hidden until fetchMessageFromDatabase knows that older messages remain.
        loadPreviousMessage.setVisibility(View.GONE);
        //onclick events
        btnSendChat.setOnClickListener(this);
        btnShowMore.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSendFile.setOnClickListener(this);
        // load the stored conversation
        getDataFromDatabase();
        //Manage thread for cyclic check for message receiver
        startThread();

        // Tapping the partner's avatar opens the tab activity, with the partner id passed as a
        // string.
        userimage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this,
                        UnityTabActivity.class);
                intent.putExtra("comefrom", "ChatActivity");
                intent.putExtra("otherUserId", "" + receiverId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // onclick events
    @Override
    public void onClick(View v) {
        if (v.equals(btnSendChat)) {
            String message = edMessage.getText().toString().trim();
            message = message.replaceAll("\u00e2\u0080\u0099", "'");
            // Empty text after trimming only shows a toast. Otherwise the text is saved and sent
            // with no image path, and the input box is cleared at once, without waiting for the
            // send to finish.
            if (message.length() == 0) {
                Toast.makeText(this,
                        getResources().getString(R.string.empty_text_msg), Toast.LENGTH_SHORT).show();
            } else {
                saveChat(message, "text", "");
                edMessage.setText("");
            }
        } else if (v.equals(btnSendFile)) {
            showImagePickDialog();
        } else if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnShowMore)) {
            // The next page is built on a background thread with pos 0, so
            // fetchMessageFromDatabase keeps the scroll position instead of jumping to the bottom.
            progressBarLoadPM.setVisibility(View.VISIBLE);
            Thread thread = new Thread() {
                public void run() {
                    fetchMessageFromDatabase(0);
                }
            };
            thread.start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a title-less dialog with camera and gallery choices. Each choice cancels the dialog
     * and starts its own flow: the gallery uses request code 101, and the camera goes through the
     * permission check and uses request code 102.
     */
    private void showImagePickDialog() {
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom);

        RelativeLayout lv_camera = dialog.findViewById(R.id.lv_camera);
        RelativeLayout lv_gallery = dialog.findViewById(R.id.lv_gallery);
        Button btnClose = dialog.findViewById(R.id.btnClose);

        lv_camera.setClickable(true);
        lv_gallery.setClickable(true);

        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        lv_gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent pickphoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickphoto, 101);

            }
        });
        lv_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkAndroidVersion();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void checkAndroidVersion() {
        // Runtime permissions exist only from API 23, so older devices go straight to the camera.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        } else {
            getImageFromCamera();
        }
    }

    /**
     * The camera starts only if some activity can handle the capture intent and the temporary file
     * could be created. The photo is written to that file through a FileProvider URI, so the
     * result intent carries no path and onActivityResult reads selectedImagePath instead.
     */
    private void getImageFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Image failed to load", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "dalnenor.unity_better.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 102);
            }
        }
    }

    String currentPhotoPath;

    /**
     * createTempFile adds a unique part to the timestamped prefix, so two captures in the same
     * second still get different files in the app's own pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path for the camera result
        selectedImagePath = image.getAbsolutePath();
        return image;
    }

    private void checkPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the two checks equals
        // PERMISSION_GRANTED only when both are granted. For example, granted storage plus denied
        // camera sums to -1, which leads to a request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // If the system asks for a rationale for either permission, the explanation dialog
            // comes first; otherwise both permissions are requested directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                showPermissionDialog();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, PERMISSIONS_MULTIPLE_REQUEST);
            }
        } else {
            getImageFromCamera();
        }
    }

    /**
     * Non-cancelable dialog whose positive button requests both permissions again; the negative
     * button only closes it, so the camera stays closed.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Permission")
                .setMessage("Please Grant Permissions to get Image")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, PERMISSIONS_MULTIPLE_REQUEST);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }

    /**
     * Opens this app's page in system settings, where a permission the system will no longer
     * prompt for can still be granted. Starting it from the application context needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void showSettingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Permission")
                .setMessage("You need to grant permission to use this feature")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        getApplicationContext().startActivity(intent);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST) {
            if (grantResults.length > 0) {
                // Results follow the order of the requested array, so index 0 is storage and index
                // 1 is camera. On a denial where the system would show no rationale for either
                // permission, further requests cannot prompt, so the user is sent to settings;
                // otherwise the rationale dialog is shown again.
                boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (CameraPermission && WriteExternalStorage) {
                    getImageFromCamera();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        showSettingPermissionDialog();
                    } else {
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    // Get complete conversation from database
    private void getDataFromDatabase() {
        // Runs off the UI thread. A non-empty conversation sets listCurrentPos to the last index
        // and shows the first page with pos 1; an empty one registers the partner as a chat friend
        // in the database. Either way threadRun ends up true, which lets the polling timer start
        // requesting messages.
        Thread th = new Thread() {
            public void run() {
                mess = database.retrieveComplexNQ(senderId, receiverId,
                        senderId);
                if (mess != null && mess.size() > 0) {
                    listCurrentPos = mess.size() - 1;
                    fetchMessageFromDatabase(1);
                } else {
                    database.saveChatFriend(senderId, receiverId, userName,
                            userImage);
                    threadRun = true;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                }
                threadRun = true;
            }

        };
        th.start();
    }

    // show the next page of stored messages
    private void fetchMessageFromDatabase(final int pos) {
        // Builds up to 20 rows on the calling thread, then attaches them on the UI thread; does
        // nothing when no conversation was loaded.
        if (mess != null && mess.size() > 0) {
            final LinearLayout childViewLayout = setPreviousMessage(20);
            threadRun = true;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // pos 1 marks the initial load: the view scrolls to the bottom right after
                    // insertion and again 1000 ms later. pos 0, from the show-more button, leaves
                    // the scroll position alone.
                    if (pos == 1) {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                focusDownScroll();

                            }
                        }, 1000);
                    }

                    // Index 1 puts the page just below the load-previous header and above every
                    // page added earlier, so older pages stack upward.
                    child.addView(childViewLayout, 1);
                    if (pos == 1)
                        focusDownScroll();
                    // setPreviousMessage has already lowered listCurrentPos. A negative value
                    // means the oldest message is shown, so the header is hidden; otherwise its
                    // spinner stops and the button shows again.
                    if (listCurrentPos < 0)
                        loadPreviousMessage.setVisibility(View.GONE);
                    else {
                        progressBarLoadPM.setVisibility(View.GONE);
                        loadPreviousMessage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    // set previous conversation from data base
    private LinearLayout setPreviousMessage(int limit) {
        LinearLayout list = new LinearLayout(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutParams(params);
        // With listCurrentPos 44 and limit 20, temp is 25, so rows 25 to 44 are built, leaving 24.
        // The next call builds 5 to 24 and leaves 4. The third clamps temp to 0, builds 0 to 4 and
        // leaves -16.
        int temp = listCurrentPos - limit + 1;
        if (temp < 0)
            temp = 0;
        for (int i = temp; i <= listCurrentPos; i++)
            if (mess.get(i).getSenderId() != senderId)
                list.addView(getReceiverRowView(mess.get(i)));
            else {
                View view = getSenderRowView(mess.get(i).getMessage(), mess.get(i).getMode(), mess.get(i).getFile());
                TextView view2 = view.findViewById(R.id.tv_2time_test);
                ProgressBar progressBar = view.findViewById(R.id.progressBar1);
                // The time label is tagged with the message's millisecond timestamp, the same
                // string saveChat uses when it creates the record.
                view2.setTag(mess.get(i).getTimeInMillies());
                // A cancelled message shows Failed. One with message id 0, or not marked
                // delivered, shows Sending... and is queued in viewSendingDelivered. Only a
                // delivered message shows its time and hides the spinner.
                if (mess.get(i).isCanceled()) {
                    view2.setText("Failed");
                    progressBar.setVisibility(View.GONE);
                } else if (mess.get(i).getMessageId() == 0 || !mess.get(i).isIdDeliverd()) {
                    view.setTag(mess.get(i).getTimeInMillies() + "@text");
                    viewSendingDelivered.add(view);
                    view2.setText("Sending...");
                } else {
                    view2.setText(mess.get(i).getTime());
                    progressBar.setVisibility(View.INVISIBLE);
                }
                list.addView(view);

            }
        listCurrentPos = listCurrentPos - limit;
        return list;
    }

// save new message in database
    private void saveChat(final String message, final String mode, final String imgPath) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // This millisecond string ties together the row tag, the database record and the
                // later delivered or failed update.
                final String time_in_millies = String.valueOf(System.currentTimeMillis());
                String time;
                cal = Calendar.getInstance();
                // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. At 00:05 the label is
                // "12:05 AM"; at 13:07 it is "1:07 PM", with pad supplying the leading zero.
                if (cal.get(Calendar.HOUR) == 0)
                    time = "12:" + pad(cal.get(Calendar.MINUTE)) + " "
                            + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
                else
                    time = cal.get(Calendar.HOUR) + ":"
                            + pad(cal.get(Calendar.MINUTE)) + " "
                            + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
                // The row is built from the raw argument, which for images is the Base64 string;
                // getSenderRowView ignores that string for images and loads imgPath instead.
                final View chatView = getSenderRowView(message, mode, imgPath);

                TextView view = chatView.findViewById(R.id.tv_2time_test);
                view.setTag(time_in_millies);

                Message_Info temp = new Message_Info();
                temp.setSenderId(senderId);
                temp.setIdCurrentUser(senderId);
                temp.setReciverId(receiverId);
                // For images the Base64 payload is not stored as message text; the local path goes
                // into the file field. The record starts with message id 0 and not delivered,
                // which setPreviousMessage later shows as Sending....
                if (mode.equals("text")) temp.setMessage(message);
                else  temp.setMessage("");
                temp.setMode(mode);
                temp.setFile(imgPath);
                temp.setTime(time);
                temp.setTimeInMillies(time_in_millies);
                temp.setMessageId(0);
                temp.setIdDeliverd(false);
                temp.setDate(cal.getTime() + "");

                // Saved before the network call, so the message is in the database even if the
                // send fails.
                database.chatMessage(temp);
                if (!mode.equals("text"))
                    writeImageInTOFile(message);
                final String time2 = time;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread; setChatOnWeb then starts its own thread for the
                        // request. Text goes with an empty Base64 field and file name; images go
                        // with empty message text, the Base64 payload and a fixed file name.
                        child.addView(chatView);
                        if (mode.equals("text"))
                            setChatOnWeb(senderId, receiverId, message, "Text", "android", chatView, time_in_millies, time2, "", "");
                        else {
                            String fileName = "unity_better.jpeg";
                            setChatOnWeb(senderId, receiverId, "", "Image", "android", chatView, time_in_millies, time2, message, fileName);
                        }
                    }
                });
            }

        };
        thread.start();
    }

// send new conversation to web server
    private void setChatOnWeb(final int senderid, final int recieverid, final String message, final String mode, final String platform, final View view, final String tag, final String time, final String imgBase64, final String fileName) {
        // Posts one message as form pairs on a new thread. A non-null reply updates the
        // conversation's last message (the text, or "Image File" for images) and marks the record
        // delivered with the server's message id. A null reply marks both the row and the record
        // as failed. The tag argument is the millisecond timestamp, passed to each database
        // update.
        Thread thread = new Thread() {
            public void run() {
                Logger.e("Image Base 64:-  " + imgBase64);
                // The scroll is posted to the UI thread, so calling it from this worker thread is
                // allowed.
                focusDownScroll();
                final List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("SenderID", String
                        .valueOf(senderid)));
                pairs.add(new BasicNameValuePair("ReceiverID", String
                        .valueOf(recieverid)));
                pairs.add(new BasicNameValuePair("Message", message));
                pairs.add(new BasicNameValuePair("Mode", mode));
                pairs.add(new BasicNameValuePair("Base64String", imgBase64));
                pairs.add(new BasicNameValuePair("Filename", fileName));
                // Besides the form pairs, networkCall also receives the row view and the display
                // time.
                Message_Info message_Info = networkCall
                        .sendRequest(
                                pairs,
                                "https://admin.chatservice.example//ServiceDev/UService.asmx/SendChat",
                                view, time);
                if (message_Info != null) {
                    if (mode.equalsIgnoreCase("text"))
                        database.updateConversationBean(receiverId, senderId, message, time, tag);
                    else
                        database.updateConversationBean(receiverId, senderId, "Image File", time, tag);
                    database.updateMessageidDeliverState(message, senderid, recieverid, message_Info.getMessageId(), true, tag);
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            TextView view2 = view.findViewById(R.id.tv_2time_test);
                            ProgressBar progressBar = view.findViewById(R.id.progressBar1);
                            view2.setText("Failed");
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    database.updateMessageidFailedState(message, senderid, recieverid, true, tag);
                }

            }

        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Purge and cancel stop any further polls; nulling the field tells startThread that no
        // timer is active.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
        UnityConstant.OneToOneChatter = -1;
        super.onDestroy();
    }

    // time slot for thread for execution to get receiver message.......
    private void startThread() {
        // Replaces any existing timer, so a second call does not leave two pollers running. The
        // task runs on the Timer's own thread and starts a request only while threadRun is true;
        // each request then runs on yet another thread.
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }

            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    // The partner's id goes as SenderID and the current user's id as ReceiverID,
                    // so the poll asks for messages the partner sent to this user.
                    if (threadRun)
                        getChatFromWeb(String.valueOf(receiverId)
                                , String.valueOf(senderId), "normal");
                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // on activity resume method
    @Override
    protected void onResume() {
        super.onResume();
        threadRun = true;
        // Resets this conversation's push-message counter, broadcasts the action total_chat_count
        // and reports the user online with "1"; onPause reports "0".
        database.resetNoOfPushMess(senderId, receiverId);
        Intent intent = new Intent();
        intent.setAction("total_chat_count");
        sendBroadcast(intent);
        new SetUserOnlineStatusAsync().execute(String.valueOf(myPreference.getUserId()), "1");

    }


    @Override
    protected void onPause() {
        super.onPause();

        new SetUserOnlineStatusAsync().execute(String.valueOf(myPreference.getUserId()), "0");
    }

    // row view for a message sent by the current user
    private View getSenderRowView(String messageString, String messageType, String filePath) {
        // Text messages use the plain sender layout. Images use the image layout with an 80 by 80
        // thumbnail loaded from the local path. That path is also the tag of the View label, so a
        // tap opens the image in ShowImageActivity with fromWhere set to chat_sender.
        if (messageType.equalsIgnoreCase("text")) {
            View row = mInflater.inflate(R.layout.chat_list_view_sender, null, false);
            TextView tvMessage = row.findViewById(R.id.tv_sender);
            tvMessage.setText(messageString);
            return row;
        } else {
            final View row = mInflater.inflate(R.layout.chat_list_view_sender_image, null, false);
            TextView textView = row.findViewById(R.id.tv_View);
            textView.setTag(filePath);
            ImageView imageView = row.findViewById(R.id.imageView);
            imageLoader.DisplayBanner(filePath, imageView, 80, 80);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this,
                            ShowImageActivity.class);
                    intent.putExtra("fromWhere", "chat_sender");
                    intent.putExtra("localPath", v.getTag().toString());
                    startActivity(intent);
                }
            });
            return row;
        }
    }

// getting new messages from web server
    private void getChatFromWeb(final String senderid, final String recieverid, final String getType) {

        Thread th = new Thread() {
            public void run() {
                // cal is the shared field that saveChat also writes; the time read here becomes
                // the conversation's last-message timestamp.
                cal = Calendar.getInstance();
                final List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("SenderID", senderid));
                pairs.add(new BasicNameValuePair("ReceiverID", recieverid));
                MessageR messageR = networkCall.receiveRequest(pairs,
                        "https://admin.chatservice.example//ServiceDev/UService.asmx/ReceiveChat");
                if (messageR != null) {
                    List<Message_Info> mess = messageR.getMessageT();
                    // Every received message is stored. The last one in the list updates the
                    // conversation summary: its text for text messages, otherwise its mode plus "
                    // File", for example "Image File".
                    for (int i = 0; i < mess.size(); i++) {
                        database.chatMessage(mess.get(i));
                    }
                    if (mess.size() > 0) {
                        long timeInMillis = cal.getTimeInMillis();
                        if (mess.get(mess.size() - 1).getMode().equalsIgnoreCase("Text"))
                            updateLastMessageTime(mess.get(mess.size() - 1).getMessage(), mess.get(mess.size() - 1).getTime(), timeInMillis);
                        else
                            updateLastMessageTime(mess.get(mess.size() - 1).getMode() + " File", mess.get(mess.size() - 1).getTime(), timeInMillis);
                        focusDownScroll();
                    }
                    // Only a non-null reply reaches this point, so the loading spinner stays until
                    // the first poll that gets an answer, even an empty one.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (showLoading) {
                                pbLoadChat.setVisibility(View.GONE);
                                showLoading = false;
                            }
                        }
                    });
                }
            }

        };
        th.start();
    }

    /**
     * Appends one receiver row per message, each posted separately to the UI thread and followed
     * by a scroll to the bottom; synchronized stops concurrent callers from interleaving their
     * loops.
     */
    public synchronized void setRecievedMessage(MessageR messageR) {
        for (int i = 0; i < messageR.getMessageT().size(); i++) {
            final Message_Info mesT = (Message_Info) messageR.getMessageT().get(i);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    child.addView(getReceiverRowView(mesT));
                    focusDownScroll();
                }

            });
        }
    }

    /**
     * Can be called from any thread, because the scroll itself is posted to the UI thread.
     */
    public void focusDownScroll() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tempScroll.fullScroll(View.FOCUS_DOWN);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
// row view for a message received from the other user
    private View getReceiverRowView(Message_Info message_Info) {
        if (message_Info.getMode().equalsIgnoreCase("Text")) {
            View row = mInflater.inflate(R.layout.chat_list_view_receiver, null, false);
            TextView textView = row.findViewById(R.id.tv_receiver);
            TextView tv2Time = row.findViewById(R.id.tv_2time_test);
            ImageView image = row.findViewById(R.id.imageView);
            image.setVisibility(View.GONE);
            textView.setText(message_Info.getMessage());
            // The label takes the second space-separated token of the stored time, cut to hours
            // and minutes, plus the string's last two characters in upper case. A value whose
            // second token is 3:04:05 and which ends in pm reads "3:04 PM". A time with no space
            // leaves the label as the layout sets it.
            if (message_Info.getTime().split(" ").length > 1) {
                String amPm = message_Info.getTime().substring(message_Info.getTime().length() - 2);
                String time = message_Info.getTime().split(" ")[1];
                String[] temp = time.split(":");
                tv2Time.setText(temp[0] + ":" + temp[1] + " " + amPm.toUpperCase());
            }
            return row;
        } else {
            final View row = mInflater.inflate(R.layout.chat_list_view_receiver_image, null, false);
            TextView tv2Time = row.findViewById(R.id.tv_2time_test);
            ImageView imageView = row.findViewById(R.id.imageView);
            TextView textView = row.findViewById(R.id.tv_View);
            TextView tvSenderName = row.findViewById(R.id.tvSenderName);
            tvSenderName.setVisibility(View.GONE);
            // point the thumbnail URL at the service folder
            String url = message_Info.getThumnail();
            // replaceAll reads its first argument as a regular expression; this one has no special
            // characters, so every occurrence is replaced literally.
            url = url.replaceAll("UnityApp_Updated","UnityService");
            Log.e("thumbnail", url);
            imageLoader.DisplayBanner(url, imageView, 100, 100);
            // Image rows show the second time token unchanged, seconds included.
            if (message_Info.getTime().split(" ").length > 1) {
                tv2Time.setText(message_Info.getTime().split(" ")[1]);
            }

            // The remote file, local file and message id are joined with "@#" into the tag, and
            // split back in the same order on tap.
            textView.setTag(message_Info.getFile() + "@#" + message_Info.getLocalFile() + "@#" + message_Info.getMessageId());
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Polling is paused while the image viewer is open; onResume turns it back on.
                    threadRun = false;
                    String[] tagStr = v.getTag().toString().split("@#");
                    Log.e("url path", tagStr[0]);
                    Intent intent = new Intent(ChatActivity.this,
                            ShowImageActivity.class);
                    intent.putExtra("fromWhere", "chat");
                    intent.putExtra("Urlpath", tagStr[0]);
                    intent.putExtra("localPath", tagStr[1]);
                    intent.putExtra("senderId", senderId);
                    intent.putExtra("receiverId", receiverId);
                    intent.putExtra("msgId", tagStr[2]);
                    startActivity(intent);
                }
            });

            return row;
        }

    }

    // update last message and its time in the conversation
    private void updateLastMessageTime(String message, String displayTime, long timeInMillis) {
        // The conversation key is receiverId then senderId, the same order setChatOnWeb uses; the
        // millisecond value is passed as a string.
        database.updateConversationBean(receiverId, senderId, message, displayTime, timeInMillis + "");
    }

    // zero-pad to two digits
    private String pad(int c) {
        // pad(5) gives "05" and pad(12) gives "12"; it is used for minutes, so they always show
        // two digits.
        if (c < 10)
            return "0" + c;

        return c + "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored. Code 101 is the
        // gallery, whose path is looked up from the returned URI; code 102 is the camera, whose
        // path createImageFile kept. Either way the encoded image is passed as the message and the
        // file path as the image path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    try {
                        String path = getPath(data.getData());
                        // Passing true leaves gallery files untouched on disk, while the camera
                        // branch passes false so its file is overwritten with the rotated,
                        // recompressed version.
                        String imgBase64 = setImageWithFilter(path, true);
                        saveChat(imgBase64, "Image", path);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Image failed to load", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Image failed to load", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 102:
                    try {
                        String imgBase64 = setImageWithFilter(selectedImagePath, false);
                        saveChat(imgBase64, "Image", selectedImagePath);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Image failed to load", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    // Get base64 from image extracted from external source data extracted from image activity
    public String setImageWithFilter(String path, boolean isGalleryImage) {
        // Compresses the decoded image as JPEG at quality 100 and returns the bytes as Base64 with
        // the DEFAULT flag, which wraps the output into lines.
        Bitmap imageBitmap = setImageCrop(path, isGalleryImage);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }

    private Bitmap setImageCrop(String path, boolean isGalleryImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the bounds. The sample size is the smaller of width/720 and
        // height/960: a 1440 by 1920 image gives 2 and decodes at 720 by 960, while a smaller
        // image gives 0, which BitmapFactory treats as 1, full size.
        options.inSampleSize = Math.min(options.outWidth / 720, options.outHeight / 960);
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];
        Bitmap myBitmap = BitmapFactory.decodeFile(path, options);

        Integer rotationAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag makes getAttribute return null and Integer.valueOf throw;
            // the catch absorbs that and the angle stays 0.
            rotationAngle = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        // Rotating Bitmap
        if (rotationAngle == ExifInterface.ORIENTATION_NORMAL) {
            matrix.postRotate(0);
        } else if (rotationAngle == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (rotationAngle == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        } else if (rotationAngle == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else {
            matrix.postRotate(0);
        }
        Bitmap rotated = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
        if (!isGalleryImage) {
            savebitmap(rotated, path);
        }
        return rotated;
    }

    /**
     * Replaces the camera file with the given bitmap as JPEG at quality 50, so the local copy
     * shown in chat is the rotated one; errors are only printed.
     */
    private void savebitmap(Bitmap tempBitmap, String path) {
        try {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(new File(path))) {
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            }
            Log.e("Bitmap Size", "Bitmap Size" + new File(path).length() / 1024 + "KB");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the DATA column of the first row for the picked URI to get a file system path for
     * decoding.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return imagePath;
    }

    /**
     * An existing file is deleted and recreated before the append-mode writer opens it, so the
     * file holds only the latest payload; if the file is absent, FileWriter creates it.
     */
    private void writeImageInTOFile(String base64Str) {
        String fileName = getFilesDir()
                + "/image.txt";
        File file = null;
        try {
            file = new File(fileName);
            if (file.isFile()) {
                file.delete();
                file.createNewFile();
            }
            FileWriter fileWritter = new FileWriter(file, true);
            fileWritter.write(base64Str);
            fileWritter.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the async task with the current user's id, the category "chat" and the count 0.
     */
    private void notificationReset() {

        DeleteNotificationCount deleteNotificationCount
                = new DeleteNotificationCount();
        deleteNotificationCount.execute(String.valueOf(myPreference.getUserId()), "chat", Integer.toString(0));
    }
}
