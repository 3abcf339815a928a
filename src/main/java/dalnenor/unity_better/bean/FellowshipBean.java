/*
 * Holds one fellowship's numeric id, two names, details text and link, filled through setters and
 * returned as given by the getters.
 */
package dalnenor.unity_better.bean;

/**
 * One fellowship or interest of a user, as UnityParser reads it from the profile replies.
 */
public class FellowshipBean {

    /**
     * Primitive, so an unset id reads as 0, never null.
     */
    private int fellowshipId;
    private String name;
    private String shortName;
    private String details;
    /**
     * Kept as plain text; nothing here checks its form.
     */
    private String url;

    public int getFellowshipId() {
        return fellowshipId;
    }

    public void setFellowshipId(int fellowshipId) {
        this.fellowshipId = fellowshipId;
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
