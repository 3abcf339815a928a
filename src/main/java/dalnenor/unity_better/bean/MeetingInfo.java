package dalnenor.unity_better.bean;

/**
 * Bean class of a meeting information
 */
public class MeetingInfo {
    /**
     *
     * @param time meeting time
     * @param location location
     * @param city city
     *
     * */
    public MeetingInfo(String time, String location, String city){
        // Plain holder with public, mutable fields. Values are stored as given, with no null
        // checks.
        MeetingTime = time;
        Location = location;
        City = city;
    }

    public String MeetingTime;
    public String Location;
    public String City;
}
