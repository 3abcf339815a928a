/*
 * Holds one feed post's id, text, picture, author and timestamp, plus a boolean like flag and int
 * counts of likes and comments. The setters store values as given, and nothing ties the likes
 * count to the like flag. Every field is a String or a primitive, so default Java serialization
 * carries the whole object.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

/**
 * One recovery-voice feed post. Serializable because screens pass it in their arguments.
 */
public class RecoveryVoiceBean implements Serializable {

    private int feedId;
    private String feedText;
    private String imageUrl;
    /**
     * Uses the JavaBeans boolean form, isLike and setLike, and defaults to false.
     */
    private boolean like;
    /**
     * Not changed when like flips: a caller turning like from false to true with likes at 4 must
     * call setLikes(5) itself.
     */
    private int likes;
    /**
     * A count of comments, 0 until set.
     */
    private int comment;
    /**
     * Plain text; no time parsing happens here.
     */
    private String timeStamp;
    private int userId;
    private String userImageUrl;
    private String userName;

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
