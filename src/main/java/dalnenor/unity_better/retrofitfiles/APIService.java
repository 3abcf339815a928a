/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit can generate an
 * implementation whose methods build requests against its configured base URL. Each method returns
 * a Call that sends nothing until it is executed or enqueued; the configured converter then parses
 * the response into the declared bean or model type. GET methods put their arguments in the query
 * string. POST methods send form-encoded fields, except the last overload, which sends a request
 * body. The methods share no state and need no call order.
 */
package dalnenor.unity_better.retrofitfiles;

import dalnenor.unity_better.bean.DataLeaderScoreBoardBean;
import dalnenor.unity_better.bean.LGBTQ2sMeetingJoinOrSubBean;
import dalnenor.unity_better.bean.LGBTQ2sMeetingListBean;
import dalnenor.unity_better.bean.LiveMeetingJoinOrSubBean;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.bean.MyRecoveryPlansAnsSaveBean;
import dalnenor.unity_better.bean.MyRecoveryPlansBean;
import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.bean.SpeakerTapsCommentsListBean;
import dalnenor.unity_better.model.FBFriendsAPI;
import dalnenor.unity_better.model.JoinAdminGroup;
import dalnenor.unity_better.model.MeetingStatus;
import dalnenor.unity_better.model.RecoveryBdy;
import dalnenor.unity_better.model.RemoveUser;
import dalnenor.unity_better.model.SaveAboutMe;
import dalnenor.unity_better.model.StartMeeting;
import dalnenor.unity_better.model.UserDetail;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The exact letter case of each key string is what reaches the server, and it varies between
 * endpoints (userid, userId, UserID), so match each annotation rather than the Java parameter
 * name.
 */
public interface APIService {
    /**
     * Every argument becomes a query parameter. With Retrofit, a null argument drops that
     * parameter from the URL, while an empty string still sends the key with no value.
     */
    @GET("GetMeetingSearchResults")
    Call<LGBTQ2sMeetingListBean> getLGBTQ2sMeetingsList(@Query("fellowshipid") String fellowshipid,
                                                        @Query("userid") String userId,
                                                        @Query("day") String day,
                                                        @Query("location") String location,
                                                        @Query("fromtime") String fromtime,
                                                        @Query("totime") String toTime,
                                                        @Query("City") String city,
                                                        @Query("IsclosedMeeting") String isclosedmeeting,
                                                        @Query("Latitude") String latitude,
                                                        @Query("Longitude") String longitude,
                                                        @Query("Radius") String radius,
                                                        @Query("StartRange") String startRange,
                                                        @Query("EndRange") String endRange,
                                                        @Query("userlat") String userlat,
                                                        @Query("userlong") String usrlong,
                                                        @Query("ismylocsearch") String ismylocsearch,
                                                        @Query("meetingType") String meetingType,
                                                        @Query("meetinGroupId") String meetinGroupId);

    /**
     * Sends userId, meetingId and status as form fields, and a null argument omits its field. This
     * endpoint is the same one setSubOrUnsub uses; only the response type differs.
     */
    @FormUrlEncoded
    @POST("SubscribeUnsubscribMeeting")
    Call<LGBTQ2sMeetingJoinOrSubBean> setLGBTQ2sSubOrUnsub(@Field("userId") String userId,
                                                            @Field("meetingId") String meetingId,
                                                            @Field("status") String status);


    /**
     * Sends the same request as getLGBTQ2sMeetingsList to the same endpoint, with the same query
     * keys, but parses the response as LiveMeetingListBean. Both beans therefore need to fit the
     * one response shape the server returns.
     */
    @GET("GetMeetingSearchResults")
    Call<LiveMeetingListBean> getLiveMeetingList(@Query("fellowshipid") String fellowshipid,
                                                 @Query("userid") String userId,
                                                 @Query("day") String day,
                                                 @Query("location") String location,
                                                 @Query("fromtime") String fromtime,
                                                 @Query("totime") String toTime,
                                                 @Query("City") String city,
                                                 @Query("IsclosedMeeting") String isclosedmeeting,
                                                 @Query("Latitude") String latitude,
                                                 @Query("Longitude") String longitude,
                                                 @Query("Radius") String radius,
                                                 @Query("StartRange") String startRange,
                                                 @Query("EndRange") String endRange,
                                                 @Query("userlat") String userlat,
                                                 @Query("userlong") String usrlong,
                                                 @Query("ismylocsearch") String ismylocsearch,
                                                 @Query("meetingType") String meetingType,
                                                 @Query("meetinGroupId") String meetinGroupId);

    /**
     * Posts to the same subscribe endpoint as setLGBTQ2sSubOrUnsub but parses the result as
     * LiveMeetingJoinOrSubBean.
     */
    @FormUrlEncoded
    @POST("SubscribeUnsubscribMeeting")
    Call<LiveMeetingJoinOrSubBean> setSubOrUnsub(@Field("userId") String userId,
                                                  @Field("meetingId") String meetingId,
                                                  @Field("status") String status);

