package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Bean class of user details
 */
@DatabaseTable public class LoginUserBean {

    @DatabaseField(generatedId = true) private int id; @DatabaseField private String FeedTime, LatestFeed, UserName,
            ImageUrl, Email, Birthday, About, City, Country, CountryShort, Education, Likes, State, PostalCode, RealName,
            Status, SubDivision, HomeGroup, HomeGroupCity, RecoveryBirthday, TreatmentCenter, Fellowship; @DatabaseField
    private int LeaderBoardScore, BirthdayPublic, CountryPublic, AboutPublic, CityPublic, AgePublic, EducationPublic,
            Gender, GenderPublic, LikesPublic, PostalCodePublic, RealNamePublic, StatePublic, SubDivisionPublic,
            FellowShipPublic, FollowerCount, FollowingCount, PostCount, IsSponsor, HomeGroupCityPublic, HomeGroupPublic,
            RecoveryBirthdayPublic, TreatmentCenterPublic, isTOCAccepted, HelpLocateMeetings, isFollow,isPaid;
    /**
     * UserId is kept apart from the generated row id. UserId holds the user's own id, while id
     * only identifies the local row.
     */
    @DatabaseField
    private int UserId;
    /**
     * This column is named largeImageUrl in lower camel case, unlike the other columns. It is held
     * separately from ImageUrl, and nothing here keeps the two in step.
     */
    @DatabaseField
    private String largeImageUrl;


    /**
     * Gets the generated database row ID
     *
     * @return database row ID
     */
    public int getId() {
        // Returns 0 until the row has been created and the database has assigned an id.
        return id;
    }

    /**
     * Sets the database row ID
     *
     * @param id database row ID
     */
    public void setId(int id) {
        // ORMLite uses this id to find the row on update or delete, so changing it points those
        // calls at a different row.
        this.id = id;
    }

    /**
     * Gets the Login User Name
     *
     * @return Login User Name
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * Sets the Login User Name
     *
     * @param userName Login User Name
     */
    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Gets the Profile image URL
     *
     * @return Image URL
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * Sets the Profile image URL
     *
     * @param imageUrl
     */

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Gets the user email
     *
     * @return Email
     */
    public String getEmail() {
        return Email;
    }

    /**
     * Sets the user email
     *
     * @param email
     */
    public void setEmail(String email) {
        Email = email;
    }

    /**
     * Gets the user birthday
     *
     * @return user birthday
     */
    public String getBirthday() {
        // Stored as plain text. No date format is parsed or checked here.
        return Birthday;
    }

    /**
     * Sets the user birthday
     *
     * @param birthday
     */
    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    /**
     * Gets feed time
     *
     * @return Feed Time
     */
    public String getFeedTime() {
        // Kept as plain text, with no parsing or ordering applied in this class.
        return FeedTime;
    }

    /**
     * Sets the feed time
     *
     * @param feedTime
     */
    public void setFeedTime(String feedTime) {
        FeedTime = feedTime;
    }

    /**
     * Gets latest feed News Feed
     *
     * @return
     */
    public String getLatestFeed() {
        return LatestFeed;
    }

    /**
     * Sets latest feed News Feed
     *
     * @param latestFeed
     */
    public void setLatestFeed(String latestFeed) {
        LatestFeed = latestFeed;
    }

    /**
     * Gets User about
     * Profile data
     *
     * @return
     */
    public String getAbout() {
        return About;
    }

    /**
     * Sets User about
     * profile data
     *
     * @param about
     */
    public void setAbout(String about) {
        About = about;
    }

    /**
     * Gets leader board score
     *
     * @return
     */
    public int getLeaderBoardScore() {
        return LeaderBoardScore;
    }

    /**
     * Sets leader board score
     *
     * @param leaderBoardScore
     */
    public void setLeaderBoardScore(int leaderBoardScore) {
        // The score is stored as given, with no bounds check.
        LeaderBoardScore = leaderBoardScore;
    }

    /**
     * Gets City
     * Profile data
     *
     * @return City name
     */
    public String getCity() {
        return City;
    }

    /**
     * Sets city
     * Profile data
     *
     * @param city
     */

    public void setCity(String city) {
        City = city;
    }

    /**
     * Gets Country
     * Profile data
     *
     * @return
     */
    public String getCountry() {
        return Country;
    }

    /**
     * Sets Country
     * Profile data
     *
     * @param country
     */
    public void setCountry(String country) {
        Country = country;
    }

    /**
     * Gets Country shortcode
     * Profile data
     *
     * @return Country short code
     */

    public String getCountryShort() {
        return CountryShort;
    }

    /**
     * Sets Country shortcode
     * Profile data
     *
     * @param countryShort
     */
    public void setCountryShort(String countryShort) {
        // Kept alongside Country. Setting one does not update the other.
        CountryShort = countryShort;
    }

