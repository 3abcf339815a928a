/*
 * Turns JSON response text from the server into bean objects and lists for the app's screens, and
 * a few login-related methods also write what they read into preferences and the local database.
 * Each public method builds its own JSONObject or JSONArray from the given string and maps named
 * keys onto setters or constructors. Most catch exceptions, so callers get an empty or partly
 * filled list, null or an empty string instead of an error. Private helpers shift server time
 * stamps from UTC to the device zone as feed, comment, message and notification times are parsed.
 * The static objListFriends list is the one piece of state shared between calls: both login
 * parsers replace it, so it holds the friends from whichever of them ran last.
 */
package dalnenor.unity_better.parser;

import android.content.Context;
import android.util.Log;

import dalnenor.unity_better.bean.AdminGroupMember;
import dalnenor.unity_better.bean.AdminGroupMessage;
import dalnenor.unity_better.bean.ClassifiedBean;
import dalnenor.unity_better.bean.ClassifiedByLocationBean;
import dalnenor.unity_better.bean.ClassifiedDetailBean;
import dalnenor.unity_better.bean.EventBean;
import dalnenor.unity_better.bean.FbFriendsBean;
import dalnenor.unity_better.bean.FellowshipBean;
import dalnenor.unity_better.bean.GetCommentBean;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.GetMeetingDetailBean;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.bean.MeetingInfo;
import dalnenor.unity_better.bean.MeetingWallBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembers;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.bean.MeetingsBean;
import dalnenor.unity_better.bean.MyRecoveryPlansBean;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.bean.NotificationBean;
import dalnenor.unity_better.bean.ProgramBean;
import dalnenor.unity_better.bean.RecoveryVoiceBean;
import dalnenor.unity_better.bean.SearchMeetingBean;
import dalnenor.unity_better.bean.SpeakerTapeBean;
import dalnenor.unity_better.bean.SpeakerTapeCategoryBean;
import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.bean.UserFollowShipBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import com.melnodor.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the static friends list, instances hold no state, so any instance can be created and
 * used for any response; every method works only on its arguments and on the context it is given.
 */
public class UnityParser {
    /**
     * Friends list read from the login response; both parsingLoginResponse and
     * parsingLoginResponseMore assign a fresh list before filling it. A failure partway through
     * the friends loop leaves this field holding only the friends added before the failure. It is
     * not synchronized, so parses running on different threads can replace it under each other's
     * readers.
     */
    public static List<FbFriendsBean> objListFriends;