    /**
     * Queries one meeting by userid and meetingId and parses the reply into MeetingStatus.
     */
    @GET("GetMyMeetingDetail")
    Call<MeetingStatus> getMeetingDetails(@Query("userid") String userId,
                                          @Query("meetingId") String meetingId);

    /**
     * Page and Limit are passed as strings, so the caller formats the numbers.
     */
    @GET("TapeComment")
    Call<SpeakerTapsCommentsListBean> getSpeakerTapList(@Query("TapeId") String TapeId,
                                                        @Query("Page") String Page,
                                                        @Query("Limit") String Limit);


    /**
     * facebookIds goes out as a single query value, so several ids have to be joined into one
     * string before the call. Retrofit URL-encodes that value.
     */
    @GET("GetFaceBookFriends")
    Call<FBFriendsAPI> getFBFriends(@Query("userId") String userId,
                                    @Query("FaceBookids") String facebookIds);

    /**
     * Fetches one user's details, keyed by the userId query parameter.
     */
    @GET("GetUserDetail")
    Call<UserDetail> getUserDetail(@Query("userId") String userId);

    /**
     * A POST that carries paging values as form fields, unlike the GET endpoints, which use the
     * query string. The order of the FormUrlEncoded and POST annotations makes no difference to
     * Retrofit.
     */
    @POST("GetCelibrationDetails")
    @FormUrlEncoded
    Call<RecoveryBdy> setRecoveryData(@Field("UserID") String userId,
                                      @Field("Page") String Page,
                                      @Field("Limit") String Limit);

    /**
     * The explicit Content-Type header restates the form encoding that FormUrlEncoded already
     * applies. This overload sends UserId and type as form fields.
     */
    @POST("GetAllSaftyNetUsers")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    Call<SafetyNetUserBean> getAllSaftyNetUsers(@Field("UserId") String userId, @Field("type") String type);

    /**
     * The screen value is sent as given, next to the paging parameters UserID, Page and Limit.
     */
    @GET("GetFollowerListWithScore")
    Call<DataLeaderScoreBoardBean> getLeaderBoardScoreList(@Query("UserID") String userId,
                                                           @Query("Page") String page,
                                                           @Query("Limit") String limit,
                                                           @Query("screen") String screen);

    /**
     * Loads the question list for one user; setQuesAnsList posts answers back for the same userId.
     */
    @GET("GetLeaderBoardQuestions")
    Call<MyRecoveryPlansBean> getQuesAnsList(@Query("userId") String userId);

    /**
     * The Java parameter is named value, but it is sent under the form key response. Whatever text
     * the caller builds, for example a serialized answer list, goes out as that single field.
     */
    @POST("SaveLeaderBoardQuestions")
    @FormUrlEncoded
    Call<MyRecoveryPlansAnsSaveBean> setQuesAnsList(@Field("userId") String userId,
                                                    @Field("response") String value);

    /**
     * All five values, status included, are sent as form strings. The server reply is parsed into
     * StartMeeting.
     */
    @POST("StartMeeting")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    Call<StartMeeting> startMeeting(@Field("userId") String userId,
                                    @Field("meetingId") String meetingId,
                                    @Field("MeetingName") String meetingName,
                                    @Field("meetingType") String meetingType,
                                    @Field("status") String status);
   /**
    * Posts UserID and GroupID as form fields to add the user to the given group.
    */
   @POST("JoinAdminGroup")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    Call<JoinAdminGroup> joinLGBTQgroup(@Field("UserID") String userId,
                                        @Field("GroupID") String GroupID);

    /**
     * Each Display flag is a separate string field sent beside the value it governs. A null
     * argument leaves that field out of the form body entirely rather than sending it empty.
     */
    @POST("SaveAboutMe")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    Call<SaveAboutMe> saveAboutMe(@Field("UserID") String userId,
                                  @Field("RealName") String realName,
                                  @Field("DisplayRealname") String displayRealname,
                                  @Field("RecoveryBirthDay") String recoveryBirthday,
                                  @Field("DisplayRecovery") String displayRecovery,
                                  @Field("FellowShipIds") String fellowshipIDs,
                                  @Field("DisplayFellowShip") String displayFellowShip,
                                  @Field("About") String aboutMe,
                                  @Field("DisplayAbout") String displayAbout,
                                  @Field("DisplayWillingToHelp") String displayWillingToHelp,
                                  @Field("DisplaySafetyNet") String displaySafetyNet,
                                  @Field("SaftyNetContactNo") String SaftyNetContactNo);

    /**
     * The meeting, the user being removed (ReportedUserId) and the acting userId all go out as
     * form fields.
     */
    @POST("RemoveUserInMeeting")
    @FormUrlEncoded
    Call<RemoveUser> removeUser(@Field("MeetingId") String meetingId,
                                @Field("ReportedUserId") String reportUserId,
                                @Field("userId") String UserId);

    /**
     * Overloads the form-based getAllSaftyNetUsers with the same endpoint and response type. This
     * version sends the JSONObject as the request body, so the configured converter decides how it
     * is serialized, and no form encoding applies.
     */
    @POST("GetAllSaftyNetUsers")
    Call<SafetyNetUserBean> getAllSaftyNetUsers(@Body JSONObject sRefId);
}