    /**
     * gets eductaion
     * Profile data
     *
     * @return
     */
    public String getEducation() {
        return Education;
    }

    /**
     * Sets Eductaion
     * Profile data
     *
     * @param education
     */
    public void setEducation(String education) {
        Education = education;
    }

    /**
     * Gets user likes
     * Profile data
     *
     * @return Likes
     */
    public String getLikes() {
        return Likes;
    }

    /**
     * sets user likes
     * Profile data
     *
     * @param likes
     */
    public void setLikes(String likes) {
        Likes = likes;
    }

    /**
     * Gets user Zip code
     * Profile data
     *
     * @return
     */

    public String getPostalCode() {
        return PostalCode;
    }

    /**
     * Sets User Zip Code
     * Profile data
     *
     * @param postalCode
     */

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    /**
     * Gets user Real Name
     * Profile data
     *
     * @return
     */

    public String getRealName() {
        return RealName;
    }

    /**
     * Sets Real Name
     * Profile data
     *
     * @param realName
     */
    public void setRealName(String realName) {
        RealName = realName;
    }

    /**
     * Gets user state
     * Profile data
     *
     * @return
     */
    public String getState() {
        return State;
    }

    /**
     * Sets user state
     * Profile Data
     *
     * @param state
     */
    public void setState(String state) {
        State = state;
    }

    /**
     * gets user status
     * Profile Data
     *
     * @return
     */
    public String getStatus() {
        return Status;
    }

    /**
     * Sets user status
     * Profile Data
     *
     * @param status
     */
    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Getes user sub division
     * Profile data
     *
     * @return
     */
    public String getSubDivision() {
        return SubDivision;
    }

    /**
     * Sets user sub division
     * profile data
     *
     * @param subDivision
     */
    public void setSubDivision(String subDivision) {
        SubDivision = subDivision;
    }

    /**
     * Gets user Home Group
     * Profile data
     *
     * @return
     */
    public String getHomeGroup() {
        return HomeGroup;
    }

    /**
     * Sets User Home Group
     * Profile data
     *
     * @param homeGroup
     */
    public void setHomeGroup(String homeGroup) {
        HomeGroup = homeGroup;
    }

    /**
     * Gets Home Group City
     * Profile data
     *
     * @return
     */
    public String getHomeGroupCity() {
        return HomeGroupCity;
    }

    /**
     * Sets Home Group City
     * Profile data
     *
     * @param homeGroupCity
     */
    public void setHomeGroupCity(String homeGroupCity) {
        HomeGroupCity = homeGroupCity;
    }

    /**
     * gets Recovery Birthday
     * Profile data
     *
     * @return
     */

    public String getRecoveryBirthday() {
        // Plain text like Birthday. No date format is enforced.
        return RecoveryBirthday;
    }

    /**
     * Sets Recovery Birthday
     * Profile data
     *
     * @param recoveryBirthday
     */
    public void setRecoveryBirthday(String recoveryBirthday) {
        RecoveryBirthday = recoveryBirthday;
    }

    /**
     * Gets Treatment Center
     * Profile data
     *
     * @return
     */
    public String getTreatmentCenter() {
        return TreatmentCenter;
    }

    /**
     * Sets Treatmenet Center
     * Profile data
     *
     * @param treatmentCenter
     */
    public void setTreatmentCenter(String treatmentCenter) {
        TreatmentCenter = treatmentCenter;
    }

    /**
     * Gets User Id of loged in user
     *
     * @return Login User Id
     */
    public int getUserId() {
        // This is the user's id, not the row id returned by getId.
        return UserId;
    }

    /**
     * Sets the Login user Id
     *
     * @param userId Login user ID
     */
    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Gets Birthday Public value
     * 1=public
     * 0=private
     *
     * @return
     */

    public int getBirthdayPublic() {
        // Every *Public getter returns the raw int. A field never set reads 0, which by the
        // convention above means private. The setters store any int, so values other than 0 and 1
        // are not rejected.
        return BirthdayPublic;
    }

    /**
     * Sets Birthday public Value
     *
     * @param birthdayPublic
     */
    public void setBirthdayPublic(int birthdayPublic) {
        BirthdayPublic = birthdayPublic;
    }

    /**
     * Gets about public value
     *
     * @return
     */
    public int getAboutPublic() {
        return AboutPublic;
    }

    /**
     * sets the about public value
     *
     * @param aboutPublic
     */
    public void setAboutPublic(int aboutPublic) {
        AboutPublic = aboutPublic;
    }

    /**
     * gets city public value
     *
     * @return
     */
    public int getCityPublic() {
        return CityPublic;
    }