    /**
     * Reads the four activity counters with getInt, so each key must exist and hold a number, and
     * stores them in the database under userId. It returns them joined by "@#". Any exception,
     * including a missing key, is caught and null is returned. Callers split on the separator to
     * get the counts back in the same order.
     */
    public String setLoginUserActivityCount(Context context, String data, String userId) {
        JSONObject obj;
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            obj = new JSONObject(data);
            // The database write happens before the return string is built. A response with all
            // four keys is therefore saved even if the caller then ignores the result, and one
            // missing key stops both the save and the return value.
            dbHelper.saveLoginUserActivityData(userId, obj.getInt("PostCount"), obj.getInt("FollowerCount"), obj.getInt("FollowingCount"), obj.getInt("LeaderBoardScore"));

            // For PostCount 12, FollowerCount 3, FollowingCount 5 and LeaderBoardScore 40 the
            // result is "12@#3@#5@#40". The order matches the arguments of
            // saveLoginUserActivityData.
            String detail = obj.getInt("PostCount") + "@#" + obj.getInt("FollowerCount") + "@#" + obj.getInt("FollowingCount") + "@#" + obj.getInt("LeaderBoardScore");

            return detail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the login response and spreads it over three places: selected user fields go to
     * UnityPreference, the full profile and fellowships go to the database, and the friends go
     * into the static objListFriends. It always returns null, so callers learn the outcome only
     * through those side effects. Only JSONException is caught here; other runtime exceptions
     * reach the caller.
     */
    public String parsingLoginResponse(Context context, String data) {
        JSONObject obj;
        Log.e("fun", "parse");
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        UnityPreference pref = new UnityPreference(context);
        try {
            obj = new JSONObject(data);
            JSONObject userDetails = obj.getJSONObject("userDetails");
            Log.e("userdetails", userDetails + "");
            JSONObject userProfile = obj.getJSONObject("userProfile");
            Log.e("userProfile", userProfile + "");
            JSONObject userRecovery = obj.getJSONObject("userRecovery");
            Log.e("userRecovery", userRecovery + "");
            // The fellowship array is read with optJSONArray but is then looped over without a
            // null check, so the response must contain userFellowShip as an array, even an empty
            // one. The same holds for FBFriendDetails further down.
            JSONArray userFellowShip = obj.optJSONArray("userFellowShip");
            LoginUserBean userBean = new LoginUserBean();
            // The preferences are written first, before the rest of the profile is mapped. If a
            // later required key is missing, the JSONException skips the database writes at the
            // end, but these preference values have already been saved.
            pref.setUserId(userDetails.getInt("UserID"));
            pref.setUserImage(userDetails.getString("ImageUrl"));
            pref.setUserRange(userDetails.getString("SearchRadious"));
            pref.setPaid(userDetails.getInt("IsPaid"));
            pref.setUserName(userDetails.getString("Username"));
            pref.setIsTOCAccepted(userRecovery.getInt("isTOCAccepted"));
            userBean.setUserId(userDetails.getInt("UserID"));
            Log.d("UserId", "userId is " + userDetails.getInt("UserID"));
            userBean.setUserName(userDetails.getString("Username"));
            userBean.setBirthday(userDetails.getString("Birthday"));
            userBean.setBirthdayPublic(userDetails.getInt("BirthdayPublic"));
            userBean.setEmail(userDetails.getString("Email"));
            userBean.setIsPaid(userDetails.getInt("IsPaid"));
            userBean.setFeedTime(userDetails.getString("FeedTime"));
            userBean.setImageUrl(userDetails.getString("ImageUrl"));
            userBean.setLargeImageUrl(userDetails.getString("FullImageUrl"));
            userBean.setLatestFeed(userDetails.getString("LatestFeed"));

            userBean.setAbout(userProfile.getString("About"));
            userBean.setAboutPublic(userProfile.getInt("AboutPublic"));
            userBean.setCity(userProfile.getString("City"));
            userBean.setCityPublic(userProfile.getInt("CityPublic"));
            userBean.setCountry(userProfile.getString("Country"));
            userBean.setCountryPublic(userProfile.getInt("CountryPublic"));
            userBean.setCountryShort(userProfile.getString("CountryShort"));
            userBean.setEducation(userProfile.getString("Education"));
            userBean.setEducationPublic(userProfile.getInt("EducationPublic"));
            userBean.setGender(userProfile.getInt("Gender"));
            userBean.setGenderPublic(userProfile.getInt("GenderPublic"));
            userBean.setLikes(userProfile.getString("Likes"));
            userBean.setLikesPublic(userProfile.getInt("LikesPublic"));
            userBean.setPostalCode(userProfile.getString("PostalCode"));
            userBean.setPostalCodePublic(userProfile.getInt("PostalCodePublic"));
            userBean.setRealName(userProfile.getString("RealName"));
            userBean.setRealNamePublic(userProfile.getInt("RealNamePublic"));
            userBean.setState(userProfile.getString("State"));
            userBean.setStatePublic(userProfile.getInt("StatePublic"));
            userBean.setStatus(userProfile.getString("Status"));
            userBean.setSubDivision(userProfile.getString("SubDivision"));
            userBean.setSubDivisionPublic(userProfile.getInt("SubDivisionPublic"));

            userBean.setFellowShipPublic(userRecovery.getInt("FellowShipPublic"));
            userBean.setHelpLocateMeetings(userRecovery.getInt("HelpLocateMeetings"));
            userBean.setHomeGroup(userRecovery.getString("HomeGroup"));
            userBean.setHomeGroupCity(userRecovery.getString("HomeGroupCity"));
            userBean.setHomeGroupCityPublic(userRecovery.getInt("HomeGroupCityPublic"));
            userBean.setHomeGroupPublic(userRecovery.getInt("HomeGroupPublic"));
            userBean.setIsSponsor(userRecovery.getInt("IsSponsor"));
            userBean.setRecoveryBirthday(userRecovery.getString("RecoveryBirthday"));
            userBean.setRecoveryBirthdayPublic(userRecovery.getInt("RecoveryBirthdayPublic"));
            userBean.setTreatmentCenter(userRecovery.getString("TreatmentCenter"));
            userBean.setTreatmentCenterPublic(userRecovery.getInt("TreatmentCenterPublic"));
            userBean.setIsTOCAccepted(userRecovery.getInt("isTOCAccepted"));

            // Each fellowship row is stamped with the logged-in user's id taken from the bean.
            // That lets saveLoginUserFollowShipData tie the rows to this user without the caller
            // passing the id separately.
            List<UserFollowShipBean> followShipList = new ArrayList<UserFollowShipBean>();
            for (int startPoint = 0; startPoint < userFellowShip.length(); startPoint++) {
                JSONObject objFollowShip = userFellowShip.getJSONObject(startPoint);
                UserFollowShipBean objFs = new UserFollowShipBean();
                objFs.setDetails(objFollowShip.getString("Details"));
                objFs.setFellowshipID(objFollowShip.getInt("FellowshipID"));
                objFs.setName(objFollowShip.getString("Name"));
                objFs.setShortName(objFollowShip
                        .getString("ShortName"));
                objFs.setURL(objFollowShip.getString("URL"));
                objFs.setUserId(userBean.getUserId());
                followShipList.add(objFs);
            }
            JSONArray objFriends = obj.optJSONArray("FBFriendDetails");

            // The static list is replaced before its loop starts, so earlier readers keep their
            // old list object while later readers see this one.
            objListFriends = new ArrayList<FbFriendsBean>();
            for (int initCount = 0; initCount < objFriends.length(); initCount++) {
                JSONObject objFriend = objFriends.optJSONObject(initCount);

                // Friends use the opt getters, so a missing or mistyped field gives 0 or ""
                // instead of failing the whole login parse. The argument order must match the
                // FbFriendsBean constructor exactly, since most neighbouring parameters share a
                // type and a swap would not be caught by the compiler.
                FbFriendsBean objFriendsBean = new FbFriendsBean(objFriend.optString("Birthday"),
                        objFriend.optInt("BirthdayPublic"),
                        objFriend.optString("Email"),
                        objFriend.optString("FeedImageUrl"),
                        objFriend.optString("FeedTime"),
                        objFriend.optString("FullImageUrl"),
                        objFriend.optString("ImageUrl"),
                        objFriend.optInt("IsPaid"),
                        objFriend.optInt("IsRecoveryPurchased"),
                        objFriend.optInt("IsSpeakerTapesPurchased"),
                        objFriend.optString("LatestFeed"),
                        objFriend.optString("ProfileUpdate"),
                        objFriend.optInt("SearchRadious"),
                        objFriend.optInt("UserID"),
                        objFriend.optString("Username"),
                        objFriend.optString("IsFollow"));

                objListFriends.add(objFriendsBean);

            }

            // All three database writes come last, after every required key has been read. A
            // malformed response therefore stores nothing in the database, although preferences
            // and objListFriends may already have changed. setUserTutorialState reads UserID again
            // from userDetails instead of the bean.
            dbHelper.saveLoginUserFollowShipData(followShipList);
            dbHelper.saveLoginUserData(userBean);
            dbHelper.setUserTutorialState(userDetails.getInt("UserID"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("catch unity_better", e.toString());
        }
        // Reached both on success and after a caught JSONException, so the return value cannot
        // tell the two apart.
        return null;

    }

    /**
     * Stores the four integer fields of the terms-acceptance response in UnityPreference, in the
     * order shown, and returns null. Each uses getInt, so a missing key stops the remaining writes
     * but keeps the earlier ones. TimezoneList must also be present as an array, or the
     * JSONException is logged after the four preference writes.
     */
    public String parsingSaveTOCResponse(Context context, String data) {
        JSONObject obj;
        Log.e("fun", "parse save TOC response");
        new DatabaseHelper(context);
        UnityPreference pref = new UnityPreference(context);
        try {
            obj = new JSONObject(data);
            pref.setDrugCycleId(obj.getInt("DrugCycleId"));
            pref.setOTP(obj.getInt("OTP"));
            pref.setSafetyNetUserId(obj.getInt("SafetyNetUserId"));
            pref.setScoreValue(obj.getInt("ScoreValue"));
            JSONArray jsonarr = obj.getJSONArray("TimezoneList");
            for (int i = 0; i < jsonarr.length(); i++) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("catch unity_better", e.toString());
        }
        return null;

    }

    /**
     * Returns the last four characters of the OTP joined to the safety-net user id with an
     * underscore. A missing key or bad JSON gives null.
     */
    public String parsingAddSaftyNetUserResponse(Context context, String data) {
        JSONObject obj;
        Log.e("fun", "parse AddSaftyNetUser response");
        new DatabaseHelper(context);
        new UnityPreference(context);
        try {
            obj = new JSONObject(data);
            String str = obj.getString("OTP");
            int SaftyNetUserId = obj.getInt("SaftyNetUserId");
            // With OTP "123456" and SaftyNetUserId 7 the result is "3456_7". The OTP must have at
            // least four characters; a shorter one makes substring throw
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            String strOTPreturn = str.substring((str.length() - 4));

            String returnString = strOTPreturn + "_" + SaftyNetUserId;
            return returnString;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("catch unity_better", e.toString());
        }
        return null;
    }

    /**
     * Returns only the last four characters of the OTP field, for example "3456" from "123456". It
     * has the same four-character requirement as parsingAddSaftyNetUserResponse, and it returns
     * null when the JSON or the OTP key is missing.
     */
    public String parsingGetAllSaftyNetUserResponse(Context context, String data) {
        JSONObject obj;
        Log.e("fun", "parse GetAllSaftyNetuser response");
        new DatabaseHelper(context);
        new UnityPreference(context);
        try {
            obj = new JSONObject(data);
            String otp = obj.getString("OTP");
            String strOTPreturn = otp.substring((otp.length() - 4));
            return strOTPreturn;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("catch unity_better", e.toString());
        }
        return null;
    }

    /**
     * A reduced form of parsingLoginResponse. It requires the three user objects so that a
     * malformed response fails early, but then only rebuilds objListFriends, with no preference or
     * database writes, and returns null. FBFriendDetails must be present as an array, because its
     * length is read without a null check.
     */
    public String parsingLoginResponseMore(Context context, String data) {
        JSONObject obj;
        Log.e("fun", "parse");
        new DatabaseHelper(context);
        new UnityPreference(context);
        try {
            obj = new JSONObject(data);
            JSONObject userDetails = obj.getJSONObject("userDetails");
            Log.e("userdetails", userDetails + "");
            JSONObject userProfile = obj.getJSONObject("userProfile");
            Log.e("userProfile", userProfile + "");
            JSONObject userRecovery = obj.getJSONObject("userRecovery");
            Log.e("userRecovery", userRecovery + "");
            obj.optJSONArray("userFellowShip");

            JSONArray objFriends = obj.optJSONArray("FBFriendDetails");

            objListFriends = new ArrayList<FbFriendsBean>();
            for (int initCount = 0; initCount < objFriends.length(); initCount++) {
                JSONObject objFriend = objFriends.optJSONObject(initCount);

                FbFriendsBean objFriendsBean = new FbFriendsBean(objFriend.optString("Birthday"),
                        objFriend.optInt("BirthdayPublic"),
                        objFriend.optString("Email"),
                        objFriend.optString("FeedImageUrl"),
                        objFriend.optString("FeedTime"),
                        objFriend.optString("FullImageUrl"),
                        objFriend.optString("ImageUrl"),
                        objFriend.optInt("IsPaid"),
                        objFriend.optInt("IsRecoveryPurchased"),
                        objFriend.optInt("IsSpeakerTapesPurchased"),
                        objFriend.optString("LatestFeed"),
                        objFriend.optString("ProfileUpdate"),
                        objFriend.optInt("SearchRadious"),
                        objFriend.optInt("UserID"),
                        objFriend.optString("Username"),
                        objFriend.optString("IsFollow"));

                objListFriends.add(objFriendsBean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("catch unity_better", e.toString());
        }
        return null;

    }

    /**
     * Maps each element of the data array to a NearByUserBean. Every key except none is read with
     * strict getters, so a missing field ends the loop and the rows parsed up to that point are
     * returned. IsFollow must be a boolean-compatible value. Bad JSON or a missing data array
     * gives an empty list.
     */
    public List<NearByUserBean> parseNearByResponse(String json) {
        List<NearByUserBean> objListBean = new ArrayList<NearByUserBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                NearByUserBean objBean = new NearByUserBean();
                objBean.setBirthday(object.getString("Birthday"));
                objBean.setEmail(object.getString("Email"));
                objBean.setFeedImageUrl(object.getString("FeedImageUrl"));
                // Feed times here use the "MM-dd-yyyy hh:mm:ss a" layout of convertUTCtoLocalTime.
                // Most other parsers in this class go through convertUTCtoLocalTime1 with the year
                // first. A stamp that does not match becomes "" instead of failing the row.
                objBean.setFeedTime(convertUTCtoLocalTime(object.getString("FeedTime")));
                objBean.setFellowship(object.getString("Fellowship"));
                objBean.setImageUrl(object.getString("ImageUrl"));
                objBean.setIsFollow(object.getBoolean("IsFollow"));
                objBean.setLatestFeed(object.getString("LatestFeed"));
                objBean.setRange(object.getString("Range"));
                objBean.setUserID(object.getInt("UserID"));
                objBean.setRecoveryBirthday(object.getString("RecoveryBirthday"));
                objBean.setUsername(object.getString("Username"));
                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Builds a LoginUserBean from one flat profile object for another user. The bean is created
     * right after the text parses, so null is returned only when the text is not valid JSON. A
     * missing key later on returns a bean with only the fields set before that key.
     */
    public LoginUserBean parsingOtherUserProfile(String json) {
        LoginUserBean userBean = null;

        try {
            JSONObject userProfile = new JSONObject(json);
            userBean = new LoginUserBean();

            userBean.setUserId(userProfile.getInt("UserID"));
            userBean.setUserName(userProfile.getString("Username"));
            userBean.setBirthday(userProfile.getString("Birthday"));
            userBean.setEmail(userProfile.getString("Email"));
            // FeedTime is expected in the year-first layout and is converted to device-local time;
            // any other layout stores "".
            userBean.setFeedTime(convertUTCtoLocalTime1(userProfile.getString("FeedTime")));
            userBean.setImageUrl(userProfile.getString("ImageUrl"));
            userBean.setLargeImageUrl(userProfile.getString("FullImageUrl"));
            userBean.setLatestFeed(userProfile.getString("LatestFeed"));
            userBean.setIsPaid(userProfile.getInt("IsPaid"));

            userBean.setAbout(userProfile.getString("About"));
            userBean.setAboutPublic(userProfile.getInt("AboutPublic"));
            userBean.setCity(userProfile.getString("City"));
            userBean.setCityPublic(userProfile.getInt("CityPublic"));
            userBean.setCountry(userProfile.getString("Country"));
            userBean.setCountryPublic(userProfile.getInt("CountryPublic"));
            userBean.setCountryShort(userProfile.getString("CountryShort"));
            userBean.setEducation(userProfile.getString("Education"));
            userBean.setEducationPublic(userProfile.getInt("EducationPublic"));
            userBean.setGender(userProfile.getInt("Gender"));
            userBean.setGenderPublic(userProfile.getInt("GenderPublic"));
            userBean.setLikes(userProfile.getString("Likes"));
            userBean.setLikesPublic(userProfile.getInt("LikesPublic"));
            userBean.setPostalCode(userProfile.getString("PostalCode"));
            userBean.setPostalCodePublic(userProfile.getInt("PostalCodePublic"));
            userBean.setRealName(userProfile.getString("RealName"));
            userBean.setRealNamePublic(userProfile.getInt("RealNamePublic"));
            userBean.setState(userProfile.getString("State"));
            userBean.setStatePublic(userProfile.getInt("StatePublic"));
            userBean.setStatus(userProfile.getString("Status"));
            userBean.setSubDivision(userProfile.getString("SubDivision"));
            userBean.setSubDivisionPublic(userProfile.getInt("SubDivisionPublic"));

            userBean.setLeaderBoardScore(userProfile.getInt("LeaderBoardScore"));

            userBean.setFellowShipPublic(userProfile.getInt("FellowShipPublic"));
            userBean.setHelpLocateMeetings(userProfile.getInt("HelpLocateMeetings"));
            userBean.setHomeGroup(userProfile.getString("HomeGroup"));
            userBean.setHomeGroupCity(userProfile.getString("HomeGroupCity"));
            userBean.setHomeGroupCityPublic(userProfile.getInt("HomeGroupCityPublic"));
            userBean.setHomeGroupPublic(userProfile.getInt("HomeGroupPublic"));
            userBean.setIsSponsor(userProfile.getInt("IsSponsor"));
            userBean.setRecoveryBirthday(userProfile.getString("RecoveryBirthday"));
            userBean.setRecoveryBirthdayPublic(userProfile.getInt("RecoveryBirthdayPublic"));
            userBean.setTreatmentCenter(userProfile.getString("TreatmentCenter"));
            userBean.setTreatmentCenterPublic(userProfile.getInt("TreatmentCenterPublic"));
            // The follow flag comes from the key "Follow" as an int, unlike the near-by list,
            // which reads IsFollow as a boolean.
            userBean.setIsFollow(userProfile.getInt("Follow"));
            userBean.setFellowship(userProfile.getString("Fellowship"));
            userBean.setFollowerCount(userProfile.getInt("FollowerCount"));
            userBean.setFollowingCount(userProfile.getInt("FollowingCount"));
            userBean.setPostCount(userProfile.getInt("PostCount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userBean;

    }

    /**
     * Maps the userFeed array to status rows, converting each TimeStamp with the year-first
     * helper. A missing key stops the loop, and the rows parsed so far are returned.
     */
    public List<StatusbyProfileBean> parsingStatusByProfile(String json) {
        List<StatusbyProfileBean> objListBean = new ArrayList<StatusbyProfileBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("userFeed");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                StatusbyProfileBean objBean = new StatusbyProfileBean();
                objBean.setFeedID(object.getInt("FeedID"));
                objBean.setFeedText(object.getString("FeedText"));
                objBean.setImageURL(object.getString("ImageURL"));
                objBean.setFullImageURL(object.getString("FullImageUrl"));
                objBean.setIsLike(object.getBoolean("IsLike"));
                objBean.setLikes(object.getInt("Likes"));
                objBean.setTimeStamp(convertUTCtoLocalTime1(object.getString("TimeStamp")));
                objBean.setComments(object.getInt("comments"));
                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Reads one of two response shapes into the same GetCommentBean fields. The feed-comment shape
     * uses feedComment, CommentID and FeedID; the group-message shape uses data,
     * GroupMessageCommentID and GroupMessageID. Parse errors leave the rows read so far.
     */
    public List<GetCommentBean> parsingGetComment(String json, String type) {
        List<GetCommentBean> objListBean = new ArrayList<GetCommentBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            // The group-message shape is chosen when type is "adminGroupMessage" or when the
            // shared Constants.NOTIFICATION_TYPE is "comment_group", both compared ignoring case.
            // The result therefore depends on global state as well as the argument. A null type
            // throws NullPointerException, which is caught and gives an empty list.
            if (!type.equalsIgnoreCase("adminGroupMessage") && !Constants.NOTIFICATION_TYPE.equalsIgnoreCase("comment_group")) {
                JSONArray objArrData = objFeedBack.getJSONArray("feedComment");

                for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                    JSONObject object = objArrData.getJSONObject(startPoint);

                    GetCommentBean objBean = new GetCommentBean();
                    objBean.setComment(object.getString("Comment"));
                    objBean.setCommentID(object.getInt("CommentID"));
                    objBean.setFeedID(object.getInt("FeedID"));
                    objBean.setImageUrl(object.getString("ImageUrl"));
                    objBean.setTimeStamp(convertUTCtoLocalTime1(object.getString("TimeStamp")));
                    objBean.setUserID(object.getInt("UserID"));
                    objBean.setFullImgUrl(object.getString("FullImageUrl"));
                    objBean.setUserName(object.getString("UserName"));
                    objListBean.add(objBean);

                }
            } else {
                // Group-message comments reuse the feed fields: the message id fills feedID,
                // UserImage fills imageUrl and CommentTime fills timeStamp, so screens can show
                // both kinds with one bean type.
                JSONArray objArrData = objFeedBack.getJSONArray("data");

                for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                    JSONObject object = objArrData.getJSONObject(startPoint);

                    GetCommentBean objBean = new GetCommentBean();
                    objBean.setComment(object.getString("Comment"));
                    objBean.setCommentID(object.getInt("GroupMessageCommentID"));
                    objBean.setFeedID(object.getInt("GroupMessageID"));
                    objBean.setImageUrl(object.getString("UserImage"));
                    objBean.setTimeStamp(convertUTCtoLocalTime1(object.getString("CommentTime")));
                    objBean.setUserID(object.getInt("UserID"));
                    objBean.setUserName(object.getString("UserName"));
                    objBean.setFullImgUrl(object.getString("UserFullImage"));
                    objListBean.add(objBean);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Parses the server's echo of a newly posted comment. Only type "adminGroupMessage" selects
     * the group shape; here the shared NOTIFICATION_TYPE plays no part, unlike in
     * parsingGetComment. A JSONException returns null, while other exceptions, such as a null
     * type, reach the caller.
     */
    public GetCommentBean parsingPostComment(String json, String type) {
        GetCommentBean objBean = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            if (type.equalsIgnoreCase("adminGroupMessage")) {
                JSONArray objArrData = obj.getJSONArray("data");
                // The loop runs only for index 0, so only the first element of data is read. An
                // empty data array throws JSONException and the method returns null.
                for (int i = 0; i < 1; i++) {
                    JSONObject object = objArrData.getJSONObject(i);
                    objBean = new GetCommentBean();
                    objBean.setComment(object.getString("Comment"));
                    objBean.setCommentID(object.getInt("GroupMessageCommentID"));
                    objBean.setFeedID(object.getInt("GroupMessageID"));
                    objBean.setImageUrl(object.getString("UserImage"));
                    objBean.setTimeStamp(convertUTCtoLocalTime1(object.getString("CommentTime")));
                    objBean.setUserID(object.getInt("UserID"));
                    objBean.setUserName(object.getString("UserName"));
                    objBean.setFullImgUrl(object.getString("UserFullImage"));
                }
            } else {
                // The feed-comment shape is a single nested comment object. This path sets no
                // full-image URL, so that field keeps the bean's default.
                obj = obj.getJSONObject("comment");
                objBean = new GetCommentBean();
                objBean.setComment(obj.getString("Comment"));
                objBean.setCommentID(obj.getInt("CommentID"));
                objBean.setFeedID(obj.getInt("FeedID"));
                objBean.setImageUrl(obj.getString("ImageUrl"));
                objBean.setTimeStamp(convertUTCtoLocalTime1(obj.getString("TimeStamp")));
                objBean.setUserID(obj.getInt("UserID"));
                objBean.setUserName(obj.getString("UserName"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objBean;
    }

    /**
     * Maps userFellowShip entries to FellowshipBean in response order. Name and ShortName go to
     * the fields of the same names.
     */
    public List<FellowshipBean> parsingFellowshipResponse(String json) {
        List<FellowshipBean> objListBean = new ArrayList<FellowshipBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("userFellowShip");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                FellowshipBean objBean = new FellowshipBean();
                objBean.setDetails(object.getString("Details"));
                objBean.setFellowshipId(object.getInt("FellowshipID"));
                objBean.setName(object.getString("Name"));
                objBean.setShortName(object.getString("ShortName"));
                objBean.setUrl(object.getString("URL"));
                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Interest entries share the fellowship bean, but the name comes from ShortName and the short
     * name from Name. This is the reverse of parsingFellowshipResponse and of the interest rows in
     * parsingStep2FellowshipResponse.
     */
    public List<FellowshipBean> parsingInerestResponse(String json) {
        List<FellowshipBean> objListBean = new ArrayList<FellowshipBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("userInterest");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                FellowshipBean objBean = new FellowshipBean();
                objBean.setDetails(object.getString("Details"));
                objBean.setFellowshipId(object.getInt("FellowshipID"));
                objBean.setName(object.getString("ShortName"));
                objBean.setShortName(object.getString("Name"));
                objBean.setUrl(object.getString("URL"));
                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Returns fellowships followed, when present, by one marker bean and then the interests, all
     * in one list. With 2 fellowships and 3 interests the list has 6 entries, and the marker is at
     * index 2.
     */
    public List<FellowshipBean> parsingStep2FellowshipResponse(String json) {
        List<FellowshipBean> objListBean = new ArrayList<FellowshipBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("userFellowShip");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                FellowshipBean objBean = new FellowshipBean();
                objBean.setDetails(object.getString("Details"));
                objBean.setFellowshipId(object.getInt("FellowshipID"));
                objBean.setName(object.getString("Name"));
                objBean.setShortName(object.getString("ShortName"));
                objBean.setUrl(object.getString("URL"));
                objListBean.add(objBean);

            }

            // The marker is added only when the userInterest key exists. A response without it
            // yields fellowships alone with no marker, while an empty interest array still adds
            // the marker as the last entry.
            if (objFeedBack.has("userInterest")) {
                JSONArray array = objFeedBack.getJSONArray("userInterest");
                // marker entry that separates the interests from the fellowships
                FellowshipBean objBean = new FellowshipBean();
                objBean.setDetails("interset_1212");
                objListBean.add(objBean);
                for (int startPoint = 0; startPoint < array.length(); startPoint++) {
                    JSONObject object = array.getJSONObject(startPoint);
                    FellowshipBean obj = new FellowshipBean();
                    obj.setDetails(object.getString("Details"));
                    obj.setFellowshipId(object.getInt("FellowshipID"));
                    obj.setName(object.getString("Name"));
                    obj.setShortName(object.getString("ShortName"));
                    obj.setUrl(object.getString("URL"));
                    objListBean.add(obj);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Maps support groups and stamps each row with the logged-in user id passed in. Rows are built
     * in server order; IsAdminGroup must be boolean and IsJoined an int.
     */
    public List<GroupDetailsBean> parseSupportGroupResponse(String json, String userId) {
        List<GroupDetailsBean> objListBean = new ArrayList<GroupDetailsBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                GroupDetailsBean objBean = new GroupDetailsBean();
                objBean.setGroupID(object.getInt("GroupID"));
                objBean.setGroupName(object.getString("GroupName"));
                objBean.setUnreadMessageCount(object.getInt("UnreadMessageCount"));
                objBean.setIsJoined(object.getInt("IsJoined"));
                objBean.setIsAdminGroup(object.getBoolean("IsAdminGroup"));
                // userId is parsed on every row. A non-numeric id throws NumberFormatException at
                // the first row, which the catch turns into an empty list.
                objBean.setLoginUserId(Integer.parseInt(userId));
                objListBean.add(objBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;
    }

    /**
     * This response keeps its array under "Data" with a capital D, unlike the many "data"
     * responses in this class. Each row's TimeStamp is converted with the year-first helper.
     */
    public List<RecoveryVoiceBean> parsingRecoveryVoice(String json) {
        List<RecoveryVoiceBean> objListBean = new ArrayList<RecoveryVoiceBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("Data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                RecoveryVoiceBean objBean = new RecoveryVoiceBean();

                objBean.setFeedId(object.getInt("FeedID"));
                objBean.setFeedText(object.getString("FeedText"));
                objBean.setImageUrl(object.getString("ImageURL"));
                objBean.setLike(object.getBoolean("IsLike"));
                objBean.setLikes(object.getInt("Likes"));
                objBean.setTimeStamp(convertUTCtoLocalTime1(object.getString("TimeStamp")));
                objBean.setComment(object.getInt("comments"));
                objBean.setUserId(object.getInt("UserID"));
                objBean.setUserImageUrl(object.getString("UserImageUrl"));
                objBean.setUserName(object.getString("Username"));
                objListBean.add(objBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Same group fields as parseSupportGroupResponse, plus GroupImage, which is required here. A
     * row without it ends the parse and returns the groups before it.
     */
    public List<GroupDetailsBean> parsingGetGroupResponse(String json, String userId) {
        List<GroupDetailsBean> objListBean = new ArrayList<GroupDetailsBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                GroupDetailsBean objBean = new GroupDetailsBean();
                objBean.setGroupID(object.getInt("GroupID"));
                objBean.setLoginUserId(Integer.parseInt(userId));
                objBean.setGroupName(object.getString("GroupName"));
                objBean.setIsAdminGroup(object.getBoolean("IsAdminGroup"));
                objBean.setIsJoined(object.getInt("IsJoined"));
                objBean.setGroupImage(object.getString("GroupImage"));
                objBean.setUnreadMessageCount(object.getInt("UnreadMessageCount"));
                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Reads group members as id, name and thumbnail. parsingUserGrpMember maps the identical keys.
     */
    public List<AdminGroupMember> parsingAdminGrpMember(String json) {
        List<AdminGroupMember> objList = new ArrayList<AdminGroupMember>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arrData = obj.getJSONArray("data");

            for (int i = 0; i < arrData.length(); i++) {
                JSONObject obj1 = arrData.getJSONObject(i);
                AdminGroupMember grpMember = new AdminGroupMember();
                grpMember.setGrpUserId(obj1.getInt("UserID"));
                grpMember.setName(obj1.getString("Username"));
                grpMember.setImageUrl(obj1.getString("UserImage"));
                objList.add(grpMember);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objList;

    }

    /**
     * Maps admin-group messages, converting MessageTime to local time with the year-first helper.
     * IsLike must be boolean-compatible, and every listed key is required for a row to be added.
     */
    public List<AdminGroupMessage> parsingAdminGrpMessage(String json) {
        List<AdminGroupMessage> objList = new ArrayList<AdminGroupMessage>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arrData = obj.getJSONArray("data");

            for (int i = 0; i < arrData.length(); i++) {
                JSONObject obj1 = arrData.getJSONObject(i);
                AdminGroupMessage groupMsg = new AdminGroupMessage();
                groupMsg.setMessage(obj1.getString("Message"));
                groupMsg.setMessageID(obj1.getInt("MessageID"));
                groupMsg.setImageUrl(obj1.getString("ImageURL"));
                groupMsg.setMessageTime(convertUTCtoLocalTime1(obj1.getString("MessageTime")));
                groupMsg.setUserID(obj1.getInt("UserID"));
                groupMsg.setUserImage(obj1.getString("UserImage"));
                groupMsg.setUsername(obj1.getString("Username"));
                groupMsg.setCommentCount(obj1.getInt("CommentCount"));
                groupMsg.setLikeCount(obj1.getInt("LikeCount"));
                groupMsg.setLike(obj1.getBoolean("IsLike"));
                objList.add(groupMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objList;

    }

    /**
     * Reads groups without a login user id. GroupImage is copied only when present, so rows
     * lacking it still parse and keep the bean's default image.
     */
    public List<GroupDetailsBean> parsingGetUserGroupResponse(String json) {
        List<GroupDetailsBean> objListBean = new ArrayList<GroupDetailsBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                GroupDetailsBean objBean = new GroupDetailsBean();
                objBean.setGroupID(object.getInt("GroupID"));
                objBean.setGroupName(object.getString("GroupName"));
                objBean.setIsAdminGroup(object.getBoolean("IsAdminGroup"));
                objBean.setIsJoined(object.getInt("IsJoined"));
                if (object.has("GroupImage"))
                    objBean.setGroupImage(object.getString("GroupImage"));
                objBean.setUnreadMessageCount(object.getInt("UnreadMessageCount"));

                objListBean.add(objBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;
    }

    /**
     * Same mapping as parsingAdminGrpMember, with UserID, Username and UserImage each required.
     */
    public List<AdminGroupMember> parsingUserGrpMember(String json) {
        List<AdminGroupMember> objList = new ArrayList<AdminGroupMember>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arrData = obj.getJSONArray("data");

            for (int i = 0; i < arrData.length(); i++) {
                JSONObject obj1 = arrData.getJSONObject(i);
                AdminGroupMember grpMember = new AdminGroupMember();
                grpMember.setGrpUserId(obj1.getInt("UserID"));
                grpMember.setName(obj1.getString("Username"));
                grpMember.setImageUrl(obj1.getString("UserImage"));
                objList.add(grpMember);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objList;
    }

    /**
     * Maps classified categories with their sub-category fields. IsSubCategory must be
     * boolean-compatible, and every key is required.
     */
    public List<ClassifiedBean> parsingGetClassifiedResponse(String json) {
        List<ClassifiedBean> objListBean = new ArrayList<ClassifiedBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                ClassifiedBean objBean = new ClassifiedBean();
                objBean.setClassifiedCatID(object.getInt("ClassifiedCatID"));
                objBean.setClassifiedCatName(object.getString("ClassifiedCatName"));
                objBean.setClassifiedSubCatID(object.getInt("ClassifiedSubCatID"));
                objBean.setClassifiedSubCatName(object.getString("ClassifiedSubCatName"));
                objBean.setDetail(object.getString("Detail"));
                objBean.setIsSubCategory(object.getBoolean("IsSubCategory"));
                objBean.setShortname(object.getString("Shortname"));
                objBean.setUrl(object.getString("Url"));

                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Maps classifieds found by location. ClassifiedTime is stored as the server sent it, with no
     * time-zone conversion.
     */
    public List<ClassifiedByLocationBean> parsingClassifiedByLocationResponse(String json) {
        List<ClassifiedByLocationBean> objListBean = new ArrayList<ClassifiedByLocationBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                ClassifiedByLocationBean objBean = new ClassifiedByLocationBean();
                objBean.setCategoryName(object.getString("CategoryName"));
                objBean.setCity(object.getString("City"));
                objBean.setClassifiedText(object.getString("ClassifiedText"));
                objBean.setClassifiedTime(object.getString("ClassifiedTime"));
                objBean.setCountry(object.getString("Country"));
                objBean.setCouponOffer(object.getString("CouponOffer"));
                objBean.setState(object.getString("State"));
                objBean.setSubCategoryName(object.getString("SubCategoryName"));
                objBean.setUserFullImageUrl(object.getString("UserFullImageUrl"));
                objBean.setUserImageUrl(object.getString("UserImageUrl"));
                objBean.setUserName(object.getString("UserName"));
                objBean.setUserID(object.getInt("UserID"));
                objBean.setClassifiedCatID(object.getInt("ClassifiedCatID"));
                objBean.setClassifiedCatSubID(object.getInt("ClassifiedCatSubID"));
                objBean.setClassifiedID(object.getInt("ClassifiedID"));
                objListBean.add(objBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Program links map Url, Name and Shortname onto link, title and subTitle.
     */
    public List<ProgramBean> parseProgramResponse(String json) {
        List<ProgramBean> objListBean = new ArrayList<ProgramBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                ProgramBean objBean = new ProgramBean();
                objBean.setLink(object.getString("Url"));
                objBean.setTitle(object.getString("Name"));
                objBean.setSubTitle(object.getString("Shortname"));

                objListBean.add(objBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Lists meeting members, each with the WillingToHelp text; all five keys are required per row.
     */
    public List<MeetingsBean> parseMeetingResponse(String json) {
        List<MeetingsBean> objListBean = new ArrayList<MeetingsBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                MeetingsBean obj = new MeetingsBean();
                obj.setUserFullImg(object.getString("UserFullImage"));
                obj.setUserId(object.getInt("UserID"));
                obj.setUserImage(object.getString("UserImage"));
                obj.setUserName(object.getString("Username"));
                obj.setWillingToHelp(object.getString("WillingToHelp"));
                objListBean.add(obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Accepts blocked users in either of two key sets. For each image the "User"-prefixed key is
     * used when present and the plain key otherwise, so a row with neither ends the parse.
     */
    public List<MeetingsBean> parseBlockUserResponse(String json) {
        List<MeetingsBean> objListBean = new ArrayList<MeetingsBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                MeetingsBean obj = new MeetingsBean();

                if (object.has("UserFullImage"))
                    obj.setUserFullImg(object.getString("UserFullImage"));
                else
                    obj.setUserFullImg(object.getString("FullImageUrl"));

                if (object.has("UserImage"))
                    obj.setUserImage(object.getString("UserImage"));
                else
                    obj.setUserImage(object.getString("ImageUrl"));
                obj.setUserId(object.getInt("UserID"));
                obj.setUserName(object.getString("Username"));
                objListBean.add(obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Latitude and Longitude are read as doubles, so a non-numeric value ends the parse. The event
     * date and time stay as the strings the server sent.
     */
    public List<EventBean> parseEventResponse(String json) {
        List<EventBean> objListBean = new ArrayList<EventBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                EventBean obj = new EventBean();
                obj.setEventId(object.getInt("EventID"));
                obj.setCity(object.getString("City"));
                obj.setCountry(object.getString("Country"));
                obj.setIsGoing(object.getInt("IsGoing"));
                obj.setDescription(object.getString("Description"));
                obj.setEventDate(object.getString("EventDate"));
                obj.setEventTime(object.getString("EventTime"));
                obj.setFellowships(object.getString("Fellowships"));
                obj.setLatitude(object.getDouble("Latitude"));
                obj.setLongitude(object.getDouble("Longitude"));
                obj.setMeetingName(object.getString("MeetingName"));
                obj.setPostalCode(object.getString("PostalCode"));
                obj.setState(object.getString("State"));
                obj.setStreat(object.getString("Streat"));
                obj.setTitle(object.getString("Title"));
                objListBean.add(obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Maps the full classified records for a user, keeping ClassifiedTime unconverted as in
     * parsingClassifiedByLocationResponse.
     */
    public List<ClassifiedDetailBean> parseClassifiedData(String json) {
        List<ClassifiedDetailBean> objListBean = new ArrayList<ClassifiedDetailBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                ClassifiedDetailBean obj = new ClassifiedDetailBean();
                obj.setCategoryName(object.getString("CategoryName"));
                obj.setClassifiedCatID(object.getInt("ClassifiedCatID"));
                obj.setClassifiedCatSubID(object.getInt("ClassifiedCatSubID"));
                obj.setClassifiedID(object.getInt("ClassifiedID"));
                obj.setClassifiedText(object.getString("ClassifiedText"));
                obj.setClassifiedTime(object.getString("ClassifiedTime"));
                obj.setCouponOffer(object.getString("CouponOffer"));
                obj.setSubCategoryName(object.getString("SubCategoryName"));
                obj.setCity(object.getString("City"));
                obj.setCountry(object.getString("Country"));
                obj.setState(object.getString("State"));
                objListBean.add(obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Speaker-tape categories come from the CategoryData array. Each needs CategoryID, Details and
     * Name.
     */
    public List<SpeakerTapeBean> parseSpeakerTapeResponse(String json) {
        List<SpeakerTapeBean> objListBean = new ArrayList<SpeakerTapeBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("CategoryData");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                SpeakerTapeBean objBean = new SpeakerTapeBean();
                objBean.setCategoryID(object.getInt("CategoryID"));
                objBean.setDetails(object.getString("Details"));
                objBean.setName(object.getString("Name"));
                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Parses tape lists from two response shapes into the same bean. The integer ratings and ids
     * are read with getInt, so a rating sent as a fraction is truncated toward zero.
     */
    public List<SpeakerTapeCategoryBean> parseSTCBean(String json) {
        List<SpeakerTapeCategoryBean> objListBean = new ArrayList<SpeakerTapeCategoryBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData;
            // TapeData takes priority; data is used only when TapeData is absent. A response with
            // neither gives an empty list.
            if (objFeedBack.has("TapeData")) {
                objArrData = objFeedBack.getJSONArray("TapeData");
            } else {
                objArrData = objFeedBack.getJSONArray("data");
            }
            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);

                SpeakerTapeCategoryBean objBean = new SpeakerTapeCategoryBean();
                objBean.setAvgRating(object.getInt("AvgRating"));
                objBean.setIsFavourite(object.getInt("IsFavourite"));
                objBean.setMyRating(object.getInt("MyRating"));
                objBean.setTapeCatID(object.getInt("TapeCatID"));
                objBean.setTapeID(object.getInt("TapeID"));

                objBean.setTapeCatName(object.getString("TapeCatName"));
                objBean.setFilePath(object.getString("FilePath"));
                objBean.setTapeName(object.getString("TapeName"));
                objBean.setTapeTopic(object.getString("TapeTopic"));
                objBean.setUploadTime(object.getString("UploadTime"));

                objListBean.add(objBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Converts a "MM-dd-yyyy hh:mm:ss a" UTC stamp to local wall time in the same layout. The
     * parser reads the wall time as if it were in the device zone, and adding the zone and
     * daylight offsets then moves it by the device's distance from UTC. At UTC+5:30 with no
     * daylight saving, "10:00:00 PM" becomes "03:30:00 AM" of the next day.
     */
    private String convertUTCtoLocalTime(String inputString) {
        // hh is the 12-hour field, so the AM/PM marker is needed to parse the hour correctly. The
        // stamp is read with the English AM/PM text the server sends; the output uses the default
        // locale.
        DateFormat br_format = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.ENGLISH);
        String localTime = "";

        Calendar cal = Calendar.getInstance();
        // Both offsets are taken from the current moment, not from the stamp's own date. A stamp
        // on the other side of a daylight-saving change is shifted by today's offset.
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int dst = cal.get(Calendar.DST_OFFSET);

        try {
            Date utcDate = br_format.parse(inputString);
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(utcDate);

            cal.setTime(mCal.getTime());
            // shift by the device's zone and daylight-saving offsets
            cal.add(Calendar.MILLISECOND, offset + dst);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
            localTime = sdf.format(cal.getTime());
            System.out.println("Time with AM/PM field : " + localTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when the input does not match the layout or is null, because parse errors are
        // caught above.
        return localTime;
    }

    /**
     * Same shift as convertUTCtoLocalTime but for the year-first layout "yyyy-MM-dd hh:mm:ss a".
     * This is the layout used for feed, comment, message and profile times; the AM/PM text is read
     * in English.
     */
    private String convertUTCtoLocalTime1(String inputString) {
        DateFormat br_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
        String localTime = "";

        Calendar cal = Calendar.getInstance();
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int dst = cal.get(Calendar.DST_OFFSET);

        try {
            Date utcDate = br_format.parse(inputString);
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(utcDate);

            cal.setTime(mCal.getTime());
            cal.add(Calendar.MILLISECOND, offset + dst);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            localTime = sdf.format(cal.getTime());
            System.out.println("Time with AM/PM field : " + localTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Same conversion and layout as convertUTCtoLocalTime1, except that the input's AM/PM marker
     * is parsed in the device's default locale instead of English.
     */
    private String convertUTCtoLocalTime2(String inputString) {
        DateFormat br_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String localTime = "";

        Calendar cal = Calendar.getInstance();
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int dst = cal.get(Calendar.DST_OFFSET);

        try {
            Date utcDate = br_format.parse(inputString);
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(utcDate);

            cal.setTime(mCal.getTime());
            cal.add(Calendar.MILLISECOND, offset + dst);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            localTime = sdf.format(cal.getTime());
            System.out.println("Time with AM/PM field : " + localTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Keeps only meetings whose IsMeetingJoined text equals "true" ignoring case, and builds each
     * with the caller's userId. A missing flag reads as "" through optString, so that meeting is
     * skipped instead of failing the parse.
     */
    public List<MeetingDetailBean> parseMyMeetingResponse(String json, String userId) {
        List<MeetingDetailBean> objListBean = new ArrayList<MeetingDetailBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            objListBean.clear();
            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                if (object.optString("IsMeetingJoined").equalsIgnoreCase("true")) {
                    Log.e("meeting join parsing", object.getString("IsMeetingJoined"));
                    // The 23 constructor arguments must stay in this order to match
                    // MeetingDetailBean. City is the only one read with optString, so it defaults
                    // to "" while all the others are required. Latitude and Longitude are kept as
                    // strings.
                    MeetingDetailBean obj = new MeetingDetailBean(object.getString("Description"), object.getInt("FellowShipId"), object.getString("FileName"), object.getString("InvitedMembers"), object.getString("IsMeetingApproved"), object.getString("IsMeetingJoined"), object.getString("IsMeetingVisible"), object.getInt("JoinedMembers"), object.getString("Latitude"), object.getString("Location"), object.getString("Longitude"), object.getString("MeetingDay"), object.getInt("MeetingId"), object.getString("MeetingImage"), object.getString("MeetingName"), object.getString("MeetingTime"), object.getString("MeetingType"), object.getString("UserFullImage"), Integer.parseInt(userId), object.getString("UserImage"), object.getString("Username"), object.getString("WillingToHelp"), object.optString("City"));
                    objListBean.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Returns time, location and city of a meeting, or null when anything fails, including a
     * missing MeetingData or City.
     */
    public MeetingInfo getMeetingInfo(String json) {
        Log.e("res wall main", json);
        JSONObject obj;
        MeetingInfo info = null;
        try {
            Log.e("try", "get meeting");
            obj = new JSONObject(json);
            Log.e("res wall", obj + "");

            // optString returns the nested object's JSON text, or a string value as it is, so
            // MeetingData is accepted either as an object or as a JSON string. A missing key gives
            // "", which the next constructor rejects.
            String meetingData = obj.optString("MeetingData");

            JSONObject obj1 = new JSONObject(meetingData);

            // Only City uses the strict getter, so a meeting without City returns null while
            // missing time or location become "".
            info = new MeetingInfo(obj1.optString("MeetingTime"), obj1.optString("Location"), obj1.getString("City"));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catch meeting wall", e + "");
        }
        return info;
    }

    /**
     * Returns a map whose only possible entry is "meetingStatus", holding the MeetingStatus
     * integer as text. A missing MeetingData object or status key leaves the map empty.
     */
    public HashMap<String, String> parsingGetMeetingDetail(String json) {
        Log.e("res wall meeting detail", json);
        JSONObject obj;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            Log.e("try", "get meeting");
            obj = new JSONObject(json);
            Log.e("res wall", obj + "");
            JSONObject obj1 = obj.optJSONObject("MeetingData");
            map.put("meetingStatus", String.valueOf(obj1.getInt("MeetingStatus")));

        } catch (Exception e) {
            // a malformed or missing meeting leaves the map empty
        }
        return map;
    }


    /**
     * Builds wall posts from PostData, converting SaveDateTime with the month-first helper. Post
     * fields use the opt getters and default to 0 or "". LikeBy and LikeData are required, and a
     * post lacking either ends the list at that post.
     */
    public List<MeetingWallBean> parsingGetMeetingWallResponse(String json) {
        Log.e("res wall main", json);
        JSONObject obj;
        List<MeetingWallBean> list = new ArrayList<MeetingWallBean>();
        try {
            Log.e("try", "get meeting");
            obj = new JSONObject(json);
            Log.e("res wall", obj + "");
            list.clear();
            JSONArray array = obj.optJSONArray("PostData");
            // A missing PostData gives a null array here; the NullPointerException is caught and
            // an empty list is returned.
            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.optJSONObject(i);
                    MeetingWallBean bean = new MeetingWallBean();

                    // A JSON null read through getString comes back as the text "null", so this
                    // check stores "" instead of that word.
                    if (!obj1.getString("LikeBy").equals("null")) {
                        Log.e("if", "like by");
                        bean.setLikeBy(obj1.getString("LikeBy"));
                    } else {
                        bean.setLikeBy("");
                    }

                    bean.setMeetingId(obj1.optInt("MeetingId"));
                    bean.setPostBy(obj1.optString("PostBy"));
                    bean.setPostId(obj1.optInt("PostId"));
                    bean.setPostText(obj1.optString("PostTText"));
                    bean.setPostImage(obj1.optString("PostImage"));
                    bean.setPostType(obj1.optString("PostType"));
                    bean.setDate(convertUTCtoLocalTime(obj1.optString("SaveDateTime")));
                    bean.setTotComments(obj1.optInt("TotalComments"));
                    bean.setTotLikes(obj1.optInt("TotalLikes"));
                    bean.setUserImage(obj1.optString("UserImage"));
                    bean.setUserId(obj1.optInt("UserId"));
                    bean.setOtherUserId(obj1.optInt("PostById"));


                    // The bean receives the same list object that is filled in the loop, so it
                    // ends with every LikebyImage of the post. With an empty LikeData the setter
                    // is never called and the bean keeps its default.
                    ArrayList<String> likebyimges = new ArrayList<String>();
                    JSONArray array1 = obj1.optJSONArray("LikeData");
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject obj2 = array1.optJSONObject(j);
                        bean.setLikeByImage(likebyimges);
                        likebyimges.add(obj2.optString("LikebyImage"));
                    }
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catch meeting wall", e + "");
        }
        return list;
    }


    /**
     * Maps meeting members from the Members array, with opt getters, so missing fields become ""
     * or 0. A missing array gives an empty list.
     */
    public List<MeetingWallBeanMembers> parsingGetMeetingWallMembersResponse(String json) {
        JSONObject obj;
        List<MeetingWallBeanMembers> list = new ArrayList<MeetingWallBeanMembers>();
        try {

            obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("Members");
            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.optJSONObject(i);
                    MeetingWallBeanMembers bean = new MeetingWallBeanMembers();
                    bean.setMemberName(obj1.optString("Name"));
                    bean.setMemberImage(obj1.optString("UserImage"));
                    bean.setMemberId(obj1.optInt("UserId"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Flattens the comments of all posts into one list in post order. Each post adds either one
     * placeholder or one bean per comment, so posts with 0 and 2 comments produce three entries:
     * the placeholder, then the two comments.
     */
    public List<MeetingWallBeanMembersComment> parsingGetMeetingWallCommentsResponse(String json) {
        JSONObject obj;
        List<MeetingWallBeanMembersComment> list = new ArrayList<MeetingWallBeanMembersComment>();
        try {
            obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("PostData");
            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.optJSONObject(i);
                    JSONArray array1 = obj1.optJSONArray("CommentList");
                    MeetingWallBeanMembersComment bean = new MeetingWallBeanMembersComment();
                    // A post without comments adds a bean with commentEmpty 0 and no other fields,
                    // so the list keeps a row for it. Real comments are marked with 1.
                    if (array1.length() == 0) {
                        bean.setCommentEmpty(0);
                        list.add(bean);
                    } else {
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject obj2 = array1.optJSONObject(j);
                            MeetingWallBeanMembersComment bean1 = new MeetingWallBeanMembersComment();
                            bean1.setCommentEmpty(1);
                            bean1.setComment(obj2.optString("Comment"));
                            bean1.setCommentBy(obj2.optString("CommentBy"));
                            bean1.setCommentById(obj2.optInt("CommentById"));
                            bean1.setCommentByUserImage(obj2.optString("CommentByUserImage"));
                            bean1.setCommentId(obj2.optInt("CommentId"));
                            bean1.setCommentsOn(obj2.optString("CommentsOn"));
                            bean1.setPostId(obj2.optInt("PostId"));
                            list.add(bean1);
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catcj comments", e + "");
        }
        return list;
    }

    /**
     * Returns a list holding exactly one meeting detail bean, or an empty list when the text is
     * bad or has no data object. All fields use opt getters, so absent values become 0, false or
     * "".
     */
    public List<GetMeetingDetailBean> parsingGetMeetingDetailResponse(String json) {
        JSONObject obj;
        List<GetMeetingDetailBean> list = new ArrayList<GetMeetingDetailBean>();
        try {
            obj = new JSONObject(json);
            obj = obj.getJSONObject("data");
            GetMeetingDetailBean bean = new GetMeetingDetailBean();
            bean.setDesc(obj.optString("Description"));
            bean.setFellowShipId(obj.optInt("FellowShipId"));
            bean.setFellowShipName(obj.optString("FellowShipName"));
            bean.setFileName(obj.optString("FileName"));
            bean.setInvitedMembers(obj.optInt("InvitedMembers"));
            bean.setIsMeetingApproved(obj.optBoolean("IsMeetingApproved"));
            bean.setIsMeetingJoined(obj.optBoolean("IsMeetingJoined"));
            bean.setIsMeetingVisible(obj.optBoolean("IsMeetingVisible"));
            bean.setJoinedMembers(obj.optInt("JoinedMembers"));
            bean.setLatitude(obj.optString("Latitude"));
            bean.setLocation(obj.optString("Location"));
            bean.setLongitude(obj.optString("Longitude"));
            bean.setMeetingDay(obj.optString("MeetingDay"));
            bean.setMeetingId(obj.optInt("MeetingId"));
            bean.setMeetingImage(obj.optString("MeetingImage"));
            bean.setMeetingName(obj.optString("MeetingName"));
            bean.setTime(obj.optString("MeetingTime"));
            bean.setUserFullImage(obj.optString("UserFullImage"));
            bean.setUserID(obj.optInt("UserID"));
            bean.setUserImage(obj.optString("UserImage"));
            bean.setUsername(obj.optString("Username"));
            bean.setWillingToHelp(obj.optString("WillingToHelp"));
            list.add(bean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catcj meeting", e + "");
        }
        return list;
    }

    /**
     * Unlike the other fellowship parsers, the response is a bare JSON array at top level. Each
     * element needs all five keys.
     */
    public List<GetFellowshipBean> parsingGetFellowshipDetailResponse(String json) {
        Log.e("response unity_better get meeting>>>", json);
        JSONArray obj1;
        List<GetFellowshipBean> list = new ArrayList<GetFellowshipBean>();
        JSONObject obj;
        try {
            Log.e("try", "get meeting");
            obj1 = new JSONArray(json);
            for (int i = 0; i < obj1.length(); i++) {
                GetFellowshipBean bean = new GetFellowshipBean();
                obj = obj1.getJSONObject(i);
                bean.setDetails(obj.getString("Details"));
                bean.setFellowshipID(obj.getInt("FellowshipID"));
                bean.setName(obj.getString("Name"));
                bean.setShortName(obj.getString("ShortName"));
                bean.setUrl(obj.getString("URL"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps meeting search results. Distance and City are optional and default to ""; every other
     * key is required. IsMeetingJoined is kept as text.
     */
    public List<SearchMeetingBean> parseSearchMeetingResponse(String json) {
        List<SearchMeetingBean> objListBean = new ArrayList<SearchMeetingBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                SearchMeetingBean obj = new SearchMeetingBean();
                obj.setDescription(object.getString("Description"));
                obj.setDistance(object.optString("Distance"));
                obj.setFellowShipId(object.getInt("FellowShipId"));
                obj.setMeetingJoined(object.getString("IsMeetingJoined"));
                obj.setLocation(object.getString("Location"));
                obj.setMeetingDay(object.getString("MeetingDay"));
                obj.setMeetingId(object.getInt("MeetingId"));
                obj.setMeetingImage(object.getString("MeetingImage"));
                obj.setMeetingName(object.getString("MeetingName"));
                obj.setMeetingTime(object.getString("MeetingTime"));
                obj.setUserID(object.getInt("UserID"));
                obj.setLatitude(object.getString("Latitude"));
                obj.setLongitude(object.getString("Longitude"));
                obj.setCity(object.optString("City"));
                objListBean.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Each notification carries both a FeedData and a GroupMessageData object, and this method
     * fills both sets of fields on every row whatever the notification type. NotificationDate is
     * converted with the month-first helper.
     */
    public List<NotificationBean> parseNotificationResponse(String json) {
        List<NotificationBean> objListBean = new ArrayList<NotificationBean>();
        try {
            JSONObject objFeedBack = new JSONObject(json);
            JSONArray objArrData = objFeedBack.getJSONArray("data");

            for (int startPoint = 0; startPoint < objArrData.length(); startPoint++) {
                JSONObject object = objArrData.getJSONObject(startPoint);
                NotificationBean obj = new NotificationBean();
                obj.setEventName(object.optString("EventName"));
                obj.setMeetingId(object.getInt("MeetingId"));
                obj.setMeetingName(object.getString("MeetingName"));
                obj.setNotificationDate(convertUTCtoLocalTime(object.getString("NotificationDate")));
                obj.setNotificationId(object.getInt("NotificationId"));
                obj.setNotificationType(object.getString("NotificationType"));
                obj.setPostId(object.getInt("PostId"));
                obj.setReceiverId(object.getInt("ReciverId"));
                obj.setReceiverName(object.getString("ReciverName"));
                obj.setSenderId(object.getInt("SenderId"));
                obj.setSenderName(object.getString("SenderName"));

                // optJSONObject returns null when FeedData is missing or not an object, and the
                // NullPointerException on the next line ends the loop. The notifications before it
                // are returned.
                JSONObject object1 = object.optJSONObject("FeedData");
                obj.setFeedID(object1.optInt("FeedID"));
                obj.setFeedText(object1.optString("FeedText"));
                obj.setFullImageUrl(object1.optString("FullImageUrl"));

                System.out.println(object1.optString("ImageURL") + "hello)");
                obj.setImageURL(object1.optString("ImageURL"));
                obj.setIsLike(object1.optString("IsLike"));
                obj.setLikes(object1.optString("Likes"));
                obj.setTimeStamp(object1.optString("TimeStamp"));
                obj.setUserId(object1.optString("UserId"));
                obj.setUserImageUrl(object1.optString("UserImageUrl"));
                obj.setUserName(object1.optString("UserName"));
                obj.setcomments(object1.optString("comments"));

                // GroupMessageData must be an object too. The same early stop applies if it is
                // missing or null.
                JSONObject object2 = object.optJSONObject("GroupMessageData");
                obj.setMCommentCount(object2.optString("CommentCount"));
                obj.setMImageURL(object2.optString("ImageURL"));
                obj.setMIsLike(object2.optString("IsLike"));
                obj.setMLikeCount(object2.optString("LikeCount"));
                obj.setMessageTime(object2.optString("MessageTime"));
                obj.setMUserID(object2.optInt("UserID"));
                obj.setMUserImage(object2.optString("UserImage"));
                obj.setMUsername(object2.optString("Username"));
                obj.setMessage(object2.optString("Message"));
                obj.setMessageID(object2.optInt("MessageID"));
                objListBean.add(obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objListBean;

    }

    /**
     * Measures how long ago a "MM-dd-yyyy hh:mm:ss a" time was and breaks the gap into days,
     * hours, minutes and seconds. Only gaps greater than zero are processed. A time in the future,
     * or one that fails to parse, gives 0.
     */
    private int getDaysRecovery(String givenDateString) {
        int toatalDays = 0;

        try {
            DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
            long different = System.currentTimeMillis() - sdf.parse(givenDateString).getTime();
            if (different > 0) {
                // For a gap of 90061000 ms each unit comes out as 1: one day, one hour, one minute
                // and one second. Days are taken modulo 365, so a gap of 400 days gives 35.
                int seconds = (int) (different / 1000L) % 60;
                int minutes = (int) (different / 60000L % 60L);
                int hours = (int) (different / 3600000L % 24L);
                int days = (int) (different / 86400000L % 365L);

                ArrayList<String> datesArray = new ArrayList<String>();
                if (days > 0) {
                    datesArray.add(String.valueOf(days) + " Day");
                }
                if (hours > 0) {
                    datesArray.add(String.valueOf(hours) + " Hour");
                }
                if (minutes > 0) {
                    datesArray.add(String.valueOf(minutes) + " Min");
                }
                if (seconds > 0) {
                    datesArray.add(String.valueOf(seconds) + " Sec");
                }

                // The units are added from largest to smallest and only when non-zero, so the
                // first entry is the largest non-zero one, such as "1 Day". The value is "0" when
                // every unit is zero.
                String Days = datesArray.size() > 0 ? datesArray.get(0) : "";
                if (Days == "") {
                    Days = "0";
                }
                toatalDays = Integer.parseInt(Days);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toatalDays;

    }

    /**
     * Reads the Questions array into Question beans in server order, each needing Question text
     * and an integer QuestionId. A missing array or bad JSON gives an empty list.
     */
    public List<MyRecoveryPlansBean.Question> parseMyRecoveryPlansResponse(String jsonData) {
        List<MyRecoveryPlansBean.Question> list = new ArrayList<MyRecoveryPlansBean.Question>();
        try {
            JSONObject jObj = new JSONObject(jsonData);
            JSONArray dataArray = jObj.getJSONArray("Questions");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                MyRecoveryPlansBean.Question bean = new MyRecoveryPlansBean.Question();
                bean.setQuestion(obj.getString("Question"));
                bean.setQuestionId(obj.getInt("QuestionId"));
                list.add(bean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
