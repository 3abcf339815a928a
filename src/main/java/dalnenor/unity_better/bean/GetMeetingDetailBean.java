/*
 * Describes one meeting as shown to a user: its name, description, day, time, address and image;
 * its fellowship id and name; the creator's name and images; member counts; and flags for
 * approval, joining and visibility. Most fields are package-private and reached through getters
 * and setters. The five meeting text fields are public as well. The coordinates are held as
 * strings, so turning them into numbers is left to the caller.
 */
package dalnenor.unity_better.bean;

public class GetMeetingDetailBean {

    String userFullImage;
    String userImage;
    String username;
    String location;
    String willingToHelp;
    /**
     * Unlike EventBean's doubles, these coordinates are Strings. An unset value is null, not 0.0,
     * so callers must check for null before parsing.
     */
    String longitude;
    String latitude;
    String fileName;
    /**
     * These five fields are public and also have getters and setters. Writing the field directly
     * or calling the setter changes the same value, and both paths see it.
     */
    public String meetingName, desc, time, meetingDay, meetingAddress;
    String meetingImage;
    String  fellowshipName;
    /**
     * The ids and counts are primitive ints. A bean filled without them reports id 0 and 0 invited
     * or joined members.
     */
    int fellowShipId;
    int invitedMembers;
    int joinedMembers;
    int meetingId;
    int userID;
    /**
     * The approval, joined and visibility flags default to false until their setters run.
     */
    boolean isMeetingApproved;
    boolean isMeetingJoined;
    boolean isMeetingVisible;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMeetingImage() {
        return meetingImage;
    }

    public void setMeetingImage(String meetingImage) {
        this.meetingImage = meetingImage;
    }

    public String getUserFullImage() {
        return userFullImage;
    }

    public void setUserFullImage(String userFullImage) {
        this.userFullImage = userFullImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWillingToHelp() {
        return willingToHelp;
    }

    public void setWillingToHelp(String willingToHelp) {
        this.willingToHelp = willingToHelp;
    }

    public int getFellowShipId() {
        return fellowShipId;
    }

    public void setFellowShipId(int fellowShipId) {
        this.fellowShipId = fellowShipId;
    }

    public int getInvitedMembers() {
        return invitedMembers;
    }

    public void setInvitedMembers(int invitedMembers) {
        this.invitedMembers = invitedMembers;
    }

    public int getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(int joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public boolean isMeetingApproved() {
        return isMeetingApproved;
    }

    /**
     * The setters for the three flags are named setIsMeeting..., while the getters are
     * isMeeting.... Callers must use these exact names.
     */
    public void setIsMeetingApproved(boolean isMeetingApproved) {
        this.isMeetingApproved = isMeetingApproved;
    }

    public boolean isMeetingJoined() {
        return isMeetingJoined;
    }

    public void setIsMeetingJoined(boolean isMeetingJoined) {
        this.isMeetingJoined = isMeetingJoined;
    }

    public boolean isMeetingVisible() {
        return isMeetingVisible;
    }

    public void setIsMeetingVisible(boolean isMeetingVisible) {
        this.isMeetingVisible = isMeetingVisible;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMeetingDay() {
        return meetingDay;
    }

    public void setMeetingDay(String meetingDay) {
        this.meetingDay = meetingDay;
    }

    public String getMeetingAddress() {
        return meetingAddress;
    }

    public void setMeetingAddress(String meetingAddress) {
        this.meetingAddress = meetingAddress;
    }

    public String getFellowshipName() {
        return fellowshipName;
    }

    /**
     * The setter is spelled setFellowShipName with a capital S, while the getter is
     * getFellowshipName. Both read and write the same fellowshipName field.
     */
    public void setFellowShipName(String fellowShipName) {
        this.fellowshipName = fellowShipName;
    }
}
