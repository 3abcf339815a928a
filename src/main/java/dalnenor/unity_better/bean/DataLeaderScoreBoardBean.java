/*
 * Gson model for a leaderboard response: a status block, the current user's details, a list of
 * ranked entries and a total count. Each field's @SerializedName gives the exact JSON key, so a
 * renamed field still binds as long as the annotation is kept. A key missing from the JSON leaves
 * its field null. The three nested types are inner classes that Gson fills when it meets the
 * matching JSON objects; they carry data only, with no logic beyond getters and setters.
 */
package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataLeaderScoreBoardBean {

    @SerializedName("ResponseDetails")
    @Expose
    private ResponseDetails responseDetails;
    @SerializedName("UserDetails")
    @Expose
    private UserDetails userDetails;
    /**
     * Initialised to null and left null when the response has no "data" key, so callers must check
     * before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    /**
     * TotalCount is a boxed Integer, so it is null rather than 0 when absent; it is read
     * separately from data, and nothing here checks that it equals the list size.
     */
    @SerializedName("TotalCount")
    @Expose
    private Integer totalCount;

    public ResponseDetails getResponseDetails() {
        return responseDetails;
    }

    public void setResponseDetails(ResponseDetails responseDetails) {
        this.responseDetails = responseDetails;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One leaderboard entry per element of the "data" array.
     */
    public class Datum {

        @SerializedName("Birthday")
        @Expose
        private String birthday;
        @SerializedName("Email")
        @Expose
        private String email;
        @SerializedName("FeedImageUrl")
        @Expose
        private String feedImageUrl;
        @SerializedName("FeedTime")
        @Expose
        private String feedTime;
        @SerializedName("Fellowship")
        @Expose
        private String fellowship;
        @SerializedName("FullImageUrl")
        @Expose
        private String fullImageUrl;
        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;
        /**
         * IsFollow is bound as a Boolean and IsPaid as an Integer, so the JSON must carry
         * true/false for the first and a number for the second; a mismatch makes Gson fail the
         * whole parse.
         */
        @SerializedName("IsFollow")
        @Expose
        private Boolean isFollow;
        @SerializedName("IsPaid")
        @Expose
        private Integer isPaid;
        @SerializedName("LatestFeed")
        @Expose
        private String latestFeed;
        /**
         * Same JSON key as the score in UserDetails, but read from each entry's own object, so it
         * gives that entry's score rather than the one in the UserDetails block.
         */
        @SerializedName("LeaderBoardScore")
        @Expose
        private Integer leaderBoardScore;
        /**
         * Range is kept as a String; no numeric parsing happens here.
         */
        @SerializedName("Range")
        @Expose
        private String range;
        @SerializedName("RecoveryBirthday")
        @Expose
        private String recoveryBirthday;
        /**
         * The entry's user id is keyed "UserID", whereas UserDetails reads its id from "UseId";
         * each key has to match the server's spelling exactly.
         */
        @SerializedName("UserID")
        @Expose
        private Integer userID;
        @SerializedName("Username")
        @Expose
        private String username;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFeedImageUrl() {
            return feedImageUrl;
        }

        public void setFeedImageUrl(String feedImageUrl) {
            this.feedImageUrl = feedImageUrl;
        }

        public String getFeedTime() {
            return feedTime;
        }

        public void setFeedTime(String feedTime) {
            this.feedTime = feedTime;
        }

        public String getFellowship() {
            return fellowship;
        }

        public void setFellowship(String fellowship) {
            this.fellowship = fellowship;
        }

        public String getFullImageUrl() {
            return fullImageUrl;
        }

        public void setFullImageUrl(String fullImageUrl) {
            this.fullImageUrl = fullImageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Boolean getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(Boolean isFollow) {
            this.isFollow = isFollow;
        }

        public Integer getIsPaid() {
            return isPaid;
        }

        public void setIsPaid(Integer isPaid) {
            this.isPaid = isPaid;
        }

        public String getLatestFeed() {
            return latestFeed;
        }

        public void setLatestFeed(String latestFeed) {
            this.latestFeed = latestFeed;
        }

        public Integer getLeaderBoardScore() {
            return leaderBoardScore;
        }

        public void setLeaderBoardScore(Integer leaderBoardScore) {
            this.leaderBoardScore = leaderBoardScore;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getRecoveryBirthday() {
            return recoveryBirthday;
        }

        public void setRecoveryBirthday(String recoveryBirthday) {
            this.recoveryBirthday = recoveryBirthday;
        }

        public Integer getUserID() {
            return userID;
        }

        public void setUserID(Integer userID) {
            this.userID = userID;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

    /**
     * Status block of the response: an error code, a list of error messages and a score value.
     */
    public class ResponseDetails {

        @SerializedName("ErrCode")
        @Expose
        private Integer errCode;
        /**
         * A list of strings, since the response can carry several error messages; it stays null if
         * the key is absent.
         */
        @SerializedName("ErrString")
        @Expose
        private List<String> errString = null;
        /**
         * Boxed, so a null ScoreValue means the key was absent, not a score of zero.
         */
        @SerializedName("ScoreValue")
        @Expose
        private Integer scoreValue;

        public Integer getErrCode() {
            return errCode;
        }

        public void setErrCode(Integer errCode) {
            this.errCode = errCode;
        }

        public List<String> getErrString() {
            return errString;
        }

        public void setErrString(List<String> errString) {
            this.errString = errString;
        }

        public Integer getScoreValue() {
            return scoreValue;
        }

        public void setScoreValue(Integer scoreValue) {
            this.scoreValue = scoreValue;
        }

    }

    /**
     * Details block from the "UserDetails" key, separate from the per-entry data in Datum.
     */
    public class UserDetails {

        /**
         * Boxed Boolean; unboxing getIsAppDisabled() into a boolean when the key is absent throws
         * NullPointerException.
         */
        @SerializedName("IsAppDisabled")
        @Expose
        private Boolean isAppDisabled;
        @SerializedName("LeaderBoardScore")
        @Expose
        private Integer leaderBoardScore;
        /**
         * Bound from the key "UseId", and its getter and setter are named getUseId and setUseId to
         * match.
         */
        @SerializedName("UseId")
        @Expose
        private Integer useId;
        @SerializedName("UserFullImage")
        @Expose
        private String userFullImage;
        @SerializedName("UserImage")
        @Expose
        private String userImage;
        @SerializedName("UserName")
        @Expose
        private String userName;

        public Boolean getIsAppDisabled() {
            return isAppDisabled;
        }

        public void setIsAppDisabled(Boolean isAppDisabled) {
            this.isAppDisabled = isAppDisabled;
        }

        public Integer getLeaderBoardScore() {
            return leaderBoardScore;
        }

        public void setLeaderBoardScore(Integer leaderBoardScore) {
            this.leaderBoardScore = leaderBoardScore;
        }

        public Integer getUseId() {
            return useId;
        }

        public void setUseId(Integer useId) {
            this.useId = useId;
        }

        public String getUserFullImage() {
            return userFullImage;
        }

        public void setUserFullImage(String userFullImage) {
            this.userFullImage = userFullImage;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

    }
}
