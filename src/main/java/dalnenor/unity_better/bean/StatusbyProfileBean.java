/*
 * Holds one feed entry's text, two image URLs, a timestamp, a like flag and like and comment
 * counts, each with a plain getter and setter. It implements Serializable with a fixed
 * serialVersionUID.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

public class StatusbyProfileBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String FeedText;
    /**
     * ImageURL and FullImageURL are separate strings. Nothing here derives one from the other, so
     * each must be set on its own.
     */
    private String ImageURL;
    private String FullImageURL;
    private String TimeStamp;
    private boolean IsLike;
    private int FeedID;
    private int Likes;
    /**
     * Unlike the other fields, comments starts with a lower-case letter, so its setter needs
     * "this." while the others assign directly.
     */
    private int comments;

    public String getFeedText() {
        return FeedText;
    }

    public void setFeedText(String feedText) {
        FeedText = feedText;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    /**
     * The accessor isIsLike maps to a bean property named isLike.
     */
    public boolean isIsLike() {
        return IsLike;
    }

    public void setIsLike(boolean isLike) {
        IsLike = isLike;
    }

    public int getFeedID() {
        return FeedID;
    }

    public void setFeedID(int feedID) {
        FeedID = feedID;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getFullImageURL() {
        return FullImageURL;
    }

    public void setFullImageURL(String fullImageURL) {
        FullImageURL = fullImageURL;
    }
}
