/*
 * Mutable holder for one comment on a meeting wall post. Each field is public and also has a
 * matching getter and setter, so callers may use either route. It has no Parcelable support and
 * does no checks, so values are kept exactly as they are set.
 */
package dalnenor.unity_better.bean;

public class MeetingWallBeanMembersComment {
    /**
     * Until set, these ints stay at 0 and the strings below stay null. A caller cannot tell an
     * unset id from a real id of 0.
     */
    public int commentById, postId, commentId, count, commentEmpty;
    public String comment, commentBy, commentsOn, commentByUserImage;


    /**
     * This leaves every field at its default, so the object is filled afterwards through the
     * setters or the public fields.
     */
    public MeetingWallBeanMembersComment() {
    }

    public int getCommentEmpty() {
        return commentEmpty;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setCommentEmpty(int commentEmpty) {
        this.commentEmpty = commentEmpty;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentById() {
        return commentById;
    }

    public void setCommentById(int commentById) {
        this.commentById = commentById;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentBy() {
        return commentBy;
    }

    public void setCommentBy(String commentBy) {
        this.commentBy = commentBy;
    }

    public String getCommentsOn() {
        return commentsOn;
    }

    public void setCommentsOn(String commentsOn) {
        this.commentsOn = commentsOn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // The count is kept as supplied and is not derived from any list of comments in this
        // class.
        this.count = count;
    }

    public String getCommentByUserImage() {
        return commentByUserImage;
    }

    public void setCommentByUserImage(String commentByUserImage) {
        this.commentByUserImage = commentByUserImage;
    }
}
