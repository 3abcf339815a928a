package dalnenor.unity_better.bean;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Bean class for tutorial status for a logged in user to get tutorial details
 */
@DatabaseTable public class LoginUserTutorialState {
    /**
     * Rows are matched by the generated id. UserId has no unique constraint, so one user can end
     * up with several rows unless callers prevent it.
     */
    @DatabaseField(generatedId = true) private int id;
    @DatabaseField private int UserId;
    @DatabaseField private int FriendsState;
    @DatabaseField private int NearByState;
    @DatabaseField private int EventState;
    @DatabaseField private int ClassifiedState;
    @DatabaseField private int CelebrationState;
    @DatabaseField private int MeetingState;
    @DatabaseField private int GroupState;
    /**
     * Column names follow the field names exactly, so Step2tate and the other fields must keep
     * their spelling to match stored rows.
     */
    @DatabaseField private int Step2tate;
    @DatabaseField private int HelpState;
    @DatabaseField private int SpeakerTape;
    @DatabaseField private int SupportState;
    @DatabaseField private int MeState;


    /**
     * Records which bulk method ran last: 1 after the user constructor or resetVal, and 0 after
     * reset. The single-state setters leave it unchanged.
     */
    @DatabaseField private int isReset;


    /**
     * Constructor which sets all tutorial states and 'isReset' to 1
     *
     * @param userId UserId of a logged in user
     */
    public LoginUserTutorialState(int userId) {
        // A new row for a user starts with every state at 1. id stays 0 until the row is created.
        UserId = userId;
        FriendsState = 1;
        NearByState = 1;
        EventState = 1;
        ClassifiedState = 1;
        CelebrationState = 1;
        MeetingState = 1;
        GroupState = 1;
        Step2tate = 1;
        HelpState = 1;
        SpeakerTape = 1;
        SupportState = 1;
        MeState = 1;
        isReset = 1;
    }

    /**
     * Constructor
     */
    public LoginUserTutorialState() {
    }

    /**
     * Sets all tutorial states and 'isReset' to 0
     */
    public void reset() {
        // Sets every state to 0 but keeps id and UserId, so saving the object afterwards updates
        // the same row. Nothing here writes to the database.
        FriendsState = 0;
        NearByState = 0;
        EventState = 0;
        ClassifiedState = 0;
        CelebrationState = 0;
        MeetingState = 0;
        GroupState = 0;
        Step2tate = 0;
        HelpState = 0;
        SpeakerTape = 0;
        SupportState = 0;
        MeState = 0;
        isReset = 0;
    }

    /**
     * Sets all tutorial states and 'isReset' to 1
     */
    public void resetVal() {
        // Restores the same values the user constructor sets, without touching id or UserId.
        FriendsState = 1;
        NearByState = 1;
        EventState = 1;
        ClassifiedState = 1;
        CelebrationState = 1;
        MeetingState = 1;
        GroupState = 1;
        Step2tate = 1;
        HelpState = 1;
        SpeakerTape = 1;
        SupportState = 1;
        MeState = 1;
        isReset = 1;
    }

    /**
     * Get the 'id' field
     *
     * @return the 'id'
     */
    public int getId() {
        return id;
    }

    /**
     * Set the 'id' field
     *
     * @param id the 'id'
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get the 'UserId' field
     *
     * @return the 'UserId'
     */
    public int getUserId() {
        return UserId;
    }

    /**
     * Set the 'UserId' field
     *
     * @param userId the 'UserId'
     */
    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Get the 'FriendsState' field
     *
     * @return the 'FriendsState'
     */
    public int getFriendsState() {
        return FriendsState;
    }

    /**
     * Set the 'FriendsState' field
     *
     * @param friendsState the 'FriendsState'
     */
    public void setFriendsState(int friendsState) {
        // Logs each new value at error level before storing it.
        Log.e("friend state", "" + friendsState);
        FriendsState = friendsState;
    }

    /**
     * Get the 'NearByState' field
     *
     * @return the 'NearByState'
     */
    public int getNearByState() {
        return NearByState;
    }

