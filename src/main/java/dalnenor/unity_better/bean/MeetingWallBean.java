/*
 * Holds one wall post: ids for the post, its meeting and two users, text for author, content,
 * picture, type and date, two counters and the likers. Every field starts at 0 or null and changes
 * only through its setter. No method derives one field from another, so totLikes and the two
 * likers' fields are not kept in step here.
 */
package dalnenor.unity_better.bean;

import java.util.ArrayList;

/**
 * One post on a meeting wall. likeBy holds the likers' names and likeByImage their pictures.
 */
public class MeetingWallBean {

    private int postId;
    private int meetingId;
    private int userId;
    private int otherUserId;
    private String postBy;
    private String postText;
    private String postImage;
    private String postType;
    /**
     * Plain text; no format is enforced here.
     */
    private String date;
    private String userImage;
    /**
     * Both counters are stored as given; nothing here raises or lowers them.
     */
    private int totComments;
    private int totLikes;
    private String likeBy;
    /**
     * The setter keeps the given list itself and the getter returns it, so a caller's later
     * changes to that list show up in the post.
     */
    private ArrayList<String> likeByImage;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getPostBy() {
        return postBy;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getTotComments() {
        return totComments;
    }

    public void setTotComments(int totComments) {
        this.totComments = totComments;
    }

    public int getTotLikes() {
        return totLikes;
    }

    public void setTotLikes(int totLikes) {
        this.totLikes = totLikes;
    }

    public String getLikeBy() {
        return likeBy;
    }

    public void setLikeBy(String likeBy) {
        this.likeBy = likeBy;
    }

    public ArrayList<String> getLikeByImage() {
        return likeByImage;
    }

    public void setLikeByImage(ArrayList<String> likeByImage) {
        this.likeByImage = likeByImage;
    }
}
