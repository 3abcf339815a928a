/*
 * Keeps search filter values (name, age bounds, gender, fellowship ids, temporary coordinates and
 * two flags) in the app's default shared preferences, one getter and setter per key. Each setter
 * opens a fresh editor, writes one key and commits synchronously. Getters return a default when
 * the key is absent: "" or "0.0" for strings, 0 for ints and false for booleans. UnityPreference
 * uses the same default file, so its resetData and clearPrefs also erase every value here.
 */
package dalnenor.unity_better.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SearchDataPreference {
	private SharedPreferences mPreferences;
	/**
	 * Holds only the editor from the latest setter call, since every setter replaces it before
	 * writing.
	 */
	private SharedPreferences.Editor editor;

	public SearchDataPreference(Context context){
		this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The search name is stored under the key "data", not under a key named after the field.
	 */
	public void setSearchName(String name){
		editor = mPreferences.edit();
		editor.putString("data", name);
		editor.commit();
	}
	public String getSearchName(){
		return mPreferences.getString("data", "");
	}

	/**
	 * The minimum and maximum are separate keys with no cross-check, and both read as 0 until set.
	 */
	public void setMinAge(int value){
		editor = mPreferences.edit();
		editor.putInt("MinAge", value);
		editor.commit();
	}
	public int getMinAge(){
		return mPreferences.getInt("MinAge", 0);
	}

	public void setMaxAge(int value){
		editor = mPreferences.edit();
		editor.putInt("MaxAge", value);
		editor.commit();
	}
	public int getMaxAge(){
		return mPreferences.getInt("MaxAge", 0);
	}

	/**
	 * Gender is kept as an int code and reads as 0 when it was never set.
	 */
	public void setGender(int value){
		editor = mPreferences.edit();
		editor.putInt("gender", value);
		editor.commit();
	}
	public int getGender(){
		return mPreferences.getInt("gender", 0);
	}

	public void setFellowshipIds(String ids){
		editor = mPreferences.edit();
		editor.putString("FellowshipIds", ids);
		editor.commit();
	}
	public String getFellowshipIds(){
		return mPreferences.getString("FellowshipIds", "");
	}

	public void setLat(String temp_lat){
		editor = mPreferences.edit();
		editor.putString("temp_lat", temp_lat);
		editor.commit();
	}
	/**
	 * Coordinates are kept as strings, and the "0.0" default lets a caller that parses them get
	 * 0.0 instead of failing on an empty string.
	 */
	public String getLat(){
		return mPreferences.getString("temp_lat", "0.0");
	}

	public void setLong(String temp_long){
		editor = mPreferences.edit();
		editor.putString("temp_long", temp_long);
		editor.commit();
	}
	public String getLong(){
		return mPreferences.getString("temp_long", "0.0");
	}

	/**
	 * Both flags read as false until a setter stores true.
	 */
	public void setSearchData(boolean searchData){
		editor = mPreferences.edit();
		editor.putBoolean("search_data", searchData);
		editor.commit();
	}
	public boolean getSearchData(){
		return mPreferences.getBoolean("search_data", false);
	}

	public void setHitWebForSearchData(boolean hitWebForSearchData){
		editor = mPreferences.edit();
		editor.putBoolean("HitWebForSearchData", hitWebForSearchData);
		editor.commit();
	}
	public boolean getHitWebForSearchData(){
		return mPreferences.getBoolean("HitWebForSearchData", false);
	}
}
