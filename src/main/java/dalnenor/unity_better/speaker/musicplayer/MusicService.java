package dalnenor.unity_better.speaker.musicplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.PowerManager;
import android.util.Log;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.IOException;
import java.util.ArrayList;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MusicFocusable, MediaPlayer.OnBufferingUpdateListener {

    /**
     * This is 10% volume on both channels while another app holds focus.
     */
    public static final float DUCK_VOLUME = 0.1f;
    public static ArrayList<Messenger> mClients = new ArrayList<>();
    static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_SET_INT_VALUE = 3;
    static final String TAG = "Unity App Developer";
    public static Runnable notification;
    /**
     * These are static so the static getters can report state without binding.
     */
    private static boolean isRunning = false, isLooping = false;
    private static int totalDurationMediaPlayer, isMPRunning = 0;
    AudioManager mAudioManager;
    NotificationManager mNotificationManager;

    MusicRetriever mRetriever;

    WifiManager.WifiLock mWifiLock;
    private RequestDataBroadCast requestBroadCast;
    private Intent broadcastIntent;
    private UnityPreference myPreference;
    private PowerManager.WakeLock wakeLock;
    private Handler handler = new Handler();
    private int playingPosition;
    private boolean loaderRemoved = false;
    private final IBinder mBinder = new StepBinder();
    private boolean isMediaplayerSkipping = false;
    AudioFocusHelper mAudioFocusHelper;

    public State mState = State.Stopped;
    PauseReason mPauseReason = PauseReason.UserRequest;
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    String mSongTitle = "";
    String mArtistName = "";
    boolean mIsStreaming = false;


    final int NOTIFICATION_ID = 1;
    Notification mNotification = null;
    // our media player
    public MediaPlayer mPlayer;


    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused           // we have full audio focus
    }

    enum PauseReason {
        UserRequest,  // paused by user request
        FocusLoss,    // paused because of audio focus loss
    }

    public enum State {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

    public void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
        } else mPlayer.reset();
    }

    /**
     * Service is created in this method
     */
    @Override
    public void onCreate() {

        Logger.i("Unity App Developer" + "debug: Creating service");
        myPreference = new UnityPreference(this);

        // Create the Wifi lock (this does not acquire the lock, this just
        // creates it)
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        requestBroadCast = new RequestDataBroadCast();
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps the receiver to broadcasts from this
        // app. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(requestBroadCast, new IntentFilter("send_to_service_data"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(requestBroadCast, new IntentFilter("send_to_service_data"));
        }
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        // wake lock when service creates
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        wakeLock.acquire();

        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("Unity App Developer" + "RadioService onStart");

        // broadcastIntent is only created here, and every sendBroadcast call reuses it. The
        // service must therefore be started, not only bound, before any playback callback fires.
        broadcastIntent = new Intent("senddata");

        // The service is not recreated after the system kills it.
        return START_NOT_STICKY;
    }

    // --------------- Methods for different actions --------------- //
    public void processTogglePlaybackRequest() {
        // Preparing counts as neither state, so a toggle during loading goes to
        // processPauseRequest, which does nothing unless Playing.
        if (mState == State.Paused || mState == State.Stopped) {
            processPlayRequest();
        } else {
            processPauseRequest();
        }
    }

    public void processPlayRequest() {
        tryToGetAudioFocus();

        if (mState == State.Stopped) {
            playNextSong(myPreference.getAudioURL());

        } else if (mState == State.Paused) {
            mState = State.Playing;
            if (mIsStreaming) mWifiLock.acquire();
            setUpAsForeground(mSongTitle + " (playing)");
            configAndStartMediaPlayer();
        }
    }

    public void processPauseRequest() {
        if (mState == State.Playing) {
            // Pause media player and cancel the 'foreground service' state.
            mState = State.Paused;
            isMPRunning = 2;
            mPlayer.pause();
            // This also stops the foreground state and releases the Wifi lock, but keeps the
            // paused player.
            relaxResources(false); // while paused, we always retain the MediaPlayer
            // do not give up audio focus
        }
    }


    public void processLoopingRequest() {
        if (isMediaPlayerLooping() == false) {
            if (mPlayer != null) mPlayer.setLooping(true);
            isLooping = true;
        } else {
            if (mPlayer != null) mPlayer.setLooping(false);
            isLooping = false;
        }
    }


    public void processSkipRequest() {
        if (mState == State.Playing || mState == State.Paused) {
            tryToGetAudioFocus();
            playNextSong(myPreference.getAudioURL());
        }
    }

    public void processStopRequest() {
        processStopRequest(false);
    }

    /**
     * processStopRequest stop the mediaplyer
     */
    void processStopRequest(boolean force) {
        // force lets a stop run from Stopped or Preparing too.
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;
            isMPRunning = 0;

            // let go of all resources...
            relaxResources(false);
            giveUpAudioFocus();
        }
    }

    /**
     * relaxResources stops the mediaplayer and optionally releases it
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }

        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        // release the Wifi lock
        if (mWifiLock.isHeld()) mWifiLock.release();
    }

    /**
     * giveUpAudioFocus abandons the audio focus
     */
    void giveUpAudioFocus() {
        // The flag changes only when the helper reports that focus was abandoned.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    /**
     * configAndStartMediaPlayer start the mediaplayer
     */
    void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState is State.Playing. But we stay in the Playing state
            // so that we know we have to resume playback once we get the focus back.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                isMPRunning = 2;
                // Message 20 tells "senddata" listeners that playback was paused because focus is
                // missing and ducking is not allowed.
                broadcastIntent.putExtra("serviceMessage", 20);
                sendBroadcast(broadcastIntent);
                mState = State.Playing;
            }
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else mPlayer.setVolume(1.0f, 1.0f); // we can be loud

        // Start only from a non-playing player. Regaining focus while already playing then just
        // restores volume without re-sending message 0.
        if (!mPlayer.isPlaying()) {

            mPlayer.start();
            isMPRunning = 1;
            mState = State.Playing;


            broadcastIntent.putExtra("serviceMessage", 0);
            sendBroadcast(broadcastIntent);
            // This is only ever set to true, after the first successful start, and is never
            // cleared.
            loaderRemoved = true;
        }
    }

    void tryToGetAudioFocus() {
        // The state moves to Focused only when the request succeeds; otherwise the previous focus
        // state is kept.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    /**
     * play the song at the given URL
     */
    public void playNextSong(String URL) {
        // Drop foreground, the Wifi lock and any running playback before loading. The MediaPlayer
        // is kept, and createMediaPlayerIfNeeded resets it to Idle so setDataSource is accepted.
        mState = State.Stopped;
        relaxResources(false);
        if (URL == null) return;
        try {
            if (URL != null) {
                createMediaPlayerIfNeeded();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(URL);
                // Only http: and https: URLs count as streams; a local file path gives false. This
                // decides whether the Wifi lock is held.
                mIsStreaming = URL.startsWith("http:") || URL.startsWith("https:");
            }
            // Stays false until onPrepared sets it, so it marks a song that is still loading.
            isMediaplayerSkipping = false;
            isMPRunning = 0;
            mSongTitle = myPreference.getAudioTitle();
            mArtistName = myPreference.getAudioSpeakerName();

            mState = State.Preparing;
            setUpAsForeground(mSongTitle + " (loading)");

            // Use the media player to stream it
            try {
                // This returns at once. Playback starts later in onPrepared, not here.
                mPlayer.prepareAsync();
            } catch (NullPointerException nullData) {
                nullData.printStackTrace();
                mPlayer.reset();
                mPlayer.setDataSource(myPreference.getAudioURL());
                mPlayer.prepareAsync();
                Log.e("myPreference.getAudioURL()", myPreference.getAudioURL());
            }
            // Focus is requested while preparing. configAndStartMediaPlayer checks it once
            // onPrepared runs.
            tryToGetAudioFocus();

            // If we are streaming from the internet, we want to hold a
            // Wifi lock, which prevents the Wifi radio from going to
            // sleep while the song is playing.
            if (mIsStreaming) mWifiLock.acquire();
            else if (mWifiLock.isHeld()) mWifiLock.release();

        } catch (IOException ex) {
            // setDataSource throws before mState becomes Preparing, so a bad URL leaves the
            // service Stopped with no foreground notification.
            Logger.e("Unity App Developer" + "RadioService IOException playing next song: " + ex
                    .getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        try {
            isMPRunning = 0;
            processStopRequest();
            broadcastIntent.putExtra("serviceMessage", 5);
            sendBroadcast(broadcastIntent);
        } catch (NullPointerException nullData) {
            broadcastIntent.putExtra("serviceMessage", 3);
            sendBroadcast(broadcastIntent);
        } catch (IllegalStateException ex) {
            broadcastIntent.putExtra("serviceMessage", 3);
            sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The media player is done preparing. That means we can start playing.
        mState = State.Playing;
        updateNotification(mSongTitle + " (playing)");
        configAndStartMediaPlayer();
        isMediaplayerSkipping = true;
        isMPRunning = 1;
        // MediaPlayer reports the duration in milliseconds, or -1 when it is unknown, as for some
        // live streams. It is stored for the seek bar.
        totalDurationMediaPlayer = player.getDuration();
        // isLooping is static and outlives each song, so the player's own looping flag is set
        // again for every prepared song.
        if (isLooping) {
            player.setLooping(true);
        }
        myPreference.setAudioFullLength(totalDurationMediaPlayer);
        // If focus was denied the player is not started, so this clears the stored title and
        // lengths instead of starting the updater.
        setMediaPlayerRunningPosition();
    }

    /**
     * Updates the notification.
     */
    void updateNotification(String text) {
        Intent notificationIntent = new Intent(getApplicationContext(),
                UnityTabActivity.class);
        notificationIntent.putExtra("comefrom", "music_player");
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent.putExtra("channelCheck", true),
                PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This rebuilds the notification with the given text on the channel from setUpAsForeground.
            mNotification = new Notification.Builder(this, "speaker_tapes").setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(text).setTicker(text).setContentIntent(pi).setOngoing(true).build();
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Configures service as a foreground service. A foreground service is a service that's doing
     * something the user is actively aware of (such as playing music), and must appear to the
     * user as a notification. That's why we create the notification here.
     */
    void setUpAsForeground(String text) {
        Intent notificationIntent = new Intent(getApplicationContext(),
                UnityTabActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent.putExtra("channelCheck", true),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("speaker_tapes",
                    "Speaker tapes", NotificationManager.IMPORTANCE_LOW));
            mNotification = new Notification.Builder(this, "speaker_tapes").setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(text).setTicker(text).setContentIntent(pi).setOngoing(true).build();
            startForeground(NOTIFICATION_ID, mNotification);
        }
    }

    @Override
    public void onGainedAudioFocus() {


        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == State.Playing) configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {

        // A duckable loss plays at DUCK_VOLUME; any other loss pauses in
        // configAndStartMediaPlayer.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mPlayer != null && mPlayer.isPlaying()) configAndStartMediaPlayer();
    }

    @Override
    public void onDestroy() {

        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        // This is the only place the MediaPlayer is released. Pause, stop and skip keep it for
        // reuse.
        relaxResources(true);
        giveUpAudioFocus();

        Logger.e("Unity App Developer" + "onDestory onDestory of step service");
        // The wake lock is taken in onCreate without a timeout and held for the whole service
        // lifetime, so it must be released here.
        wakeLock.release();
        handler.removeCallbacks(notification);
        isRunning = false;

        try {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // caught and logged.
            unregisterReceiver(requestBroadCast);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * onBind  It'll return service binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Binder which gives reference to MusicService
     */
    public class StepBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }


    /*
     * isRunning returns whether the service already running.
     */
    public static boolean isRunning() {
        return isRunning;
    }

    public boolean isLoaderRemoved() {
        return loaderRemoved;
    }

    public static boolean isMediaPlayerLooping() {
        return isLooping;
    }

    /*
    * check Unity Audio player is running or not
    */
    public static int isMediaPlayerRunning() {
        // 0 means stopped, loading or completed, 1 means playing, and 2 means paused.
        return isMPRunning;
    }

    /*
    * Current Unity Audio player duration
    */
    public static int getMediaPlayerDuration() {
        return totalDurationMediaPlayer;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int audioBuffered) {


        // The percentage (0 to 100) is saved before the broadcast, so receivers reading the
        // preference see the new value.
        broadcastIntent.putExtra("serviceMessage", 7);
        myPreference.setAudioBufferPer(audioBuffered);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Method which updates the SeekBar primary progress by current song playing position
     */
    private void primarySeekBarProgressUpdater() {

        if (mPlayer != null) {
            myPreference.setAudioCurrentLength(mPlayer.getCurrentPosition());
        }

        myPreference.setAudioFullLength(totalDurationMediaPlayer);
        // Running this thread again after 1 second
        notification = new Thread() {
            @Override
            public void run() {
                primarySeekBarProgressUpdater();
            }
        };
        handler.postDelayed(notification, 1000L);
    }

    private void setMediaPlayerRunningPosition() {

        if (mPlayer != null && mPlayer.isPlaying()) {
            // Cancel any pending tick first so that a second call does not start a second
            // one-second chain alongside the first.
            handler.removeCallbacks(notification);
            primarySeekBarProgressUpdater();
            myPreference.setAudioTitle(mSongTitle);
            myPreference.setAudioSpeakerName(mArtistName);
            broadcastIntent.putExtra("serviceMessage", 9);
            sendBroadcast(broadcastIntent);
        } else {
            myPreference.setAudioTitle("");
            myPreference.setAudioSpeakerName("");
            myPreference.setAudioCurrentLength(0);
            myPreference.setAudioFullLength(0);
        }
    }

    private void mediaPlayerReset() {
        if (mPlayer != null && (mState == State.Playing || mState == State.Paused)) {
            // Rewind and pause without releasing, so play can resume from the start.
            mPlayer.seekTo(0);
            mPlayer.pause();
            mState = State.Paused;
            isMPRunning = 2;
            updateNotification("Pause");
            relaxResources(false);
        }
    }

    // broadcast receiver to get instructions from activity
    private class RequestDataBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The default 0 matches no case, so an intent without the extra is ignored.
            int dataReceived = intent.getIntExtra("activityMessage", 0);

            switch (dataReceived) {
                case 11:
                    processStopRequest();
                    break;
                case 12:
                    processPlayRequest();
                    break;
                case 13:
                    processPauseRequest();
                    break;
                case 14:
                    playNextSong(myPreference.getAudioURL());
                    break;
                case 15:
                    // The position is in milliseconds, as MediaPlayer.seekTo expects.
                    if (mPlayer != null) mPlayer.seekTo(intent.getIntExtra("mediaPlayersCurrentPosition", 0));
                    break;
                case 16:
                    processLoopingRequest();
                    break;
                case 17:
                    setMediaPlayerRunningPosition();
                    break;
                case 25:
                    mediaPlayerReset();
                    break;
            }


        }
    }
}
