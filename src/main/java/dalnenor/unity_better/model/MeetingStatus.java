/*
 * The reply is read into a Data object reached through getData, and its fields are only read
 * through getters, with no setters. Fields declared int become 0 when their key is absent, while
 * Integer, Boolean and String fields stay null, so callers can tell a missing value only for the
 * latter.
 */
package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the GetMyMeetingDetail reply: {"data":{...}} with the meeting's details, its live
 * status (1 = live), type, group (2 = LGBTQ2s) or tag, and its creator. The keys are those UnityParser
 * reads from the same reply; a few also accept the spelling of the meeting search reply.
 */
public class MeetingStatus {

    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("MeetingId")
        @Expose
        private Integer meetingId;
        @SerializedName("MeetingName")
        @Expose
        private String meetingName;
        @SerializedName("MeetingType")
        @Expose
        private String meetingType;
        /**
         * An int, so an absent key reads as 0, which is not the live value 1.
         */
        @SerializedName("MeetingStatus")
        @Expose
        private int meetingStatus;
        @SerializedName("MeetingTag")
        @Expose
        private String meetingTag;
        /**
         * An absent key gives 0, which differs from the group value 2.
         */
        @SerializedName("MeetingGroupId")
        @Expose
        private int meetingGroupId;
        /**
         * Gson accepts either key; if a reply held both, the value read last would be kept.
         */
        @SerializedName(value = "CreatorId", alternate = {"CreaterUserId"})
        @Expose
        private Integer creatorId;
        @SerializedName("MeetingDay")
        @Expose
        private String meetingDay;
        @SerializedName("Location")
        @Expose
        private String location;
        @SerializedName("Description")
        @Expose
        private String description;
        /**
         * Either spelling fills this int; with neither present it is 0.
         */
        @SerializedName(value = "FellowShipId", alternate = {"FellowshipId"})
        @Expose
        private int fellowshipId;
        /**
         * A Boolean, so it is null when neither key is present, and unboxing it then throws
         * NullPointerException.
         */
        @SerializedName(value = "IsMeetingJoined", alternate = {"MeetingJoined"})
        @Expose
        private Boolean meetingJoined;
        /**
         * Latitude and longitude are held as Strings; numeric use needs parsing, e.g. with
         * Double.parseDouble.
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

        public String getMeetingType() {
            return meetingType;
        }

        public int getMeetingStatus() {
            return meetingStatus;
        }

        public String getMeetingTag() {
            return meetingTag;
        }

        public int getMeetingGroupId() {
            return meetingGroupId;
        }

        public Integer getCreatorId() {
            return creatorId;
        }

        public String getMeetingDay() {
            return meetingDay;
        }

        public String getLocation() {
            return location;
        }

        public String getDescription() {
            return description;
        }

        public int getFellowshipId() {
            return fellowshipId;
        }

        public Boolean getMeetingJoined() {
            return meetingJoined;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
