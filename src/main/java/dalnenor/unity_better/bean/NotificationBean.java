/*
 * Flat holder for every kind of notification at once. Meeting, post, sender and receiver fields
 * sit beside a feed's fields and a group message's fields. The class ties no field to a type, so
 * which fields are set depends on the code that fills it, and the rest stay 0 or null.
 * notificationType is text, so callers choose which group to read by comparing strings. Like flags
 * and counts are kept as text, while the ids are a mix of ints and one String.
 */
package dalnenor.unity_better.bean;

/**
 * One notification of the notification list. The feed fields come from its FeedData and the
 * M-prefixed ones, with message and messageTime, from its GroupMessageData.
 */
public class NotificationBean {

    /**
     * Primitive, so it reads 0 when not set.
     */
    private int notificationId;
    /**
     * Plain text; nothing here limits it to a set of values.
     */
    private String notificationType;
    /**
     * Stored as text, with no date parsing here.
     */
    private String notificationDate;
    private int meetingId;
    private String meetingName;
    private String eventName;
    private int postId;
    /**
     * senderId and receiverId are ints, unlike userId below, which is a String.
     */
    private int senderId;
    private String senderName;
    private int receiverId;
    private String receiverName;
    /**
     * feedID is an int; the feed's userId is text, so matching a feed's user against senderId
     * needs a conversion.
     */
    private int feedID;
    private String feedText;
    private String fullImageUrl;
    private String imageURL;
    /**
     * isLike and likes are text, so a count must be parsed before any arithmetic, e.g. "3" becomes
     * 3 before one is added.
     */
    private String isLike;
    private String likes;
    private String timeStamp;
    /**
     * Text here, unlike the int ids above.
     */
    private String userId;
    private String userImageUrl;
    private String userName;
    /**
     * The comment count or text of the feed, stored as a String.
     */
    private String comments;
    /**
     * Primitive, 0 unless set.
     */
    private int messageID;
    private String message;
    private String messageTime;
    /**
     * The m-prefixed fields parallel the feed's user, image, like and count fields; their
     * accessors spell the prefix as a capital M, e.g. getMUserID.
     */
    private int mUserID;
    private String mUsername;
    private String mUserImage;
    private String mImageURL;
    /**
     * The like flag and both counts of the group message are text as well.
     */
    private String mIsLike;
    private String mLikeCount;
    private String mCommentCount;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getFeedID() {
        return feedID;
    }

    public void setFeedID(int feedID) {
        this.feedID = feedID;
    }

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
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

    public String getComments() {
        return comments;
    }

    public void setcomments(String comments) {
        this.comments = comments;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Returns the int mUserID; feed userId above is the String counterpart.
     */
    public int getMUserID() {
        return mUserID;
    }

    public void setMUserID(int mUserID) {
        this.mUserID = mUserID;
    }

    public String getMUsername() {
        return mUsername;
    }

    public void setMUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getMUserImage() {
        return mUserImage;
    }

    public void setMUserImage(String mUserImage) {
        this.mUserImage = mUserImage;
    }

    public String getMImageURL() {
        return mImageURL;
    }

    public void setMImageURL(String mImageURL) {
        this.mImageURL = mImageURL;
    }

    public String getMIsLike() {
        return mIsLike;
    }

    public void setMIsLike(String mIsLike) {
        this.mIsLike = mIsLike;
    }

    public String getMLikeCount() {
        return mLikeCount;
    }

    public void setMLikeCount(String mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public String getMCommentCount() {
        return mCommentCount;
    }

    public void setMCommentCount(String mCommentCount) {
        this.mCommentCount = mCommentCount;
    }
}
