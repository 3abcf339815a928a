/*
 * Holds one event's date, time, address, coordinates and descriptive text, plus an event id, an
 * int going flag and admin notes, as a mutable value object filled through setters and read
 * through getters. It is Serializable with a fixed serialVersionUID, and it also declares
 * Android's Parcelable interface.
 */
package dalnenor.unity_better.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EventBean implements Serializable, Parcelable {
    /**
     * Java serialization compares this id when reading an object back. Keeping it fixed lets
     * streams written before a field change still load, with any fields they lack left at default
     * values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The date and time are held as separate strings. Nothing here parses or checks them, so their
     * format is whatever the caller stores.
     */
    private String EventDate ;
    private String PostalCode ;
    private String City ;
    private String State ;
    private String Title ;
    private String MeetingName;
    private String Streat ;
    private String Description ;
    private String Country ;
    private String Fellowships ;
    private String EventTime ;
    /**
     * The coordinates are primitive doubles. An event whose location was never set reads as 0.0,
     * 0.0 rather than null.
     */
    private double Latitude;
    private double Longitude;


    private String adminNotes;
    /**
     * This is an int rather than a boolean, and the class gives no meaning to particular values. A
     * bean never given a value reads 0.
     */
    private int isGoing;
    /**
     * This is a primitive int, so a bean whose id was never set reports 0 instead of null.
     */
    private int eventId;


    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public String getFellowships() {
        return Fellowships;
    }

    public void setFellowships(String fellowships) {
        Fellowships = fellowships;
    }

    public String getMeetingName() {
        return MeetingName;
    }

    public void setMeetingName(String meetingName) {
        MeetingName = meetingName;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStreat() {
        return Streat;
    }

    public void setStreat(String streat) {
        Streat = streat;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setAdminNotes(String adminNotes) {
        this.adminNotes = adminNotes;
    }

    public String getAdminNotes() {
        return adminNotes;
    }

    public void setIsGoing(int isGoing) {
        this.isGoing = isGoing;
    }

    public int getIsGoing() {
        return isGoing;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    /**
     * Returning 0 tells the Parcelable framework that the flattened contents hold no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