    /**
     * Set the `NearByState` field
     *
     * @param nearByState the `NearByState`
     */
    public void setNearByState(int nearByState) {
        NearByState = nearByState;
    }

    /**
     * Get the 'EventState' field
     *
     * @return the 'EventState'
     */
    public int getEventState() {
        return EventState;
    }

    /**
     * Set the 'EventState' field
     *
     * @param eventState the `EventState`
     */
    public void setEventState(int eventState) {
        EventState = eventState;
    }

    /**
     * Get the 'ClassifiedState' field
     *
     * @return the 'ClassifiedState'
     */
    public int getClassifiedState() {
        return ClassifiedState;
    }

    /**
     * Set the `ClassifiedState` field
     *
     * @param classifiedState the `ClassifiedState`
     */
    public void setClassifiedState(int classifiedState) {
        ClassifiedState = classifiedState;
    }

    /**
     * Get the 'CelebrationState' field
     *
     * @return the 'CelebrationState'
     */
    public int getCelebrationState() {
        return CelebrationState;
    }

    /**
     * Set the `CelebrationState` field
     *
     * @param celebrationState the `CelebrationState`
     */
    public void setCelebrationState(int celebrationState) {
        CelebrationState = celebrationState;
    }

    /**
     * Get the 'MeetingState' field
     *
     * @return the 'MeetingState'
     */
    public int getMeetingState() {
        return MeetingState;
    }

    /**
     * Set the `MeetingState` field
     *
     * @param meetingState the `MeetingState`
     */
    public void setMeetingState(int meetingState) {
        MeetingState = meetingState;
    }

    /**
     * Get the 'GroupState' field
     *
     * @return the 'GroupState'
     */
    public int getGrooupState() {
        // The accessors are spelled Grooup while the field and column are GroupState. Callers
        // depend on the accessor spelling, and stored rows depend on the field name.
        return GroupState;
    }

    /**
     * Set the `GroupState` field
     *
     * @param grooupState the `GroupState`
     */
    public void setGrooupState(int grooupState) {
        GroupState = grooupState;
    }

    /**
     * Get the 'Step2tate' field
     *
     * @return the 'Step2tate'
     */
    public int getStep2tate() {
        return Step2tate;
    }

    /**
     * Set the `Step2tate` field
     *
     * @param step2tate the `Step2tate`
     */
    public void setStep2tate(int step2tate) {
        Step2tate = step2tate;
    }

    /**
     * Get the 'HelpState' field
     *
     * @return the 'HelpState'
     */
    public int getHelpState() {
        return HelpState;
    }

    /**
     * Set the `HelpState` field
     *
     * @param helpState the `HelpState`
     */
    public void setHelpState(int helpState) {
        HelpState = helpState;
    }

    /**
     * Get the 'SpeakerTape' field
     *
     * @return the 'SpeakerTape'
     */
    public int getSpeakerTape() {
        return SpeakerTape;
    }

    /**
     * Set the `SpeakerTape` field
     *
     * @param speakerTape the `SpeakerTape`
     */
    public void setSpeakerTape(int speakerTape) {
        SpeakerTape = speakerTape;
    }

    /**
     * Get the 'SupportState' field
     *
     * @return the 'SupportState'
     */
    public int getSupportState() {
        return SupportState;
    }

    /**
     * Set the `SupportState` field
     *
     * @param supportState the `SupportState`
     */
    public void setSupportState(int supportState) {
        SupportState = supportState;
    }

    /**
     * Get the 'MeState' field
     *
     * @return the 'MeState'
     */
    public int getMeState() {
        return MeState;
    }

    /**
     * Set the `MeState` field
     *
     * @param meState the `MeState`
     */
    public void setMeState(int meState) {
        MeState = meState;
    }

    /**
     * Set the `isReset` field
     *
     * @param isReset the `isReset`
     */
    public void setIsReset(int isReset) {
        this.isReset = isReset;
    }

    /**
     * Get the 'isReset` field
     *
     * @return the `isReset`
     */
    public int getIsReset() {
        return isReset;
    }

}
