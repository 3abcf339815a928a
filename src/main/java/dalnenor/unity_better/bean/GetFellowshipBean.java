/*
 * Has the same five fields as FellowshipBean, differing only in the id's name, fellowshipID. The
 * two types share no parent, so one cannot stand in for the other without copying each field.
 */
package dalnenor.unity_better.bean;

/**
 * One fellowship of the GetFellowShipList reply, as the meeting pickers use it.
 */
public class GetFellowshipBean {

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int fellowshipID;
    private String name;
    private String shortName;
    private String details;
    private String url;

    public int getFellowshipID() {
        return fellowshipID;
    }

    public void setFellowshipID(int fellowshipID) {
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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
