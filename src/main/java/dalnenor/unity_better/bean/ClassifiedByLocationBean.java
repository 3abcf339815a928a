/*
 * Holds one classified post: category and subcategory names and ids, the post text and time, a
 * coupon offer, a city, state and country, and the posting user's id, name and two image URLs.
 * Every field has one getter and setter that store and return the value unchanged, so no
 * formatting, parsing or validation happens here. It carries the same fields as
 * ClassifiedDetailBean but, unlike that class, implements Serializable.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

public class ClassifiedByLocationBean implements Serializable {

	/**
	 * Fixed serialization version, so instances serialized earlier match this class only while the
	 * id stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The subcategory id is named ClassifiedCatSubID here, whereas ClassifiedBean calls its
	 * subcategory id ClassifiedSubCatID; the accessors follow each class's own name.
	 */
	private int ClassifiedCatSubID;
	private String SubCategoryName;
	private String CategoryName;
	private int ClassifiedCatID;
	/**
	 * Kept as the raw String it was given; no date parsing is done.
	 */
	private String ClassifiedTime;
	private String UserImageUrl;
	private String ClassifiedText;
	private String UserFullImageUrl;
	private String State;
	/**
	 * int ids default to 0 when never set, which cannot be told apart from an id of 0.
	 */
	private int UserID;
	private String CouponOffer;
	private int ClassifiedID;
	private String Country;
	private String City;
	private String UserName;

	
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

    
    public String getCouponOffer() {
        return CouponOffer;
    }

    public void setCouponOffer(String value) {
        this.CouponOffer = value;
    }

    
    public String getState() {
        return State;
    }

    public void setState(String value) {
        this.State = value;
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

    public int getClassifiedCatID() {
        return ClassifiedCatID;
    }

    public void setClassifiedCatID(int value) {
        this.ClassifiedCatID = value;
    }

    
    public int getClassifiedCatSubID() {
        return ClassifiedCatSubID;
    }

    public void setClassifiedCatSubID(int value) {
        this.ClassifiedCatSubID = value;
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
