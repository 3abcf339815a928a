/*
 * Holds a member's numeric id, display name and picture address, each set and read back unchanged;
 * nothing here checks or derives a value.
 */
package dalnenor.unity_better.bean;

/**
 * One member of an admin group.
 */
public class AdminGroupMember {

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int grpUserId;
    private String name;
    private String imageUrl;

    public int getGrpUserId() {
        return grpUserId;
    }

    public void setGrpUserId(int grpUserId) {
        this.grpUserId = grpUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
