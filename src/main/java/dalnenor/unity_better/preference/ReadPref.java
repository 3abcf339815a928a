/*
 * Reads back the login, registration, Fb login, banner and other values that SavePref writes into
 * the shared private file named FELLOWSHIP. Each getter reads one key and returns the stored value
 * or a fixed default, so an empty string, zero or false usually means the value was never written
 * or was removed by SavePref.clearall. The keys username, password, DeviceID, DeviceToken, email
 * and bday are shared between the login, Fb login and registration saves, and hold whichever of
 * those ran last.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class ReadPref {
    String myprefs = "FELLOWSHIP";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String TAG = "ReadPref";
    String res = "";
    /**
     * Constructor
     *
     * @param ctx
     */
    public ReadPref(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Fetch fellowship
     */
    public String getFellowship() {
        res = "";
        res = prefs.getString("response", "");
        return res;
    }

    /**
     * Fetch the saved time zone data
     */
    public String getTimeZones() {
        res = "";
        res = prefs.getString("responseTimeZone", "");
        return res;
    }

    /**
     * The banner URL itself is the key, so it must be the same string that was passed to
     * SavePref.saveBannerUrl; an unknown URL yields an empty string.
     */
    public String getBannerImage(String bannerUrl) {
        res = "";
        res = prefs.getString(bannerUrl, "");
        return res;
    }

    public Integer getTotalAds() {
        // Returns a boxed Integer, but never null here, since a missing key yields 0.
        return prefs.getInt("bannerads", 0);
    }

    public String getLoginUrl() {
        res = "";
        res = prefs.getString("loginUrl", "");
        return res;
    }

    public String getFbLoginUrl() {
        res = "";
        res = prefs.getString("FbloginUrl", "");
        return res;
    }
    public String getRegUrl() {
        res = "";
        res = prefs.getString("regUrl", "");
        return res;
    }

    public String getLoginUsername() {
        res = "";
        res = prefs.getString("username", "");
        return res;
    }

    public String getLoginPassword() {
        res = "";
        res = prefs.getString("password", "");
        return res;
    }

    public String getDeviceId() {
        res = "";
        res = prefs.getString("DeviceID", "");
        return res;
    }

    public String getFbEmail() {
        res = "";
        res = prefs.getString("email", "");
        return res;
    }

    public String getBday() {
        res = "";
        res = prefs.getString("bday", "");
        return res;
    }

    public String getFbId() {
        res = "";
        res = prefs.getString("fbId", "");
        return res;
    }

    public String getFriendList() {
        res = "";
        res = prefs.getString("friendList", "");
        return res;
    }

    public String getDeviceToken() {
        res = "";
        res = prefs.getString("DeviceToken", "");
        return res;
    }



    public int getLoginType() {

        // Zero means no type has been saved; SavePref.saveLoginType supplies the other values.
        return prefs.getInt("type", 0);
    }


    public String getSpeakerTapeStatus() {
        res = "";
        res = prefs.getString("status", "");
        return res;
    }

    public Boolean getIsFriendScreenVisited() {

        return prefs.getBoolean("visited", false);
    }



    public String getUserRecoveryBdy() {
        res = "";
        res = prefs.getString("UserRecoverBdy", "");
        return res;
    }


    public String getFBFriendsList() {
        res = "";
        res = prefs.getString("FBFriendsList", "");
        return res;
    }

    public String getFirstPopupTime() {
        res = "";
        // When no time has been saved, the default is computed at call time as the string form of
        // the current epoch milliseconds minus 86399000; at 1000000000000 it returns
        // "999913601000". Until saveFirstPopupTime stores a fixed value, callers therefore get a
        // number that moves with the clock.
        res = prefs.getString("createPostPopupTime", (System.currentTimeMillis()-86399000)+"");
        return res;
    }

    public boolean getEditProfileNavigation() {

        // Unlike the other flags here, this one defaults to true, so it reads true until
        // saveEditProfileNavigation stores false.
        return prefs.getBoolean("EditProfile", true);
    }


}
