/*
 * ORMLite-mapped table that links a user id to one fellowship record, with its name, short name,
 * details text and URL. Each row gets a database-generated id, and the accessors only read and
 * write the fields.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserFollowShipBean {
    /**
     * ORMLite assigns this on insert and sets it back into the bean.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ORMLite names the column after the field by default, so renaming a capitalised field such as
     * this one renames its column too.
     */
    @DatabaseField
    private String Details;

    @DatabaseField
    private String Name;

    @DatabaseField
    private String ShortName;

    @DatabaseField
    private String URL;

    /**
     * userId and FellowshipID are plain ints without foreign-key or unique flags, so the same pair
     * can appear in more than one row.
     */
    @DatabaseField
    private int userId;

    @DatabaseField
    private int FellowshipID;


    public int getId() {
        return id;
    }

    public void setId( int id ) {
        this.id = id;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails( String details ) {
        Details = details;
    }

    public String getName() {
        return Name;
    }

    public void setName( String name ) {
        Name = name;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName( String shortName ) {
        ShortName = shortName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL( String URL ) {
        this.URL = URL;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId( int userId ) {
        this.userId = userId;
    }

    public int getFellowshipID() {
        return FellowshipID;
    }

    public void setFellowshipID( int fellowshipID ) {
        FellowshipID = fellowshipID;
    }
}
