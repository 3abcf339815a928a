/*
 * Holds one group message for display: its text, its time, and the poster's name, image and id. It
 * also holds the message id, comment and like counts, whether the message is liked, and an
 * attached image URL, each exposed through a plain getter and setter with no checks.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

public class AdminGroupMessage implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String Message;
	private String MessageTime;
	private String UserImage;
	private String Username;
	private  int MessageID;
	private  int UserID;
	private  int CommentCount;
	private  int LikeCount;
	private boolean isLike;
	/**
	 * Starts as an empty string, unlike the other String fields, so getImageUrl returns "" rather
	 * than null until set.
	 */
	private String imageUrl="";

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getMessageTime() {
		return MessageTime;
	}

	public void setMessageTime(String messageTime) {
		MessageTime = messageTime;
	}

	public String getUserImage() {
		return UserImage;
	}

	public void setUserImage(String userImage) {
		UserImage = userImage;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public int getMessageID() {
		return MessageID;
	}

	public void setMessageID(int messageID) {
		MessageID = messageID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setLikeCount(int likeCount) {
		LikeCount = likeCount;
	}

	public int getLikeCount() {
		return LikeCount;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
