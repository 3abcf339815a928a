/*
 * Receives Firebase Cloud Messaging pushes, keeps the refreshed device token in a shared static
 * field, and turns each message's data payload into a high-priority system notification.
 * onMessageReceived hands the data map to showNotification. That method reads the "Alert" text and
 * "MessageType" from the map and picks what a tap opens: the meeting call screen, the splash
 * screen with a chat marker, or the tab screen by default. It then posts the notification on the
 * "better" channel and briefly wakes a dark screen. A static LiveData lets observers react to one
 * particular alert text.
 */
package dalnenor.unity_better.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SplashActivity;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.home.MeetingCallActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class NotificationMessagingService extends FirebaseMessagingService {

    /**
     * Static, so observers registered through getPushArrived see posts from any service instance;
     * postValue can be called from a background thread.
     */
    private static MutableLiveData<String> pushArrived = new MutableLiveData<>();

    public NotificationMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token lives only in this static field; nothing here writes it to storage.
        UnityConstant.deviceToken=token;
        // Log data to Logcat
        Log.d("Firetoken", "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("notify",remoteMessage.toString()+" ");
        // An empty map still goes through; "Alert" is then missing, so the body becomes "{}" and a
        // tap opens UnityTabActivity.
        if (remoteMessage.getData() != null) {

            Log.e("notify",remoteMessage.getData().toString()+" ");
            showNotification(remoteMessage.getData());
        }

    }

    /**
     * Emits "Push Comes" each time an Alert equals the availability-confirmed text, ignoring case.
     */
    public static MutableLiveData<String> getPushArrived(){

        return pushArrived;
    }


    public void showNotification(Map<String, String> data) {
        // Default tap target with request code 0 and no flags; it stays in use if anything in the
        // try block throws before the replacement PendingIntent is built.
        Intent intent1 = new Intent(getApplicationContext(), UnityTabActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, 0);
        // Fallback body, the map's own text, e.g. "{MessageType=chat}" when "Alert" is absent.
        String details = data.toString();

        try {
            Intent intent = new Intent(this, SplashActivity.class);
            JSONObject jsonObject = new JSONObject(data);
            // getString throws when "Alert" is missing, jumping to the catch and keeping both
            // defaults.
            details = jsonObject.getString("Alert");
            Log.i("NOTIFY_",jsonObject.optString("MessageType"));
            if (details.equalsIgnoreCase("User Confirmed the availability")) {
                pushArrived.postValue("Push Comes");
            }
            // optString returns "" for a missing key, so type becomes "" and matches neither chat
            // branch below.
            String type = jsonObject.optString("MessageType") == null ? "" : jsonObject.optString("MessageType");
            // A meeting alert needs all eight keys; any missing one throws, and the tap falls back
            // to UnityTabActivity. Each value is copied as an extra under the same name, and
            // "from" marks the launch as coming from a push.
            if (details.contains("has started a meeting")) {
                String GroupName = jsonObject.getString("GroupName");
                String SenderName = jsonObject.getString("SenderName");
                String UserImage = jsonObject.getString("UserImage");
                String SenderID = jsonObject.getString("SenderID");
                String Badge = jsonObject.getString("Badge");
                String MessageType = jsonObject.getString("MessageType");
                String PostId = jsonObject.getString("PostId");
                String GroupID = jsonObject.getString("GroupID");
                    intent = new Intent(this, MeetingCallActivity.class);
                    intent.putExtra("GroupName",GroupName);
                    intent.putExtra("SenderName",SenderName);
                    intent.putExtra("UserImage",UserImage);
                    intent.putExtra("SenderID",SenderID);
                    intent.putExtra("Badge",Badge);
                    intent.putExtra("MessageType",MessageType);
                    intent.putExtra("PostId",PostId);
                    intent.putExtra("GroupID",GroupID);
                    intent.putExtra("from","comingFromPush");

            }
            // These checks run after the meeting check, so a chat type replaces any meeting
            // intent; "GroupChat" also matches, since case is ignored, and the splash screen gets
            // "notificationOf" to route on.
            if (type.equalsIgnoreCase("chat")) {
                details = jsonObject.optString("Alert");
                intent = new Intent(this,SplashActivity.class);
                intent.putExtra("notificationOf","privateChat");
            }
            if (type.equalsIgnoreCase("groupchat")) {
                details = jsonObject.optString("Alert");
                intent = new Intent(this,SplashActivity.class);
                intent.putExtra("notificationOf","groupChat");
            }
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A request code of its own gives each push its own intent (with a shared code, the
            // system would hand back the first one); FLAG_ONE_SHOT makes it usable once.
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (Exception e) {
            Log.e("notify",""+e.getMessage());
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Sound, vibration and priority set here take effect before API 26; from 26 the channel's
        // own settings govern.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "better")
                .setSmallIcon(R.drawable.ic_trans_push_notofication_icon)
                .setContentTitle(getResources().getString(R.string.new_app_name))
                .setContentText(details)
                .setContentIntent(pendingIntent)
                .setSound(alarmSound)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // The channel is created on every push; calling createNotificationChannel with an existing
        // id does not make a second one.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            String id = "better";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, id, importance);
            notificationChannel.setDescription("Better");
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setLightColor(getResources().getColor(R.color.yellow));
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A random id makes each push a separate notification instead of replacing the last one.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());


        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = false;

        // isInteractive exists from API 20; older devices use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOn = powerManager.isInteractive();    // check if screen is on
        } else {
            isScreenOn = powerManager.isScreenOn();
        }

        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on. The 3000 ms timeout releases the lock by
            // itself, so no release call follows.
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"myApp:notificationLock");
            wl.acquire(3000); //set your time in milliseconds
        }
    }
}