    /**
     * Sets city public value
     *
     * @param cityPublic
     */
    public void setCityPublic(int cityPublic) {
        CityPublic = cityPublic;
    }

    /**
     * Gets Age public value
     *
     * @return
     */
    public int getAgePublic() {
        return AgePublic;
    }

    /**
     * Sets Age pulic value
     *
     * @param agePublic
     */
    public void setAgePublic(int agePublic) {
        AgePublic = agePublic;
    }

    /**
     * Getes Country public value
     *
     * @return
     */
    public int getCountryPublic() {
        return CountryPublic;
    }

    /**
     * Sets Country public value
     *
     * @param countryPublic
     */
    public void setCountryPublic(int countryPublic) {
        CountryPublic = countryPublic;
    }

    /**
     * gets Eductaion public value
     *
     * @return
     */
    public int getEducationPublic() {
        return EducationPublic;
    }

    /**
     * Sets Eductaion public value
     *
     * @param educationPublic
     */
    public void setEducationPublic(int educationPublic) {
        EducationPublic = educationPublic;
    }

    /**
     * Gets Gender value
     * Profile data
     *
     * @return
     */
    public int getGender() {
        // Stored as a raw int. No mapping of its values is defined in this class.
        return Gender;
    }

    /**
     * sets Gender value
     * Profile Data
     *
     * @param gender
     */
    public void setGender(int gender) {
        Gender = gender;
    }

    /**
     * gets Gender public value (0=private 1=public)
     *
     * @return
     */
    public int getGenderPublic() {
        return GenderPublic;
    }

    /**
     * sets Gender public value (0=private 1=public)
     *
     * @param genderPublic
     */
    public void setGenderPublic(int genderPublic) {
        GenderPublic = genderPublic;
    }

    /**
     * Gets Likes public value
     * 0=private
     * 1=public
     *
     * @return
     */
    public int getLikesPublic() {
        return LikesPublic;
    }

    /**
     * Sets Likes public value
     * 0=private
     * 1=public
     *
     * @param likesPublic
     */
    public void setLikesPublic(int likesPublic) {
        LikesPublic = likesPublic;
    }

    /**
     * Gets City Zip Code public value
     * 0=private
     * 1=public
     *
     * @return City Zip Code Public Value
     */

    public int getPostalCodePublic() {
        return PostalCodePublic;
    }

    /**
     * Sets City Zip Code public value
     * 0=private
     * 1=public
     *
     * @param postalCodePublic
     */
    public void setPostalCodePublic(int postalCodePublic) {
        PostalCodePublic = postalCodePublic;
    }

    /**
     * Gets Real Name public value
     * 0=private
     * 1=public
     *
     * @return
     */
    public int getRealNamePublic() {
        return RealNamePublic;
    }

    /**
     * Sets Real Name public value
     * 0=private
     * 1=public
     *
     * @param realNamePublic
     */
    public void setRealNamePublic(int realNamePublic) {
        RealNamePublic = realNamePublic;
    }

    /**
     * gets State public value
     * 0=private
     * 1=public
     *
     * @return
     */
    public int getStatePublic() {
        return StatePublic;
    }

    /**
     * Sets State public Code
     * 0=private
     * 1=public
     *
     * @param statePublic
     */
    public void setStatePublic(int statePublic) {
        StatePublic = statePublic;
    }

    /**
     * gets sub division public value
     * 0=private
     * 1=public
     *
     * @return
     */
    public int getSubDivisionPublic() {
        return SubDivisionPublic;
    }

    /**
     * Sets sub division public value
     * 0=private
     * 1=public
     *
     * @param subDivisionPublic
     */
    public void setSubDivisionPublic(int subDivisionPublic) {
        SubDivisionPublic = subDivisionPublic;
    }

    /**
     * Gets fellowship public value
     * 0=private
     * 1=public
     *
     * @return
     */
    public int getFellowShipPublic() {
        // This column is FellowShipPublic while the text column is Fellowship. The capitalisation
        // differs, so both names must be used as written.
        return FellowShipPublic;
    }

    /**
     * Sets fellowship public value
     * 0=private
     * 1=public
     *
     * @param fellowShipPublic
     */
    public void setFellowShipPublic(int fellowShipPublic) {
        FellowShipPublic = fellowShipPublic;
    }

    /**
     * Gets helps locate meeting value
     * 0=no
     * 1=yes
     *
     * @return
     */
    public int getHelpLocateMeetings() {
        return HelpLocateMeetings;
    }

    /**
     * Sets helps locate meetings value
     * 0=no
     * 1=yes
     *
     * @param helpLocateMeetings
     */
    public void setHelpLocateMeetings(int helpLocateMeetings) {
        HelpLocateMeetings = helpLocateMeetings;
    }

