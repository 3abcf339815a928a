/*
 * Holds a listed user's numeric id, name, two picture addresses and a text value for willingness
 * to help, each set and read back unchanged.
 */
package dalnenor.unity_better.bean;

/**
 * A user listed by a meeting or user list reply (blocked users, attendees, nearby people).
 */
public class MeetingsBean {

    private int userId;
    private String userName;
    /**
     * userImage and userFullImg are separate fields, so each caller picks the one it needs.
     */
    private String userImage;
    private String userFullImg;
    /**
     * A String, not a boolean, so callers compare text; its allowed values are not fixed here.
     */
    private String willingToHelp;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserFullImg() {
        return userFullImg;
    }

    public void setUserFullImg(String userFullImg) {
        this.userFullImg = userFullImg;
    }

    public String getWillingToHelp() {
        return willingToHelp;
    }

    public void setWillingToHelp(String willingToHelp) {
        this.willingToHelp = willingToHelp;
    }
}
