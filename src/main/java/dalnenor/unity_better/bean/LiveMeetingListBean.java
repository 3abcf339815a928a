/*
 * Gson fills this object from JSON: first the outer data list, then each Datum by the keys named
 * in @SerializedName, so the Java field names may differ from the keys. Only getters exist, except
 * for isMeetingSubscribed's setter, so after parsing a Datum changes only in that flag. The boxed
 * Integer and Boolean fields are null when their key is missing or null. The primitive fields
 * isMeetingSubscribed and fellowShipId fall back to false and 0.
 */
package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the GetMeetingSearchResults reply as the virtual and LGBTQ2s meeting screens read it:
 * {"data":[{...}]}. The keys are those UnityParser reads from the same reply, plus the meeting status,
 * type, subscription and creator fields of the live meetings.
 */
public class LiveMeetingListBean {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    /**
     * Null when the reply has no data key, so callers must check before iterating.
     */
    public List<Datum> getData() {
        return data;
    }

    /**
     * One meeting of the reply. isMeetingSubscribed is set locally after a subscribe call.
     */
    public static class Datum {

        /**
         * Boxed, so a missing id arrives as null, and unboxing it into an int would then throw.
         */
        @SerializedName("MeetingId")
        @Expose
        private Integer meetingId;
        @SerializedName("MeetingName")
        @Expose
        private String meetingName;
        @SerializedName("MeetingDay")
        @Expose
        private String meetingDay;
        @SerializedName("MeetingTime")
        @Expose
        private String meetingTime;
        @SerializedName("MeetingType")
        @Expose
        private String meetingType;
        @SerializedName("MeetingStatus")
        @Expose
        private Integer meetingStatus;
        /**
         * Primitive, so a missing or null key leaves false, which looks the same as an explicit
         * false.
         */
        @SerializedName("IsMeetingSubscribed")
        @Expose
        private boolean isMeetingSubscribed;
        /**
         * Boxed Boolean, so it can be true, false or null.
         */
        @SerializedName("IsMeetingJoined")
        @Expose
        private Boolean isMeetingJoined;
        @SerializedName("CreaterUserId")
        @Expose
        private Integer createrUserId;
        @SerializedName("FellowShipId")
        @Expose
        private int fellowShipId;
        /**
         * alternate lets either spelling of the key fill this field.
         */
        @SerializedName(value = "FellowshipName", alternate = {"FellowShipName"})
        @Expose
        private String fellowshipName;
        /**
         * Either spelling of the key fills this field.
         */
        @SerializedName(value = "UserName", alternate = {"Username"})
        @Expose
        private String userName;
        @SerializedName("UserImage")
        @Expose
        private String userImage;
        @SerializedName("Location")
        @Expose
        private String location;
        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("Description")
        @Expose
        private String description;
        /**
         * Latitude and longitude arrive as strings and must be parsed before any numeric use.
         */
        @SerializedName("Latitude")
        @Expose
        private String latitude;
        @SerializedName("Longitude")
        @Expose
        private String longitude;

        public Integer getMeetingId() {
            return meetingId;
        }

        public String getMeetingName() {
            return meetingName;
        }

        public String getMeetingDay() {
            return meetingDay;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public String getMeetingType() {
            return meetingType;
        }

        public Integer getMeetingStatus() {
            return meetingStatus;
        }

        public boolean getIsMeetingSubscribed() {
            return isMeetingSubscribed;
        }

        /**
         * Changes only this object; reloading the list builds new objects from the server's reply.
         */
        public void setIsMeetingSubscribed(boolean isMeetingSubscribed) {
            this.isMeetingSubscribed = isMeetingSubscribed;
        }

        public Boolean getIsMeetingJoined() {
            return isMeetingJoined;
        }

        public Integer getCreaterUserId() {
            return createrUserId;
        }

        public int getFellowShipId() {
            return fellowShipId;
        }

        public String getFellowshipName() {
            return fellowshipName;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getLocation() {
            return location;
        }

        public String getCity() {
            return city;
        }

        public String getDescription() {
            return description;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
