/*
 * Records which app screens the user has visited as boolean flags in the private file ScreenSaver,
 * which GetSavedScreenPref reads. Each method writes one key and commits synchronously, leaving
 * the success flag in result. The key strings here and in GetSavedScreenPref must match exactly,
 * while the method names follow their own spelling; for example, isStepWorkpVisited pairs with
 * getStepWorkVisited on the key visitedStepWork. clearUserDetails removes every flag at once.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveScreenPref {
    String myprefs = "ScreenSaver";
    /**
     * Named pref, not prefs as in the sibling classes; clearUserDetails replaces it.
     */
    private SharedPreferences pref;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String TAG = "SavePref";

    /**
     * Constructor
     *
     * @param ctx
     */
    public SaveScreenPref(Context ctx) {
        this.ctx = ctx;
        this.pref = ctx.getSharedPreferences(myprefs, mode);
    }

    public void isRecoveryCapitalScoreVisited(boolean capitalScoreVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        // Passing false reads the same as a missing key, since the getter also defaults to false.
        edit.putBoolean("visitedCapitalScore", capitalScoreVisited);
        result = edit.commit();
    }

    public void isRecoveryCapitalPlanVisited(boolean capitalPlanVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedCapitalPlan", capitalPlanVisited);
        result = edit.commit();
    }
    public void isSafetyNetVisited(boolean safetyNetVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedSafetyNet", safetyNetVisited);
        result = edit.commit();
    }
    public void isSupportcircleeVisited(boolean supportCircleVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedSupportCircle", supportCircleVisited);
        result = edit.commit();
    }
    public void isPeopleNearByVisited(boolean peopleNearbyVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedPeopleNearby", peopleNearbyVisited);
        result = edit.commit();
    }
    public void isMarketPlaceVisited(boolean marketPlaceVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedMarketPlace", marketPlaceVisited);
        result = edit.commit();
    }
    public void isMeetingsVisited(boolean meetingsVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedMeetings", meetingsVisited);
        result = edit.commit();
    }
    public void isRecoveryCelebrationsVisited(boolean celebrationsVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedRecoveryCelebrations", celebrationsVisited);
        result = edit.commit();
    }
    public void isSpeakerTapesVisited(boolean speakerTapesVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedSpeakerTapes", speakerTapesVisited);
        result = edit.commit();
    }
    public void isMyGroupVisited(boolean myGroupVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        // The key visitedMyGroup is read by getMyGroupsVisited.
        edit.putBoolean("visitedMyGroup", myGroupVisited);
        result = edit.commit();
    }
    public void isStepWorkpVisited(boolean stepWorkVisited) {
        result = false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("visitedStepWork", stepWorkVisited);
        result = edit.commit();
    }
    public void clearUserDetails(Context ct) {
        // Opens the file through the passed context rather than the stored ctx, and this handle
        // then replaces pref for later calls on this object.
        pref = ct.getSharedPreferences(myprefs, mode);

        SharedPreferences.Editor edit = pref.edit();
        // apply clears memory immediately and the disk copy in the background; result is not
        // updated here.
        edit.clear().apply();
    }
}
