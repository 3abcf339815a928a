/*
 * Holds one nearby user's profile and latest feed summary, mostly as strings, with plain getters
 * and setters. Field names start with a capital letter, so setters assign them without "this."
 * because the lower-case parameter names never shadow them.
 */
package dalnenor.unity_better.bean;

public class NearByUserBean {
    private String FeedImageUrl;
    private String FeedTime;
    private String ImageUrl;
    private String LatestFeed;
    /**
     * Range is a String, so any distance comparison must parse it first.
     */
    private String Range;
    private String Username;
    private String Fellowship;
    private String Birthday;
    private String Email;
    /**
     * IsFollow defaults to false and UserID to 0 when not set, so an unset bean cannot be told
     * apart from user 0 by UserID alone.
     */
    private boolean IsFollow;
    private int UserID;
    private String RecoveryBirthday;

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFeedImageUrl() {
        return FeedImageUrl;
    }

    public void setFeedImageUrl(String feedImageUrl) {
        FeedImageUrl = feedImageUrl;
    }

    public String getFeedTime() {
        return FeedTime;
    }

    public void setFeedTime(String feedTime) {
        FeedTime = feedTime;
    }

    public String getFellowship() {
        return Fellowship;
    }

    public void setFellowship(String fellowship) {
        Fellowship = fellowship;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLatestFeed() {
        return LatestFeed;
    }

    public void setLatestFeed(String latestFeed) {
        LatestFeed = latestFeed;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    /**
     * Named isIsFollow after the field IsFollow, so tools that map bean properties by accessor
     * name see a property called isFollow.
     */
    public boolean isIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(boolean isFollow) {
        IsFollow = isFollow;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setRecoveryBirthday(String recoveryBirthday) {
        RecoveryBirthday = recoveryBirthday;
    }

    /**
     * RecoveryBirthday is kept apart from Birthday. Both are plain strings, and this class does
     * not check their format.
     */
    public String getRecoveryBirthday() { return RecoveryBirthday; }
}
