/*
 * Stores one chat group's summary as an OrmLite table row: the group id, name and image, join
 * state, admin flag, unread count, the login user id, and the last message with its id and time.
 * OrmLite builds the table from the @DatabaseField fields and fills them back on query, so the
 * accessors are plain reads and writes.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No table name is given, so OrmLite takes the table name from the class name. Renaming the class
 * changes which table is used.
 */
@DatabaseTable
public class GroupDetailsBean {


    /**
     * Because of generatedId, the database assigns this local key on insert. It is separate from
     * GroupID, which the caller supplies.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int GroupID;

    @DatabaseField
    private int IsJoined;

    @DatabaseField
    private int UnreadMessageCount;

    /**
     * Records which logged-in user the row belongs to. No field is marked unique, so the same
     * GroupID can be stored under several login user ids.
     */
    @DatabaseField
    private int loginUserId;

    @DatabaseField
    private int lastMessageId;


    @DatabaseField
    private boolean IsAdminGroup;

    @DatabaseField
    private String GroupName;

    /**
     * Starts at 0. A group with no recorded last message therefore has time 0, which comes before
     * any real millisecond timestamp when ordered by this value.
     */
    @DatabaseField
    private long lastMessageTimeInMilles = 0;

    @DatabaseField
    private String groupImage;


    @DatabaseField
    private String LastMessage;


    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public int getIsJoined() {
        return IsJoined;
    }

    public void setIsJoined(int isJoined) {
        IsJoined = isJoined;
    }

    public int getUnreadMessageCount() {
        return UnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public int getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(int lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public boolean isIsAdminGroup() {
        return IsAdminGroup;
    }

    public void setIsAdminGroup(boolean isAdminGroup) {
        IsAdminGroup = isAdminGroup;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getLastMessage() {
        return LastMessage;
    }

    public void setLastMessage(String lastMessage) {
        LastMessage = lastMessage;
    }

    public long getLastMessageTimeInMilles() {
        return lastMessageTimeInMilles;
    }

    public void setLastMessageTimeInMilles(long lastMessageTimeInMilles) {
        this.lastMessageTimeInMilles = lastMessageTimeInMilles;
    }


}
