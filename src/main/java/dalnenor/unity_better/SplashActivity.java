/*
 * Runs the launch sequence and then routes after a fixed delay. onCreate creates the notification
 * channel, sets the edit-profile navigation preference, logs signing-certificate hashes, starts
 * the BackgroundGetImage service and builds the Unity App folder tree on external storage. While
 * the first-install flag is unset, it also deletes the database files kept there. It then copies
 * the app's own database into internal files. Last, it posts a runnable that, after SPLASH_TIMING,
 * opens UnityTabActivity when logged in or LoginActivity otherwise, and then finishes.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import dalnenor.unity_better.downloadimage.BackgroundGetImage;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the routing runnable runs.
     */
    private final long SPLASH_TIMING = 3000;
    /**
     * Created in onCreate but never given a task; onDestroy purges and cancels it.
     */
    private Timer my_timer;
    /**
     * Bound to the main thread, so the routing runnable runs there and can start activities.
     */
    private final Handler handler = new Handler();
    private UnityPreference myPreference;
    private SavePref savePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        notificationChannelCreation();
        savePref = new SavePref(SplashActivity.this);
        savePref.saveEditProfileNavigation(true);
        printKeyHash(SplashActivity.this);
        printHashKey(SplashActivity.this);

        startService(new Intent(SplashActivity.this, BackgroundGetImage.class));
        myPreference = new UnityPreference(this);
        // The folders are made before the first-install cleanup, so the Database directory exists
        // when it is checked.
        createFolderInSdcard();

        // Runs while the flag reads false, and setting the flag afterwards means the external
        // database files are removed once per preference lifetime. The -journal file is SQLite's
        // rollback journal. It is removed together with the database so no stale journal is left
        // beside a missing database.
        if (!myPreference.getFirstTimeInstall()) {
            File file = null;

            if (new File(Environment.getExternalStorageDirectory()
                    + "/Unity App/Database").isDirectory()) {
                file = new File(Environment.getExternalStorageDirectory()
                        + "/Unity App/Database/unity_database.db");
                if (file.isFile()) {
                    file.delete();
                }
                file = new File(Environment.getExternalStorageDirectory()
                        + "/Unity App/Database/unity_database.db-journal");
                if (file.isFile()) {
                    file.delete();
                }
            }

            myPreference.setFirstTimeInstall(true);
        }

        // getpkg only logs. getDbInfo copies the database on the main thread, before the delay is
        // posted.
        getpkg();
        getDbInfo();

        my_timer = new Timer();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // This method will be executed once the timer is over
                boolean isLogin = new UnityPreference(SplashActivity.this).getLogin();

                if (isLogin) {

                    Intent intentMain = new Intent(SplashActivity.this, UnityTabActivity.class);
                    intentMain.putExtra("comefrom", "splash");
                    // notificationOf is forwarded only when present; a launch with no extras skips
                    // both checks.
                    if (getIntent().getExtras() != null)
                        if (getIntent().getExtras().getString("notificationOf")!=null)
                           intentMain.putExtra("notificationOf", getIntent().getExtras().getString("notificationOf"));
                    startActivity(intentMain);

                } else {
                    // Go to Login Screen
                    Intent intentMain = new Intent(SplashActivity.this, LoginActivity.class);
                    // Bundle keys are case-sensitive, so comeFrom here is a different key from the
                    // comefrom sent to the tab screen.
                    intentMain.putExtra("comeFrom", "splash");
                    startActivity(intentMain);

                }
                // close this activity
                finish();
            }
        }, SPLASH_TIMING);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving or recreating the splash drops its pending routing.
        handler.removeCallbacksAndMessages(null);
        // cancel ends the timer's thread, and a cancelled Timer cannot take new tasks.
        my_timer.purge();
        my_timer.cancel();
    }

    /**
     * Creates the external folders. The first call uses mkdirs so the Unity App parent is created
     * as well. The rest use mkdir, which needs that parent to exist already, so Database must stay
     * first.
     */
    private void createFolderInSdcard() {
        File file = null;
        file = new File(Environment.getExternalStorageDirectory()
                + "/Unity App/Database");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        file = new File(Environment.getExternalStorageDirectory()
                + "/Unity App/Media");
        if (!file.isDirectory()) {
            file.mkdir();
        }
        file = new File(Environment.getExternalStorageDirectory()
                + "/Unity App/UserImg");
        if (!file.isDirectory()) {
            file.mkdir();
        }

        file = new File(Environment.getExternalStorageDirectory()
                + "/Unity App/UserLargeImg");
        if (!file.isDirectory()) {
            file.mkdir();
        }

        file = new File(Environment.getExternalStorageDirectory()
                + "/Unity App/Audio Record");
        if (!file.isDirectory()) {
            file.mkdir();
        }

    }

    /**
     * Logs a Base64 SHA-1 of each signing certificate of the package named here. If that package
     * is not installed, the lookup throws, the exception is swallowed, and nothing is logged.
     */
    public void getpkg() {
        try {

            PackageInfo info = getPackageManager().getPackageInfo("app.unity_better", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:>>>>>>>>>>>", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

    }

    /**
     * Ensures files/groupee exists, then copies the database to files/groupee/unity_database.db.
     * FileOutputStream truncates the target, so an earlier copy is replaced.
     */
    private void getDbInfo() {

        File backupDB = new File(getFilesDir(), "groupee");
        if (!backupDB.exists()) {
            backupDB.mkdirs();
        }
        backupDB = new File(backupDB, "unity_database.db");
        copydatabase(backupDB);
    }

    /**
     * Copies the app's database file byte for byte to outFileName. The input is opened first, so
     * when the database does not exist yet the FileNotFoundException is printed and no output file
     * is created.
     */
    private void copydatabase(File outFileName) {

        try {
            // Open your local db as the input stream

            String inFileName = "/data/data/"
                    + getApplicationContext().getPackageName() + "/databases/"
                    + "unity_database.db";

            System.out.println(" DB downloaded path===."
                    + outFileName.getAbsolutePath());

            System.out.println("copying database");
            File dbFile = new File(inFileName);
            FileInputStream fis = new FileInputStream(dbFile);
            // Open the empty db as the output stream
            OutputStream output = new FileOutputStream(
                    outFileName.getAbsolutePath());

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop. One progress line prints per
            // chunk, so a 40 KB database prints about 40 lines.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
                System.out.println("++++++======copying======+++++");
            }
            // Close the streams
            output.flush();
            output.close();
            fis.close();

        } catch (Exception e) {
            System.out.println("error occured====" + e.toString());
        }
    }

    /**
     * Returns the Base64 SHA-1 of the last signature in the list, or null when the lookup fails.
     * Flag 0 is Base64.DEFAULT, so a 20-byte digest becomes 28 characters followed by a newline.
     */
    public static String printKeyHash(Context context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);



            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
                 Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

    /**
     * Computes the same hash as printKeyHash but only logs it, once per signature, and returns
     * nothing.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), 0));

                Log.i("hash", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("hash execp", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("hash exep", "printHashKey()", e);
        }
    }

    /**
     * Creates the high-importance channel with id better on API 26 and later, where channels
     * exist. Running this on each launch is harmless, because creating a channel with an existing
     * id does not reset settings the user has changed.
     */
    public void notificationChannelCreation(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("better", "better", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Better");
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setLightColor(R.color.yellow);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 100 ms wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

}