    /**
     * gets home group cityPublic
     *
     * @return
     */
    public int getHomeGroupCityPublic() {
        return HomeGroupCityPublic;
    }

    /**
     * Sets home group city public
     *
     * @param homeGroupCityPublic
     */
    public void setHomeGroupCityPublic(int homeGroupCityPublic) {
        HomeGroupCityPublic = homeGroupCityPublic;
    }

    /**
     * Gets home group public
     *
     * @return
     */
    public int getHomeGroupPublic() {
        return HomeGroupPublic;
    }

    /**
     * Sets home group public value
     *
     * @param homeGroupPublic
     */
    public void setHomeGroupPublic(int homeGroupPublic) {
        HomeGroupPublic = homeGroupPublic;
    }

    /**
     * Gets sponsor boolean value
     * 0=no
     * 1=yes
     *
     * @return
     */
    public int getIsSponsor() {
        // This is an int, not a boolean. Any value other than 0 or 1 is stored unchanged.
        return IsSponsor;
    }

    /**
     * Sets sponsor boolean value
     * 0=no
     * 1=yes
     *
     * @param isSponsor
     */
    public void setIsSponsor(int isSponsor) {
        IsSponsor = isSponsor;
    }

    /**
     * Gets Recovery Birthday public value
     * 0=private
     * 1=public
     *
     * @return
     */
    public int getRecoveryBirthdayPublic() {
        return RecoveryBirthdayPublic;
    }

    /**
     * sets Recover Bithday public value
     * 0=private
     * 1=public
     *
     * @param recoveryBirthdayPublic
     */
    public void setRecoveryBirthdayPublic(int recoveryBirthdayPublic) {
        RecoveryBirthdayPublic = recoveryBirthdayPublic;
    }

    /**
     * Gets treatment center public value
     * 0=private
     * 1=public
     *
     * @return
     */

    public int getTreatmentCenterPublic() {
        return TreatmentCenterPublic;
    }

    /**
     * Sets treatment center public value
     * 0=private
     * 1=public
     *
     * @param treatmentCenterPublic
     */
    public void setTreatmentCenterPublic(int treatmentCenterPublic) {
        TreatmentCenterPublic = treatmentCenterPublic;
    }

    /**
     * Gets TOC accepted value
     * 0=no
     * 1=yes
     *
     * @return
     */
    public int getIsTOCAccepted() {
        // The field starts with a lowercase "is", so its column is isTOCAccepted, unlike
        // IsSponsor.
        return isTOCAccepted;
    }

    /**
     * Sets TOC accepted value
     * 0=no
     * 1=yes
     *
     * @param isTOCAccepted
     */
    public void setIsTOCAccepted(int isTOCAccepted) {
        this.isTOCAccepted = isTOCAccepted;
    }

    /**
     * Sets user follow value
     *
     * @param isFollow
     */
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Gets uer follow value
     *
     * @return
     */
    public int getIsFollow() {
        // No value mapping is documented for this flag. It reads 0 until set.
        return isFollow;
    }

    /**
     * Sets FellowShip Value
     * ProfileData
     *
     * @param fellowship
     */

    public void setFellowship(String fellowship) {
        Fellowship = fellowship;
    }

    /**
     * Gets fellowship value
     * profile data
     *
     * @return
     */
    public String getFellowship() {
        return Fellowship;
    }

    /**
     * Sets Follower Count Value
     *
     * @param followerCount
     */
    public void setFollowerCount(int followerCount) {
        // Counts are stored as given. They are not range-checked or recomputed from other data.
        FollowerCount = followerCount;
    }

    /**
     * gets follower count
     *
     * @return
     */
    public int getFollowerCount() {
        return FollowerCount;
    }

    /**
     * Sets following count
     * Profile Data
     *
     * @param value
     */
    public void setFollowingCount(int value) {
        FollowingCount = value;
    }

    /**
     * gets following count
     *
     * @return
     */
    public int getFollowingCount() {
        return FollowingCount;
    }

    /**
     * sets post count
     * Profile Data
     *
     * @param i
     */
    public void setPostCount(int i) {
        PostCount = i;
    }

    /**
     * gets post conunt
     *
     * @return
     */
    public int getPostCount() {
        return PostCount;
    }


    /**
     * Stores the large image address separately from ImageUrl. Setting one leaves the other
     * unchanged.
     */
    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }


    /**
     * Returns null until set.
     */
    public String getLargeImageUrl() {
        return largeImageUrl;
    }
    /**
     * Sets value for isPaid (1= Paid 0 = not paid)
     *
     * @param isPaid
     */
    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * Returns 0 when never set, which by the convention on setIsPaid means not paid.
     */
    public int getIsPaid() {
        return isPaid;
    }
}
