/*
 * Reports which app screens have been marked as visited, reading boolean flags from the private
 * file that SaveScreenPref writes. Each getter maps to one key, so a getter and its setter in
 * SaveScreenPref must use identical key strings, or the flag always reads false. Every flag
 * defaults to false, so a fresh install, or a file cleared by clearUserDetails, reports each
 * screen as not yet visited.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSavedScreenPref {
    /**
     * Must match the file name in SaveScreenPref; a different name would open a separate, empty
     * file.
     */
    String myprefs = "ScreenSaver";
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
    public GetSavedScreenPref(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    public boolean getRecoverScoreVisited() {
        boolean response = false;
        // The initial false above is overwritten at once; the default passed here is what a
        // missing key yields.
        response = prefs.getBoolean("visitedCapitalScore", false);
        return response;
    }
    public boolean getRecoveryCapitalPlanVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedCapitalPlan", false);
        return response;
    }
    public boolean getSafetyNetVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedSafetyNet", false);
        return response;
    }
    public boolean getSupportcirclrVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedSupportCircle", false);
        return response;
    }
    public boolean getPeopleNearbyVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedPeopleNearby", false);
        return response;
    }
    public boolean getMarketPlaceyVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedMarketPlace", false);
        return response;
    }
    public boolean getMeetingVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedMeetings", false);
        return response;
    }
    public boolean getRecoveryCelebrationsVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedRecoveryCelebrations", false);
        return response;
    }
    public boolean getSpeakerTapesVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedSpeakerTapes", false);
        return response;
    }




    public boolean getMyGroupsVisited() {
        boolean response = false;
        // The key is the singular "visitedMyGroup", matching isMyGroupVisited in SaveScreenPref.
        response = prefs.getBoolean("visitedMyGroup", false);
        return response;
    }
    public boolean getStepWorkVisited() {
        boolean response = false;
        response = prefs.getBoolean("visitedStepWork", false);
        return response;
    }




}
