/*
 * Maps a JSON reply into plain objects through Gson: each field's @SerializedName gives the exact
 * JSON key it is read from and written to, and @Expose marks it for Gson instances built with
 * excludeFieldsWithoutExposeAnnotation(). The top-level object holds seven sections. Five of them
 * are nested JSON objects, each mirrored by an inner class, and one of them is a list of
 * UserFellowship entries. Data flows one way: Gson fills the fields by reflection and callers read
 * them back through the getters. There is no shared state and no required call order. Every field
 * starts as null and stays null when its key is missing.
 */
package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No field is validated or defaulted, so every getter can return null and callers must check
 * before use, including before unboxing a Boolean or Integer.
 */
public class SaveAboutMe {

    /**
     * The element type is Object, so Gson builds untyped values: a JSON object element becomes a
     * map and a number becomes a Double. For example, [{"n":1}] yields a list holding one map
     * whose value is 1.0.
     */
    @SerializedName("FBFriendDetails")
    @Expose
    private List<Object> fBFriendDetails = null;
    /**
     * The value is a boxed Boolean that is null when the key is absent, so writing if
     * (getNewUser()) would throw a NullPointerException in that case.
     */
    @SerializedName("IsnewUser")
    @Expose
    private Boolean isnewUser;
    /**
     * Key matching is exact and case-sensitive, so "ResponseDetails" and "userDetails" must keep
     * their differing capitalisation to keep binding.
     */
    @SerializedName("ResponseDetails")
    @Expose
    private ResponseDetails responseDetails;
    @SerializedName("userDetails")
    @Expose
    private UserDetails userDetails;
    /**
     * An absent key leaves this null, while [] gives an empty list, so callers must handle both
     * cases separately.
     */
    @SerializedName("userFellowShip")
    @Expose
    private List<UserFellowship> userFellowShip = null;
    @SerializedName("userProfile")
    @Expose
    private UserProfile userProfile;
    @SerializedName("userRecovery")
    @Expose
    private UserRecovery userRecovery;

