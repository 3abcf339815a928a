/*
 * Holds a name, details text and category id, and implements Serializable so it can pass through
 * Java serialization.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

public class SpeakerTapeBean implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private String Details;
    private String Name;
    private int CategoryID;

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        this.CategoryID = categoryID;
    }
}
