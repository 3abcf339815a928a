/*
 * Maps one chat-list row to an ORMLite table: each annotated field is a column, and ORMLite builds
 * objects through the no-argument constructor and fills the fields directly. The four-argument
 * constructor sets only the identity and display fields, leaving the last message, its times and
 * the push count at their defaults until their setters run.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the one-to-one chat list: the conversation of loginUserId with userId, its last
 * message and the number of unread pushes. Column names are the field names.
 */
@DatabaseTable
public class FriendChatBean {

    /**
     * generatedId lets the database assign the id on insert; the class gives other code no getter
     * or setter for it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int loginUserId;
    @DatabaseField
    private int userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String userImage;
    @DatabaseField
    private String lastMessage;
    /**
     * The last message time is stored twice, as text and as a millisecond count; they are set
     * separately, so nothing here keeps them in step.
     */
    @DatabaseField
    private String lastMessageTime;
    @DatabaseField
    private long lastMessageTimeInMilles;
    /**
     * Starts at 0 for a new row and changes only through setNoOfPush.
     */
    @DatabaseField
    private int noOfPush;

    /**
     * Needed by ORMLite to create objects when it reads rows.
     */
    public FriendChatBean() {
    }

    /**
     * The imageURL argument is stored in userImage.
     */
    public FriendChatBean(int loginUserId, int userId, String userName, String imageURL) {
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.userName = userName;
        this.userImage = imageURL;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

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

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public long getLastMessageTimeInMilles() {
        return lastMessageTimeInMilles;
    }

    public void setLastMessageTimeInMilles(long lastMessageTimeInMilles) {
        this.lastMessageTimeInMilles = lastMessageTimeInMilles;
    }

    public int getNoOfPush() {
        return noOfPush;
    }

    public void setNoOfPush(int noOfPush) {
        this.noOfPush = noOfPush;
    }
}