    public List<Object> getFbFriendDetails() {
        return fBFriendDetails;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * model.
     */
    public void setFbFriendDetails(List<Object> fBFriendDetails) {
        this.fBFriendDetails = fBFriendDetails;
    }

    /**
     * May return null, as well as true or false, when the reply did not carry the key.
     */
    public Boolean getNewUser() {
        return isnewUser;
    }

    public void setNewUser(Boolean isnewUser) {
        this.isnewUser = isnewUser;
    }

    public ResponseDetails getResponseDetails() {
        return responseDetails;
    }

    public void setResponseDetails(ResponseDetails responseDetails) {
        this.responseDetails = responseDetails;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to the returned list alter this
     * object.
     */
    public List<UserFellowship> getUserFellowship() {
        return userFellowShip;
    }

    public void setUserFellowship(List<UserFellowship> userFellowShip) {
        this.userFellowShip = userFellowShip;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserRecovery getUserRecovery() {
        return userRecovery;
    }

    public void setUserRecovery(UserRecovery userRecovery) {
        this.userRecovery = userRecovery;
    }

    /**
     * The class is non-static, so code outside Gson can only create one through an enclosing
     * instance, as in new SaveAboutMe().new ResponseDetails().
     */
    public class ResponseDetails {

        @SerializedName("DrugCycleId")
        @Expose
        private Integer drugCycleId;
        /**
         * Nothing here links errCode to errString. Any meaning given to particular codes, or to an
         * empty message list, comes from the code that reads them.
         */
        @SerializedName("ErrCode")
        @Expose
        private Integer errCode;
        /**
         * Holds a JSON array of strings. A single bare string under this key would not match the
         * List type, and Gson would fail the whole parse.
         */
        @SerializedName("ErrString")
        @Expose
        private List<String> errString = null;
        /**
         * The key "IsConatctSaved" must match the JSON spelling exactly. Changing it to agree with
         * the getter name would stop the value from binding and leave it null.
         */
        @SerializedName("IsConatctSaved")
        @Expose
        private Boolean isConatctSaved;
        /**
         * Gson parses the value as an int, so a non-integral number or one outside the int range
         * makes the whole deserialization fail.
         */
        @SerializedName("OTP")
        @Expose
        private Integer oTP;
        /**
         * The key "SaftyNetUserId" is read as written, and the getter getSafetyNetUserId is the
         * only name that differs from it.
         */
        @SerializedName("SaftyNetUserId")
        @Expose
        private Integer saftyNetUserId;
        @SerializedName("ScoreValue")
        @Expose
        private Integer scoreValue;
        /**
         * The JSON key and the field spell it "Timezone", but the accessors use "TimeZone". Only
         * the key string matters for binding.
         */
        @SerializedName("TimezoneList")
        @Expose
        private List<String> timezoneList = null;

        public Integer getDrugCycleId() {
            return drugCycleId;
        }

        public void setDrugCycleId(Integer drugCycleId) {
            this.drugCycleId = drugCycleId;
        }

        public Integer getErrCode() {
            return errCode;
        }

        public void setErrCode(Integer errCode) {
            this.errCode = errCode;
        }

        public List<String> getErrString() {
            return errString;
        }

        public void setErrString(List<String> errString) {
            this.errString = errString;
        }

        /**
         * Reads the field bound to "IsConatctSaved" and returns null when the reply omitted it.
         */
        public Boolean getContactSaved() {
            return isConatctSaved;
        }

        public void setContactSaved(Boolean isConatctSaved) {
            this.isConatctSaved = isConatctSaved;
        }

        public Integer getOtp() {
            return oTP;
        }

        public void setOtp(Integer oTP) {
            this.oTP = oTP;
        }

        public Integer getSafetyNetUserId() {
            return saftyNetUserId;
        }

        public void setSafetyNetUserId(Integer saftyNetUserId) {
            this.saftyNetUserId = saftyNetUserId;
        }

        public Integer getScoreValue() {
            return scoreValue;
        }

        public void setScoreValue(Integer scoreValue) {
            this.scoreValue = scoreValue;
        }

        public List<String> getTimeZoneList() {
            return timezoneList;
        }

        public void setTimeZoneList(List<String> timezoneList) {
            this.timezoneList = timezoneList;
        }

    }

    /**
     * Like the other nested classes, this one is non-static and has only field accessors, so it
     * adds no behaviour beyond holding parsed values.
     */
    public class UserDetails {

        /**
         * Kept as the raw string from the JSON. Nothing here parses it as a date, so its format is
         * whatever the sender used.
         */
        @SerializedName("Birthday")
        @Expose
        private String birthday;
        /**
         * An Integer that sits beside birthday. This class gives it no range or meaning, and it is
         * stored exactly as received.
         */
        @SerializedName("BirthdayPublic")
        @Expose
        private Integer birthdayPublic;
        @SerializedName("Email")
        @Expose
        private String email;
        @SerializedName("FeedImageUrl")
        @Expose
        private String feedImageUrl;
        /**
         * Stored as a raw string, with no time parsing or time zone conversion in this class.
         */
        @SerializedName("FeedTime")
        @Expose
        private String feedTime;
        @SerializedName("FullImageUrl")
        @Expose
        private String fullImageUrl;
        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;
        /**
         * isFollow and isPaid are Integers, unlike the Boolean purchase fields below. A JSON true
         * or false under these keys would fail to parse as an int.
         */
        @SerializedName("IsFollow")
        @Expose
        private Integer isFollow;
        @SerializedName("IsPaid")
        @Expose
        private Integer isPaid;
        /**
         * These are Boolean, so here JSON true or false binds and numbers do not, which is the
         * reverse of the Integer fields above.
         */
        @SerializedName("IsRecoveryPurchased")
        @Expose
        private Boolean isRecoveryPurchased;
        @SerializedName("IsSpeakerTapesPurchased")
        @Expose
        private Boolean isSpeakerTapesPurchased;
        @SerializedName("LatestFeed")
        @Expose
        private String latestFeed;
        @SerializedName("ProfileUpdate")
        @Expose
        private Integer profileUpdate;
        /**
         * The key "SearchRadious" binds as spelled, while the accessors say getSearchRadius and
         * setSearchRadius. No unit is attached here.
         */
        @SerializedName("SearchRadious")
        @Expose
        private Integer searchRadious;
        /**
         * UserProfile and UserRecovery also read a "UserID" key. Nothing in this file checks that
         * the three values agree.
         */
        @SerializedName("UserID")
        @Expose
        private Integer userID;
        @SerializedName("Username")
        @Expose
        private String username;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public Integer getBirthdayPublic() {
            return birthdayPublic;
        }

        public void setBirthdayPublic(Integer birthdayPublic) {
            this.birthdayPublic = birthdayPublic;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFeedImageUrl() {
            return feedImageUrl;
        }

        public void setFeedImageUrl(String feedImageUrl) {
            this.feedImageUrl = feedImageUrl;
        }

        public String getFeedTime() {
            return feedTime;
        }

        public void setFeedTime(String feedTime) {
            this.feedTime = feedTime;
        }

        public String getFullImageUrl() {
            return fullImageUrl;
        }

        public void setFullImageUrl(String fullImageUrl) {
            this.fullImageUrl = fullImageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Integer getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(Integer isFollow) {
            this.isFollow = isFollow;
        }

        public Integer getIsPaid() {
            return isPaid;
        }

        public void setIsPaid(Integer isPaid) {
            this.isPaid = isPaid;
        }

        public Boolean getRecoveryPurchased() {
            return isRecoveryPurchased;
        }

        public void setRecoveryPurchased(Boolean isRecoveryPurchased) {
            this.isRecoveryPurchased = isRecoveryPurchased;
        }

        public Boolean getSpeakerTapesPurchased() {
            return isSpeakerTapesPurchased;
        }

        public void setSpeakerTapesPurchased(Boolean isSpeakerTapesPurchased) {
            this.isSpeakerTapesPurchased = isSpeakerTapesPurchased;
        }

        public String getLatestFeed() {
            return latestFeed;
        }

        public void setLatestFeed(String latestFeed) {
            this.latestFeed = latestFeed;
        }

        public Integer getProfileUpdate() {
            return profileUpdate;
        }

        public void setProfileUpdate(Integer profileUpdate) {
            this.profileUpdate = profileUpdate;
        }

        public Integer getSearchRadius() {
            return searchRadious;
        }

        public void setSearchRadius(Integer searchRadious) {
            this.searchRadious = searchRadious;
        }

        /**
         * This accessor is spelled getUserId, while the matching accessors in UserProfile and
         * UserRecovery are spelled getUserID, so a search for one spelling misses the other.
         */
        public Integer getUserId() {
            return userID;
        }

        public void setUserId(Integer userID) {
            this.userID = userID;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

    /**
     * Each element of the top-level userFellowShip list is deserialized into one of these.
     */
    public class UserFellowship  {

        @SerializedName("Details")
        @Expose
        private String details;
        /**
         * The key "FellowshipID" ends in capital "ID", while UserDetails reads "UserID" with the
         * same capitalisation, so mappings must be copied exactly.
         */
        @SerializedName("FellowshipID")
        @Expose
        private Integer fellowshipID;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("ShortName")
        @Expose
        private String shortName;
        /**
         * Bound to the all-capitals key "URL". The string is kept raw and is not checked or parsed
         * as a URL here.
         */
        @SerializedName("URL")
        @Expose
        private String uRL;

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public Integer getFellowshipID() {
            return fellowshipID;
        }

        public void setFellowshipID(Integer fellowshipID) {
            this.fellowshipID = fellowshipID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getURL() {
            return uRL;
        }

        public void setURL(String uRL) {
            this.uRL = uRL;
        }

    }

    /**
     * Most string fields are paired with an Integer field whose name ends in "Public". AgePublic
     * stands alone with no age field, and Status and CountryShort have no such partner.
     */
    public class UserProfile {

        @SerializedName("About")
        @Expose
        private String about;
        @SerializedName("AboutPublic")
        @Expose
        private Integer aboutPublic;
        @SerializedName("AgePublic")
        @Expose
        private Integer agePublic;
        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("CityPublic")
        @Expose
        private Integer cityPublic;
        @SerializedName("Country")
        @Expose
        private String country;
        @SerializedName("CountryPublic")
        @Expose
        private Integer countryPublic;
        /**
         * Stored separately from country. Nothing here keeps the two values consistent.
         */
        @SerializedName("CountryShort")
        @Expose
        private String countryShort;
        @SerializedName("Education")
        @Expose
        private String education;
        @SerializedName("EducationPublic")
        @Expose
        private Integer educationPublic;
        /**
         * Unlike the other profile values, which are Strings, gender is an Integer, so a JSON
         * string under this key would need to hold digits to parse.
         */
        @SerializedName("Gender")
        @Expose
        private Integer gender;
        @SerializedName("GenderPublic")
        @Expose
        private Integer genderPublic;
        @SerializedName("Likes")
        @Expose
        private String likes;
        @SerializedName("LikesPublic")
        @Expose
        private Integer likesPublic;
        @SerializedName("PostalCode")
        @Expose
        private String postalCode;
        @SerializedName("PostalCodePublic")
        @Expose
        private Integer postalCodePublic;
        @SerializedName("RealName")
        @Expose
        private String realName;
        @SerializedName("RealNamePublic")
        @Expose
        private Integer realNamePublic;
        @SerializedName("State")
        @Expose
        private String state;
        @SerializedName("StatePublic")
        @Expose
        private Integer statePublic;
        /**
         * Status has no matching "Public" field, unlike most values in this class.
         */
        @SerializedName("Status")
        @Expose
        private String status;
        @SerializedName("SubDivision")
        @Expose
        private String subDivision;
        @SerializedName("SubDivisionPublic")
        @Expose
        private Integer subDivisionPublic;
        /**
         * Read from the same "UserID" key name as in UserDetails and UserRecovery, but stored
         * independently.
         */
        @SerializedName("UserID")
        @Expose
        private Integer userID;

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public Integer getAboutPublic() {
            return aboutPublic;
        }

        public void setAboutPublic(Integer aboutPublic) {
            this.aboutPublic = aboutPublic;
        }

        public Integer getAgePublic() {
            return agePublic;
        }

        public void setAgePublic(Integer agePublic) {
            this.agePublic = agePublic;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public Integer getCityPublic() {
            return cityPublic;
        }

        public void setCityPublic(Integer cityPublic) {
            this.cityPublic = cityPublic;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Integer getCountryPublic() {
            return countryPublic;
        }

        public void setCountryPublic(Integer countryPublic) {
            this.countryPublic = countryPublic;
        }

        public String getCountryShort() {
            return countryShort;
        }

        public void setCountryShort(String countryShort) {
            this.countryShort = countryShort;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public Integer getEducationPublic() {
            return educationPublic;
        }

        public void setEducationPublic(Integer educationPublic) {
            this.educationPublic = educationPublic;
        }

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }

        public Integer getGenderPublic() {
            return genderPublic;
        }

        public void setGenderPublic(Integer genderPublic) {
            this.genderPublic = genderPublic;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public Integer getLikesPublic() {
            return likesPublic;
        }

        public void setLikesPublic(Integer likesPublic) {
            this.likesPublic = likesPublic;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public Integer getPostalCodePublic() {
            return postalCodePublic;
        }

        public void setPostalCodePublic(Integer postalCodePublic) {
            this.postalCodePublic = postalCodePublic;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public Integer getRealNamePublic() {
            return realNamePublic;
        }

        public void setRealNamePublic(Integer realNamePublic) {
            this.realNamePublic = realNamePublic;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public Integer getStatePublic() {
            return statePublic;
        }

        public void setStatePublic(Integer statePublic) {
            this.statePublic = statePublic;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubDivision() {
            return subDivision;
        }

        public void setSubDivision(String subDivision) {
            this.subDivision = subDivision;
        }

        public Integer getSubDivisionPublic() {
            return subDivisionPublic;
        }

        public void setSubDivisionPublic(Integer subDivisionPublic) {
            this.subDivisionPublic = subDivisionPublic;
        }

        public Integer getUserID() {
            return userID;
        }

        public void setUserID(Integer userID) {
            this.userID = userID;
        }

    }

    /**
     * Most fields follow the same value-plus-Integer "Public" pairing as UserProfile. The last two
     * fields have getters only, so they change only when Gson writes them during parsing.
     */
    public class UserRecovery {

        @SerializedName("HomeGroup")
        @Expose
        private String homeGroup;
        @SerializedName("HomeGroupCity")
        @Expose
        private String homeGroupCity;
        @SerializedName("HomeGroupCityPublic")
        @Expose
        private Integer homeGroupCityPublic;
        @SerializedName("HomeGroupPublic")
        @Expose
        private Integer homeGroupPublic;
        @SerializedName("IsSponsor")
        @Expose
        private Integer isSponsor;
        /**
         * This key starts with a lower-case "is", unlike its capitalised siblings, and must stay
         * that way to bind.
         */
        @SerializedName("isTOCAccepted")
        @Expose
        private Integer isTOCAccepted;
        /**
         * Neither this field nor helpSafetyNet has a setter, so application code can read them but
         * cannot change them after parsing.
         */
        @SerializedName("HelpLocateMeetings")
        @Expose
        private Integer helpLocateMeetings;
        @SerializedName("HelpSafetyNet")
        @Expose
        private Integer helpSafetyNet;

        @SerializedName("RecoveryBirthday")
        @Expose
        private String recoveryBirthday;
        @SerializedName("RecoveryBirthdayPublic")
        @Expose
        private Integer recoveryBirthdayPublic;
        /**
         * The JSON key is "SaftyNetContactNo" while the field is safetyNetContactNo. It is kept as
         * a String, so any spaces or symbols in the number stay as sent.
         */
        @SerializedName("SaftyNetContactNo")
        @Expose
        private String safetyNetContactNo;
        @SerializedName("TreatmentCenter")
        @Expose
        private String treatmentCenter;
        @SerializedName("TreatmentCenterPublic")
        @Expose
        private Integer treatmentCenterPublic;
        @SerializedName("UserID")
        @Expose
        private Integer userID;

        public String getHomeGroup() {
            return homeGroup;
        }

        public void setHomeGroup(String homeGroup) {
            this.homeGroup = homeGroup;
        }

        public String getHomeGroupCity() {
            return homeGroupCity;
        }

        public void setHomeGroupCity(String homeGroupCity) {
            this.homeGroupCity = homeGroupCity;
        }

        public Integer getHomeGroupCityPublic() {
            return homeGroupCityPublic;
        }

        public void setHomeGroupCityPublic(Integer homeGroupCityPublic) {
            this.homeGroupCityPublic = homeGroupCityPublic;
        }

        public Integer getHomeGroupPublic() {
            return homeGroupPublic;
        }

        public void setHomeGroupPublic(Integer homeGroupPublic) {
            this.homeGroupPublic = homeGroupPublic;
        }

        public Integer getIsSponsor() {
            return isSponsor;
        }

        public void setIsSponsor(Integer isSponsor) {
            this.isSponsor = isSponsor;
        }

        public String getRecoveryBirthday() {
            return recoveryBirthday;
        }

        public void setRecoveryBirthday(String recoveryBirthday) {
            this.recoveryBirthday = recoveryBirthday;
        }

        public Integer getRecoveryBirthdayPublic() {
            return recoveryBirthdayPublic;
        }

        public void setRecoveryBirthdayPublic(Integer recoveryBirthdayPublic) {
            this.recoveryBirthdayPublic = recoveryBirthdayPublic;
        }

        public String getSafetyNetContactNo() {
            return safetyNetContactNo;
        }

        public void setSafetyNetContactNo(String safetyNetContactNo) {
            this.safetyNetContactNo = safetyNetContactNo;
        }

        public String getTreatmentCenter() {
            return treatmentCenter;
        }

        public void setTreatmentCenter(String treatmentCenter) {
            this.treatmentCenter = treatmentCenter;
        }

        public Integer getTreatmentCenterPublic() {
            return treatmentCenterPublic;
        }

        public void setTreatmentCenterPublic(Integer treatmentCenterPublic) {
            this.treatmentCenterPublic = treatmentCenterPublic;
        }

        public Integer getUserID() {
            return userID;
        }

        public void setUserID(Integer userID) {
            this.userID = userID;
        }

        /**
         * Returns the Integer bound to "isTOCAccepted", or null when that key was missing.
         */
        public Integer getIsTOCAccepted() {
            return isTOCAccepted;
        }

        public void setIsTOCAccepted(Integer isTOCAccepted) {
            this.isTOCAccepted = isTOCAccepted;
        }

        /**
         * The only way to read this field, since there is no matching setter.
         */
        public Integer getHelpLocateMeetings() {
            return helpLocateMeetings;
        }

        public Integer getHelpSafetyNet() {
            return helpSafetyNet;
        }
    }

}
