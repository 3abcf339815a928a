/*
 * Shows one speaker tape: it fills its labels from the SpeakerTapeCategoryBean passed under
 * "data", plays the file in its own MediaPlayer, and lists the tape's comments page by page. The
 * play button's tag decides between start and pause, and a 100 ms poller moves the seek bar while
 * audio plays. Favouring, rating and commenting go to the server through SetRatingOfSpeakerTape,
 * which writes the results back into the same bean. The fragment coordinates with MusicService
 * through the current tape id in UnityPreference and through broadcasts that carry an
 * "activityMessage" number.
 */
package dalnenor.unity_better.home.speaketape;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.SpeakerTapCommentListAdapter;
import dalnenor.unity_better.bean.SpeakerTapeCategoryBean;
import dalnenor.unity_better.bean.SpeakerTapsCommentsListBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.speaker.musicplayer.MusicService;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A single click handler serves the back, play, rate and favourite views, telling them apart by
 * identity.
 */
public class SpeakerTapeCatAudioManger extends Fragment implements View.OnClickListener {

    private ImageView btnBack, ivlikeUnlike,imgFav;
    private Button btnPlay, btnRateSpeaker;
    private TextView tvSpeakerName, tvSpeakerTopic;
    private SeekBar mSeekBar;
    /**
     * Read once from the arguments and later changed in place by the rating task (average rating,
     * own rating, favourite flag).
     */
    private SpeakerTapeCategoryBean data;
    private Intent intentForService;
    private RatingBar ratingBar;
    private RecyclerView listView;
    /**
     * The adapter holds this same list, so it is cleared and appended in place and never replaced;
     * notifyDataSetChanged depends on that.
     */
    private List<SpeakerTapsCommentsListBean.TapeComment> tapeCommentList = new ArrayList<>();
    SpeakerTapCommentListAdapter speakerTapCommentListAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page counter; the request sends pageNoStatus + 1, so 0 asks for page "1".
     */
    private int pageNoStatus = 0;
    private String limitStatus = "20";
    private int currentItems;
    private int totalItems;
    private int scrollOutItems = 0;
    /**
     * Set when the user starts dragging and cleared when a page is requested, so one drag to the
     * end loads at most one page.
     */
    private boolean isScrolling = false;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    private Runnable notification;
    private double startTime = 0;
    Boolean media_play_status;
    MediaPlayer mediaPlayer;
    /**
     * Created with the fragment on the main thread, so the seek-bar poller posted here runs on
     * that thread.
     */
    private Handler myHandler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speaker_tape_cat_audio_manager, container, false);

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnPlay = (Button) view.findViewById(R.id.btnPlay);
        mSeekBar = (SeekBar) view.findViewById(R.id.progressSeekBar);
        btnRateSpeaker = (Button) view.findViewById(R.id.btnRateSpeak);

        imgFav = view.findViewById(R.id.likeUnlike);
        tvSpeakerName = (TextView) view.findViewById(R.id.tvSpeakerName);
        tvSpeakerTopic = (TextView) view.findViewById(R.id.tvSpeakerTopic);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        ivlikeUnlike = (ImageView) view.findViewById(R.id.likeUnlike);
        myPreference = new UnityPreference(getActivity());
        // The fragment needs arguments holding the bean under "data"; without them the setText
        // calls below fail.
        data = (SpeakerTapeCategoryBean) getArguments().getSerializable("data");

        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.tvTitle);
        textView.setText("Speaker Tapes");
        tvSpeakerName.setText(data.getTapeName());
        tvSpeakerTopic.setText(data.getTapeTopic());
        ratingBar.setRating((float) data.getMyRating());

        // A value of 1 shows the dislike drawable; any other value keeps the layout's image.
        // onPostExecute uses the same mapping.
        if (data.getIsFavourite() == 1) {
            ivlikeUnlike.setImageDrawable(null);
            ivlikeUnlike.setImageBitmap(null);
            ivlikeUnlike.setImageDrawable(getResources().getDrawable(R.drawable.dislike));
        }

        // imgFav and ivlikeUnlike are looked up by the same id, so this listener is matched
        // against ivlikeUnlike in onClick.
        imgFav.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnRateSpeaker.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress counts whole seconds because the poller sets max to duration / 1000, so
                // 75 becomes seekTo(75000). The fromUser check keeps the poller's own setProgress
                // calls from seeking.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(i * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // When the service already plays this tape, the button starts in its pause state.
        if (myPreference.getAudioCurrentId() == data.getTapeID() && MusicService.isMediaPlayerRunning() == 1) {
            btnPlay.setTag("pause");
            btnPlay.setText("Pause");
        } else {
            btnPlay.setTag("play");
        }

        // One intent action is reused for every message to the service; only the "activityMessage"
        // extra changes between sends.
        intentForService = new Intent("send_to_service_data");
        isAudioPlayService();
        ((UnityTabActivity) requireActivity()).hideTabBar();

        // Created here so it exists before onViewCreated sets its data source; one player per
        // created view.
        mediaPlayer = new MediaPlayer();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Audio preparing

        disableUserInteraction();
        // Only spaces are encoded, e.g. "my tape.mp3" becomes "my%20tape.mp3"; other characters
        // are left as they are.
        String url = data.getFilePath().replaceAll(" ", "%20");
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            // prepare() is synchronous and runs on the main thread; both the success path and the
            // IOException path close the wait dialog.
            mediaPlayer.prepare();
            enableUserInteraction();
        } catch (IOException e) {
            Toast.makeText(getContext(), "" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            enableUserInteraction();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            // The player is stopped here but released only in onDestroy.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            // The back stack is popped first, then this fragment is removed in a separate
            // transaction.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            fr.remove(SpeakerTapeCatAudioManger.this);
            fr.commit();
        } else if (v.equals(btnRateSpeaker)) {
            showAlertDialogForInputComment("Input your comment.                                                                ");
        } else if (v.equals(ivlikeUnlike)) {
            // Toggle the favourite state of the tape
            new SetRatingOfSpeakerTape().execute("0");
        } else if (v.equals(btnPlay)) {
            // The tag, not the visible text, holds the state; the texts shown are "Stop" and
            // "Play".
            if (v.getTag().toString().equals("play")) {
                isAudioPlayService();
                playAudio();
                v.setTag("pause");
                btnPlay.setText("Stop");
            } else {
                v.setTag("play");
                btnPlay.setText("Play");
                // Message 13 goes to the service after the local player is paused.
                intentForService.putExtra("activityMessage", 13);
                pauseAudio();
                getActivity().sendBroadcast(intentForService);
            }
        }
    }

    /**
     * The dialog is built once and reused, so repeated calls show the same instance.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Calling this when no dialog is showing does nothing.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();
    }

    private void showAlertDialogForInputComment(String text) {
        final AlertDialog alertC = new AlertDialog.Builder(getActivity()).create();
        alertC.setTitle("Review");
        alertC.setMessage(text);

        final EditText comment = new EditText(getActivity());
        comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        comment.setHint("Optional Message");
        alertC.setView(comment);
        // The rating comes from ratingBar when the background task runs, and the comment is the
        // typed text. execute returns at once, so the dialog closes before the request ends.
        alertC.setButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableUserInteraction();
                Log.d("Get Text", comment.getText().toString());

                //set Rating API
                new SetRatingOfSpeakerTape().execute("1", comment.getText().toString());
                enableUserInteraction();
            }
        });
        alertC.show();
    }

    private void showAlertDialog(String text) {
        final AlertDialog alertC = new AlertDialog.Builder(getActivity()).create();
        alertC.setTitle(getResources().getString(R.string.app_name));
        alertC.setMessage(text);
        alertC.setIcon(R.drawable.ic_launcher);
        alertC.setButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableUserInteraction();
                // This string must match the one passed at the rating success branch exactly,
                // trailing spaces included, or the comment list is not reloaded after rating; a
                // reload restarts at page 0.
                if (text.equals("Rate successfully.                                                          ")) {
                    tapeCommentList.clear();
                    pageNoStatus = 0;
                    commentListApi();
                }
                enableUserInteraction();
            }
        });
        alertC.show();
    }

    /**
     * Starts MusicService only when it is not found among the running services.
     */
    private void isAudioPlayService() {
        boolean isService = isMyServiceRunning();
        if (!isService) {
            requireActivity().startService(new Intent(getContext(), MusicService.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The service is stopped only when isMediaPlayerRunning reports 0, so a tape still playing
        // keeps it alive after the view is gone.
        if (MusicService.isMediaPlayerRunning() == 0) {
            requireActivity().stopService(new Intent(getActivity(), MusicService.class));
        }
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Walks every running service; names that do not match are logged until a match returns
        // true.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
            Log.i("ALL_SPEAKER_SERVICE", service.service.getClassName());
        }
        return false;
    }

    @Override
    public void onResume() {
        // Each resume reloads from the first page; clearing first keeps earlier pages from being
        // appended twice.
        tapeCommentList.clear();
        pageNoStatus = 0;
        commentListApi();
        // Message 17 is sent only when the service is running and its current tape is this one.
        if (myPreference.getAudioCurrentId() == data.getTapeID() && MusicService.isRunning()) {
            intentForService.putExtra("activityMessage", 17);
            getActivity().sendBroadcast(intentForService);
        }
        super.onResume();
    }

    /**
     * Title, URL and speaker name are stored first; the current id is written last, so the check
     * below still compares against the tape that played before.
     */
    private void playSong() {
        try {
            myPreference.setAudioTitle(data.getTapeName());
            myPreference.setAudioURL(data.getFilePath().replaceAll(" ", "%20"));
            Log.i("Speaker tape", "Audio player+++++++" + data.getFilePath().replaceAll(" ", "%20"));
            myPreference.setAudioSpeakerName(data.getTapeCatName());

            if (MusicService.isRunning()) {
                if (myPreference.getAudioCurrentId() == data.getTapeID()) {
                    // Same tape as before sends 12; a different tape sends 14.
                    intentForService.putExtra("activityMessage", 12);
                    getActivity().sendBroadcast(intentForService);
                } else {
                    intentForService.putExtra("activityMessage", 14);
                    getActivity().sendBroadcast(intentForService);
                }
            }
            myPreference.setAudioCurrentId(data.getTapeID());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first argument selects the call: "1" posts a rating with the second argument as the
     * comment, anything else toggles the favourite. The returned string is decoded in
     * onPostExecute.
     */
    private class SetRatingOfSpeakerTape extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            try {
                String Url = "";
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(5);
                if (strings[0].equals("1")) {
                    Url = "https://admin.tapes.example//AppDev/UService.asmx/MakeRatingOnTape";
                    // The rating is truncated to an int, so 3.5 stars is sent as 3.
                    params.add(new BasicNameValuePair("Rating", "" + (int) ratingBar.getRating()));
                    params.add(new BasicNameValuePair("Comment", strings[1]));
                } else {
                    Url = "https://admin.tapes.example//AppDev/UService.asmx/MakeFavouriteTape";
                }
                // The user id comes from the "userId" argument, not from preferences.
                params.add(new BasicNameValuePair("UserID", getArguments().getString("userId")));
                params.add(new BasicNameValuePair("TapeID", "" + data.getTapeID()));
                String respone = NetworkManager.networkHitForUser(Url, params);
                if (respone != null) {
                    Logger.e("Respone==>" + respone);
                    JSONObject object = new JSONObject(respone);
                    // For a rating, ErrCode 0 is success and stores AvgRating and the own rating
                    // in the bean. For a favourite, 0 means now favoured ("success@#1"), 2 means
                    // no longer favoured ("success@#0"), and any other code gives "no_data_found".
                    int errorCode = object.getInt("ErrCode");
                    if (strings[0].equals("1")) {
                        if (errorCode == 0) {
                            returnString = "success";
                            data.setAvgRating(object.getInt("AvgRating"));
                            data.setMyRating((int) ratingBar.getRating());
                        } else {
                            returnString = "no_data_found";
                        }
                    } else if (errorCode == 0) {
                        returnString = "success@#1";
                    } else if (errorCode == 2) {
                        returnString = "success@#0";
                    } else {
                        returnString = "no_data_found";
                    }
                } else {
                    // A null response and any exception, including a missing JSON key, both end as
                    // "fail".
                    return "fail";
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
                returnString = "fail";
            }

            return returnString;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The flag follows the separator: "success@#0" splits into "success" and "0", which
            // sets isFavourite to 0 and shows new_likes. "no_data_found" shows nothing.
            if (s.startsWith("success@#")) {
                data.setIsFavourite(Integer.parseInt(s.split("@#")[1]));
                if (Integer.parseInt(s.split("@#")[1]) == 1) {
                    ivlikeUnlike.setImageDrawable(getResources().getDrawable(R.drawable.dislike));
                } else {
                    ivlikeUnlike.setImageDrawable(getResources().getDrawable(R.drawable.new_likes));
                }

            } else if (s.equals("success")) {
                showAlertDialog("Rate successfully.                                                          ");
            } else if (s.equalsIgnoreCase("fail")) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Builds a new Retrofit client on every call and asks for page pageNoStatus + 1 with the limit
     * of 20; both callbacks close the wait dialog.
     */
    public void commentListApi() {
        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.tapes.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<SpeakerTapsCommentsListBean> tapeListCall = service.getSpeakerTapList("" + data.getTapeID(), String.valueOf(pageNoStatus + 1), limitStatus);
        tapeListCall.enqueue(new Callback<SpeakerTapsCommentsListBean>() {
            @Override
            public void onResponse(Call<SpeakerTapsCommentsListBean> call, Response<SpeakerTapsCommentsListBean> response) {
                enableUserInteraction();
                // A null body adds nothing, but the adapter is still bound so the list shows.
                if (response.body() != null) {
                    tapeCommentList.addAll(response.body().getTapeComment());
                }
                setCommentAdapter();
            }

            @Override
            public void onFailure(Call<SpeakerTapsCommentsListBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(requireActivity(), "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCommentAdapter() {
        // A later page, or a reload, goes into the list's own adapter, which keeps its place.
        if (speakerTapCommentListAdapter != null && listView.getAdapter() == speakerTapCommentListAdapter) {
            speakerTapCommentListAdapter.notifyDataSetChanged();
            return;
        }
        // Runs only when no adapter of ours is attached, so the layout manager and the single
        // scroll listener are set once per list view.
        speakerTapCommentListAdapter = new SpeakerTapCommentListAdapter(getActivity(), tapeCommentList);
        listView.setLayoutManager(linearLayoutManager);
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(speakerTapCommentListAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Uses the AbsListView touch-scroll constant, which has the same value as
                // RecyclerView's dragging state.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = linearLayoutManager.getChildCount();
                totalItems = linearLayoutManager.getItemCount();
                scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();
                // The end is reached when the visible count plus the first visible position equals
                // the total: 8 visible from position 12 of 20 gives 20, so the counter moves to
                // the next page and it is fetched.
                if (isScrolling && (currentItems + scrollOutItems) == totalItems) {
                    isScrolling = false;
                    pageNoStatus = pageNoStatus + 1;
                    commentListApi();
                }
            }
        });
    }

//    Audio Player

    private void pauseAudio() {
        // Pauses only a playing player; the poller keeps running, so resuming needs no new post.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void playAudio() {

        // A position above 0 means a paused player, which is resumed without starting a second
        // poller; otherwise the first start also starts the poller and shows a toast.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 0) {
            mediaPlayer.start();
            Log.i("SPEAKER_TAPE_CAT_AUD", String.valueOf(mediaPlayer.getCurrentPosition()));
        } else {
            mediaPlayer.start();
            myHandler.postDelayed(UpdateSongTime, 100);
            Toast.makeText(getContext(), "Audio started playing..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every 100 ms it sets max to the duration in seconds and progress to the position in seconds,
     * e.g. 185400 ms gives max 185 and 62300 ms gives 62. An IllegalStateException releases the
     * player and ends the loop because nothing reposts.
     */
    private final Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                startTime = mediaPlayer.getCurrentPosition();
                mSeekBar.setMax(mediaPlayer.getDuration() / 1000);
                mSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                myHandler.postDelayed(this, 100);
            } catch (IllegalStateException e) {
                mediaPlayer.release();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pending poller posts are removed only when the player is still playing; release runs in
        // every case.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            myHandler.removeCallbacksAndMessages(null);
        }
        mediaPlayer.release();
        Log.i("SPEAKER_DESTRO", "Y_ON_DESTRO");
        super.onDestroy();
    }

    private class RefreshDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "serviceMessage" extra reads as 0 and is handled like case 0.
            int message = intent.getIntExtra("serviceMessage", 0);

            switch (message) {
                case 7:
                    int currentAudioId = myPreference.getAudioCurrentId();
                    int tapeId = data.getTapeID();
                    break;
                case 20:
                    btnPlay.setBackgroundResource(R.drawable.speaker_tape_stop);
                    break;
                case 9:
                    int currentAudioId1 = myPreference.getAudioCurrentId();
                    int tapeId1 = data.getTapeID();
                    // Case 9 updates the title and button only when the service's current tape is
                    // this one.
                    if (currentAudioId1 == tapeId1) {
                        tvSpeakerName.setText(myPreference.getAudioTitle());
                        btnPlay.setEnabled(true);
                        btnPlay.setText("Pause");
                    }
                    break;
                case 3:
                    Toast.makeText(getActivity(), "Audio can't be played by media player.", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    btnPlay.setEnabled(true);
                    btnPlay.setText("Pause");
                    break;
                case 5:
                    // Case 5 resets the button to its play state and answers the service with
                    // message 25.
                    btnPlay.setText("Play Now");
                    btnPlay.setTag("play");
                    intentForService.putExtra("activityMessage", 25);
                    getActivity().sendBroadcast(intentForService);
                    break;
            }
        }
    }
}
