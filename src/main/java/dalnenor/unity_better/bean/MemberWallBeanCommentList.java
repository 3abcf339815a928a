/*
 * Plain holder filled through setters. A list of these can carry a row flagged by commentEmpty
 * instead of a real comment, so readers must check that flag before showing its text, name or
 * picture.
 */
package dalnenor.unity_better.bean;

/**
 * One comment under a meeting wall post. commentEmpty is 1 for the placeholder row of a post without comments.
 */
public class MemberWallBeanCommentList {

    /**
     * Primitive int, 0 until set.
     */
    private int commentByUserId;
    private String commentBy;
    private String comment;
    private String commentByUserImage;
    /**
     * Defaults to 0, so a row built without setCommentEmpty counts as a real comment.
     */
    private int commentEmpty;

    public int getCommentByUserId() {
        return commentByUserId;
    }

    public void setCommentByUserId(int commentByUserId) {
        this.commentByUserId = commentByUserId;
    }

    public String getCommentBy() {
        return commentBy;
    }

    public void setCommentBy(String commentBy) {
        this.commentBy = commentBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentByUserImage() {
        return commentByUserImage;
    }

    public void setCommentByUserImage(String commentByUserImage) {
        this.commentByUserImage = commentByUserImage;
    }

    public int getCommentEmpty() {
        return commentEmpty;
    }

    public void setCommentEmpty(int commentEmpty) {
        this.commentEmpty = commentEmpty;
    }
}
