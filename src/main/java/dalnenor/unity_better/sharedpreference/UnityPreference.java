/*
 * Holds account and session state (login flag, user id, image, name, paid and module-paid values,
 * range, terms acceptance) and the current audio track's state (title, URL, speaker, buffer
 * percentage, lengths, id) in the app's default shared preferences. Each setter opens a new
 * editor, writes one key and commits synchronously, and each getter falls back to a fixed default
 * when the key is absent. resetData empties the whole default file, including keys written by
 * SearchDataPreference, and then writes back five account keys. clearPrefs empties the file
 * without writing anything back.
 */
package dalnenor.unity_better.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UnityPreference {
    private SharedPreferences mPreferences;
    /**
     * Replaced on every write, so it only ever holds the editor of the latest call.
     */
    private SharedPreferences.Editor editor;

    public UnityPreference(Context context) {
        this.mPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    public void setLogin(boolean flag) {
        editor = mPreferences.edit();
        editor.putBoolean("isLogin", flag);
        editor.commit();
    }

    public boolean getLogin() {
        return mPreferences.getBoolean("isLogin", false);
    }

    public void setPaid(int paid) {
        editor = mPreferences.edit();
        editor.putInt("paid", paid);
        editor.commit();
    }

    public int getPaid() {
        return mPreferences.getInt("paid", 0);
    }

    public void setFirstTimeInstall(boolean flag) {
        editor = mPreferences.edit();
        editor.putBoolean("firstTime", flag);
        editor.commit();
    }

    public void setIsGSMMember(boolean flag) {
        editor = mPreferences.edit();
        editor.putBoolean("gsmmember", flag);
        editor.commit();
    }

    public boolean getIsGSMMember() {
        return mPreferences.getBoolean("gsmmember", false);
    }

    /**
     * Reads false on a fresh install until setFirstTimeInstall(true) has been committed.
     */
    public boolean getFirstTimeInstall() {
        return mPreferences.getBoolean("firstTime", false);
    }

    public void setUserId(int id) {
        editor = mPreferences.edit();
        editor.putInt("userId", id);
        editor.commit();
    }

    public int getUserId() {
        return mPreferences.getInt("userId", 0);
    }

    public void setUserImage(String imageUrl) {
        editor = mPreferences.edit();
        editor.putString("userImg", imageUrl);
        editor.commit();
    }

    public String getUserImage() {
        return mPreferences.getString("userImg", "");
    }

    public void setUserRange(String range) {
        editor = mPreferences.edit();
        editor.putString("range", range);
        editor.commit();
    }

    /**
     * The range is a string, and "7500" is returned when it is absent, the same value resetData
     * writes.
     */
    public String getUserRange() {
        return mPreferences.getString("range", "7500");
    }

    /**
     * The first commit empties the file; the same editor then writes five account keys in a second
     * commit. Afterwards getUserRange gives "7500", getLogin false and getUserId 0, while every
     * other key, such as the audio fields, username or search filters, reads as its getter's
     * default.
     */
    public void resetData() {
        editor = mPreferences.edit();
        editor.clear();
        editor.commit();

        // These values equal the getters' own defaults, so reads return the same results as after
        // a plain clear, except that the five keys now exist in the file.
        editor.putString("range", "7500");
        editor.putString("userImg", "");
        editor.putInt("userId", 0);
        editor.putBoolean("isLogin", false);
        editor.putInt("paid", 0);
        editor.commit();

    }

    public String getAudioTitle() {
        return mPreferences.getString("audio_title", "");
    }

    public void setAudioTitle(String audio_title) {
        editor = mPreferences.edit();
        editor.putString("audio_title", audio_title);
        editor.commit();
    }

    public String getAudioURL() {
        return mPreferences.getString("audio_url", "");
    }

    public void setAudioURL(String audio_url) {
        editor = mPreferences.edit();
        editor.putString("audio_url", audio_url);
        editor.commit();
    }

    public String getAudioSpeakerName() {
        return mPreferences.getString("audio_sp_name", "");
    }

    public void setAudioSpeakerName(String audio_sp_name) {
        editor = mPreferences.edit();
        editor.putString("audio_sp_name", audio_sp_name);
        editor.commit();
    }

    /**
     * Buffer percentage, full length and current length are plain ints that read as 0 until set;
     * no range is enforced.
     */
    public int getAudioBufferPer() {
        return mPreferences.getInt("audio_buff_per", 0);
    }

    public void setAudioBufferPer(int audio_buff_per) {
        editor = mPreferences.edit();
        editor.putInt("audio_buff_per", audio_buff_per);
        editor.commit();
    }

    public int getAudioFullLength() {
        return mPreferences.getInt("audio_full_length", 0);
    }

    public void setAudioFullLength(int audio_full_length) {
        editor = mPreferences.edit();
        editor.putInt("audio_full_length", audio_full_length);
        editor.commit();
    }

    public int getAudioCurrentLength() {
        return mPreferences.getInt("audio_curr_length", 0);
    }

    public void setAudioCurrentLength(int audio_curr_length) {
        editor = mPreferences.edit();
        editor.putInt("audio_curr_length", audio_curr_length);
        editor.commit();
    }
    
    public int getAudioCurrentId() {
        return mPreferences.getInt("audio_curr_id", 0);
    }

    public void setAudioCurrentId(int audio_curr_id) {
        editor = mPreferences.edit();
        editor.putInt("audio_curr_id", audio_curr_id);
        editor.commit();
    }
    
    public void setLastTimeChatDelete(String lastTimeChatDelete) {
        editor = mPreferences.edit();
        editor.putString("lastTimeChatDelete", lastTimeChatDelete);
        editor.commit();
    }

    /**
     * The last chat-delete time is stored as a string and defaults to "0" rather than "".
     */
    public String getLastTimeChatDelete() {
        return mPreferences.getString("lastTimeChatDelete", "0");
    }
    
    public void setModulePaid(int modulePaid) {
        editor = mPreferences.edit();
        editor.putInt("modulePaid", modulePaid);
        editor.commit();
    }

    public int getModulePaid() {
        return mPreferences.getInt("modulePaid", 0);
    }

    public void setUserName(String username) {
        editor = mPreferences.edit();
        editor.putString("username", username);
        editor.commit();
    }
    public String getUserName() {
        return mPreferences.getString("username", "");
    }

    /**
     * Terms acceptance is an int flag, not a boolean, and reads as 0 until setIsTOCAccepted stores
     * a value.
     */
    public int getIsTOCAccepted() {
        return mPreferences.getInt("isTOCAccepted", 0);
    }

    /**
     * DrugCycleId, OTP, SafetyNetUserId and ScoreValue have setters here but no getters, so
     * readers must call getInt with the same key names.
     */
    public void setDrugCycleId(int DrugCycleId) {
        editor = mPreferences.edit();
        editor.putInt("DrugCycleId", DrugCycleId);
        editor.commit();
    }

    public void setOTP(int OTP) {
        editor = mPreferences.edit();
        editor.putInt("OTP", OTP);
        editor.commit();
    }

    public void setSafetyNetUserId(int SafetyNetUserId) {
        editor = mPreferences.edit();
        editor.putInt("SafetyNetUserId", SafetyNetUserId);
        editor.commit();
    }

    public void setScoreValue(int ScoreValue) {
        editor = mPreferences.edit();
        editor.putInt("ScoreValue", ScoreValue);
        editor.commit();
    }

    public void setIsTOCAccepted(int isTOCAccepted) {
        editor = mPreferences.edit();
        editor.putInt("isTOCAccepted", isTOCAccepted);
        editor.commit();
    }

    /**
     * Removes every key in the default file without restoring any, so all getters return their
     * defaults afterwards, for example "7500" for the range.
     */
    public void clearPrefs(){
        editor = mPreferences.edit();
        editor.clear();
        editor.commit();
    }


}
