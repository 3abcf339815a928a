/*
 * Holds one meeting member's profile values, reached through one getter and setter per field.
 * Every field is a String except the numeric userID. Birthday-public, paid status and search
 * radius stay in text form, unlike FbFriendsBean's ints for similar values, so callers must parse
 * them before using them as numbers or flags.
 */
package dalnenor.unity_better.bean;

public class GetMeetingUsersBean {

    /**
     * Each String field starts as null and stays null until its setter runs. No getter supplies a
     * default.
     */
    String userBirthday, userBirthdayPublic, userEmail, userFeedImageUrl;
    String userFeedTime, userFullImageUrl, userImageUrl, userIsPaid;
    String userLatestFeed, userProfileUpdate;
    String userSearchRadious;
    String username;
    /**
     * This is the only numeric field. A bean without it reports user id 0.
     */
    int userID;

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserBirthdayPublic() {
        return userBirthdayPublic;
    }

    public void setUserBirthdayPublic(String userBirthdayPublic) {
        this.userBirthdayPublic = userBirthdayPublic;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserFeedImageUrl() {
        return userFeedImageUrl;
    }

    public void setUserFeedImageUrl(String userFeedImageUrl) {
        this.userFeedImageUrl = userFeedImageUrl;
    }

    public String getUserFeedTime() {
        return userFeedTime;
    }

    public void setUserFeedTime(String userFeedTime) {
        this.userFeedTime = userFeedTime;
    }

    public String getUserFullImageUrl() {
        return userFullImageUrl;
    }

    public void setUserFullImageUrl(String userFullImageUrl) {
        this.userFullImageUrl = userFullImageUrl;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserIsPaid() {
        return userIsPaid;
    }

    public void setUserIsPaid(String userIsPaid) {
        this.userIsPaid = userIsPaid;
    }

    public String getUserLatestFeed() {
        return userLatestFeed;
    }

    public void setUserLatestFeed(String userLatestFeed) {
        this.userLatestFeed = userLatestFeed;
    }

    public String getUserProfileUpdate() {
        return userProfileUpdate;
    }

    public void setUserProfileUpdate(String userProfileUpdate) {
        this.userProfileUpdate = userProfileUpdate;
    }

    public String getUserSearchRadious() {
        return userSearchRadious;
    }

    /**
     * The value is stored exactly as given. There is no parsing or range check, so non-numeric
     * text is accepted here.
     */
    public void setUserSearchRadious(String userSearchRadious) {
        this.userSearchRadious = userSearchRadious;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
