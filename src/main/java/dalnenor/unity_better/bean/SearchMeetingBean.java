/*
 * Plain holder for one meeting's values, filled and read through getter and setter pairs. The
 * latitude and longitude fields can also be used directly. None of the setters checks or converts
 * its input, so whoever fills the bean decides every format and whether a value may be null.
 */
package dalnenor.unity_better.bean;

/**
 * One meeting of a meeting search reply. latitude and longitude are public because the map
 * screens read them directly.
 */
public class SearchMeetingBean {

    /**
     * Coordinates are held as text, not numbers, so a reader that needs a position must parse
     * them, and a blank or null value stays as given.
     */
    public String latitude;
    public String longitude;
    /**
     * The ids are primitive ints, so an id that was never set reads as 0 rather than null.
     */
    private int meetingId;
    private String meetingName;
    private String meetingDay;
    private String meetingTime;
    private String meetingImage;
    /**
     * The joined state is a String, not a boolean; the bean imposes no set of allowed values on
     * it.
     */
    private String meetingJoined;
    private String description;
    private String location;
    private String city;
    /**
     * Distance is text as well, so no unit or rounding is applied here.
     */
    private String distance;
    private int fellowShipId;
    private int userID;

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

    public String getMeetingDay() {
        return meetingDay;
    }

    public void setMeetingDay(String meetingDay) {
        this.meetingDay = meetingDay;
    }

    public String getMeetingTime() {
        return meetingTime;
    }

    public void setMeetingTime(String meetingTime) {
        this.meetingTime = meetingTime;
    }

    public String getMeetingImage() {
        return meetingImage;
    }

    public void setMeetingImage(String meetingImage) {
        this.meetingImage = meetingImage;
    }

    public String getMeetingJoined() {
        return meetingJoined;
    }

    public void setMeetingJoined(String meetingJoined) {
        this.meetingJoined = meetingJoined;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getFellowShipId() {
        return fellowShipId;
    }

    public void setFellowShipId(int fellowShipId) {
        this.fellowShipId = fellowShipId;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * The getter and the public field are the same storage, so a direct write to latitude is what
     * this returns.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
