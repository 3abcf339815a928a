/*
 * Holds one comment on a feed item: its text, timestamp and author name, two image links, and the
 * ids of the author, the feed item and the comment itself. Every field is private and reached
 * through a getter and setter.
 */
package dalnenor.unity_better.bean;

public class GetCommentBean {

    /**
     * TimeStamp is a plain String. Any time ordering or formatting of comments is left to the code
     * that fills it.
     */
    private String Comment, ImageUrl, TimeStamp;
    private String UserName;
    /**
     * These three ids are primitive ints, so any id that was never set reads 0.
     */
    private int UserID, FeedID, CommentID;
    private String FullImgUrl;

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getFeedID() {
        return FeedID;
    }

    public void setFeedID(int feedID) {
        FeedID = feedID;
    }

    public int getCommentID() {
        return CommentID;
    }

    public void setCommentID(int commentID) {
        CommentID = commentID;
    }

    public void setFullImgUrl(String fullImgUrl) {
        this.FullImgUrl = fullImgUrl;
    }

    public String getFullImgUrl() {
        return FullImgUrl;
    }
}
