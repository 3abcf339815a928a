/*
 * Holds the details of one classified post: category and subcategory names and ids, text, time,
 * coupon offer, city, state and country. It also holds the posting user's id, name and two image
 * URLs. Each field is read and written through a plain getter and setter with no checks or
 * conversion. Its fields match ClassifiedByLocationBean's, but this class does not implement
 * Serializable, so it cannot be passed where Java serialization is required.
 */
package dalnenor.unity_better.bean;

public class ClassifiedDetailBean {
	private String CategoryName;
    private String City;
    private String ClassifiedText;
    /**
     * The post time stays a String exactly as set; no date parsing is done here.
     */
    private String ClassifiedTime;
    private String Country;
    private String State;
    /**
     * CouponOffer, like every String field here, is null until set.
     */
    private String CouponOffer;
    private String SubCategoryName;
    /**
     * UserFullImageUrl and UserImageUrl are stored separately; nothing here derives one from the
     * other.
     */
    private String UserFullImageUrl;
    private String UserImageUrl;
    private String UserName;
    /**
     * The int ids are primitives, so an unset id reads as 0 rather than null.
     */
    private int ClassifiedCatSubID;
    private int ClassifiedCatID;
    private int ClassifiedID;
    private int UserID;
    
	public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String value) {
        this.CategoryName = value;
    }

    
    public String getCity() {
        return City;
    }

    public void setCity(String value) {
        this.City = value;
    }

    
    public String getClassifiedText() {
        return ClassifiedText;
    }

    public void setClassifiedText(String value) {
        this.ClassifiedText = value;
    }

    
    public String getClassifiedTime() {
        return ClassifiedTime;
    }

    public void setClassifiedTime(String value) {
        this.ClassifiedTime = value;
    }

    
    public String getCountry() {
        return Country;
    }

    public void setCountry(String value) {
        this.Country = value;
    }

    
    public String getState() {
        return State;
    }

    public void setState(String value) {
        this.State = value;
    }
    
    
    public String getCouponOffer() {
        return CouponOffer;
    }

    public void setCouponOffer(String value) {
        this.CouponOffer = value;
    }

   
    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String value) {
        this.SubCategoryName = value;
    }

    
    public String getUserFullImageUrl() {
        return UserFullImageUrl;
    }

    public void setUserFullImageUrl(String value) {
        this.UserFullImageUrl = value;
    }

    
    public String getUserImageUrl() {
        return UserImageUrl;
    }

    public void setUserImageUrl(String value) {
        this.UserImageUrl = value;
    }

    
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    
    public int getClassifiedCatSubID() {
        return ClassifiedCatSubID;
    }

    public void setClassifiedCatSubID(int value) {
        this.ClassifiedCatSubID = value;
    }

    
    public int getClassifiedCatID() {
        return ClassifiedCatID;
    }

    public void setClassifiedCatID(int value) {
        this.ClassifiedCatID = value;
    }

    
    public int getClassifiedID() {
        return ClassifiedID;
    }

    public void setClassifiedID(int value) {
        this.ClassifiedID = value;
    }

    
    public int getUserID() {
        return UserID;
    }

    public void setUserID(int value) {
        this.UserID = value;
    }
    
   

}
