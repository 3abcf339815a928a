/*
 * Writes login, registration, Fb login, banner, popup and navigation data into the private file
 * FELLOWSHIP, which ReadPref reads. Each method opens an editor, puts its values and commits them,
 * so all values from one call become visible together; the boolean outcome is stored in the result
 * field and is not returned. The login, Fb login and registration saves overlap on username,
 * password, DeviceID and DeviceToken, and the last two also on email and bday, so each one
 * overwrites what an earlier one stored. clearall empties the whole file.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePref {
    String myprefs = "FELLOWSHIP";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String TAG = "SavePref";

    /**
     * Constructor
     *
     * @param ctx
     */
    public SavePref(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Function to Save Response
     *
     * @param resJson
     */
    public void saveFellowshipData(String resJson) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("response", resJson);
        result = edit.commit();

    }

    /**
     * Function to Save Time Zone data
     *
     * @param resJson
     */
    public void saveTimeZoneData(String resJson) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("responseTimeZone", resJson);
        result = edit.commit();

    }

    public void saveBannerUrl(String bannerUrl,String resJson) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        // The caller's banner URL becomes the key, in the same file as the fixed keys, so
        // ReadPref.getBannerImage must be given the identical URL string.
        edit.putString(bannerUrl, resJson);
        result = edit.commit();

    }

    public void saveTotalAds(int size) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("bannerads", size);
        result = edit.commit();

    }

    public void saveLoginUrl(String url,String username,String password,String DeviceId,String DeviceToken) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("loginUrl", url);
        edit.putString("username", username);
        edit.putString("password", password);
        edit.putString("DeviceID", DeviceId);
        edit.putString("DeviceToken", DeviceToken);
        // One commit writes all five values at once, so a reader never sees a new username from
        // this call paired with an older password.
        result = edit.commit();

    }
    public void saveFbLoginUrl(String url,String userName,String email,String password,String starting_date,String DeviceToken,String DeviceID,String fbid,String friendsArray) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("FbloginUrl", url);
        edit.putString("username", userName);
        edit.putString("email", email);
        edit.putString("password", password);
        edit.putString("bday", starting_date);
        edit.putString("DeviceToken", DeviceToken);
        edit.putString("DeviceID", DeviceID);
        edit.putString("fbId", fbid);
        // friendsArray is stored as given under friendList, a key separate from FBFriendsList,
        // which setFBFriendList writes.
        edit.putString("friendList", friendsArray);

        result = edit.commit();

    }
    public void saveRegDetails(String url,String username,String email,String password,String bday,String DeviceId,String DeviceToken,String profileImg) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("regUrl", url);
        edit.putString("username", username);
        edit.putString("email", email);
        edit.putString("password", password);
        edit.putString("bday", bday);
        edit.putString("DeviceID", DeviceId);
        edit.putString("DeviceToken", DeviceToken);
        edit.putString("profileImg", profileImg);
        result = edit.commit();

    }

    public void clearall() {
        prefs = ctx.getSharedPreferences(myprefs, mode);

        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        // apply updates memory at once and writes to disk in the background, so this method
        // returns without waiting and leaves result untouched.
        edit.apply();
    }

    public void saveLoginType(int type) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        // ReadPref.getLoginType reads 0 when this was never called, so storing 0 can't be told
        // apart from storing no type.
        edit.putInt("type", type);
        result = edit.commit();

    }


    public void setSpeakerTapeStatus(String status) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("status", status);
        result = edit.commit();

    }

    public void isFriendScreenVisited(boolean isFriendsvisited) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("visited", isFriendsvisited);
        // Unlike the other writers, this method does not reset result to false first; result still
        // ends up holding this commit's outcome.
        result = edit.commit();
    }



    public void setUserRecoverBdy(String resJson) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("UserRecoverBdy", resJson);
        result = edit.commit();

    }


    public void setFBFriendList(String resJson) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("FBFriendsList", resJson);
        result = edit.commit();
    }

    public void saveFirstPopupTime(String currentTime) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        // Stored as text; ReadPref.getFirstPopupTime returns a clock-based default until this
        // method has run.
        edit.putString("createPostPopupTime", currentTime);
        result = edit.commit();
    }

    public void saveEditProfileNavigation(boolean flag) {
        result = false;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("EditProfile", flag);
        result = edit.commit();

    }
}
