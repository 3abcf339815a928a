/*
 * Holds one classified category or subcategory entry: names, detail text, a short name, a URL,
 * numeric category and subcategory ids and a subcategory flag, each reached through a plain getter
 * and setter. It is Serializable with a fixed version id, so changing the fields alters its
 * serialized form.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

public class ClassifiedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ClassifiedCatName;
    private String ClassifiedSubCatName;
    private String Detail;
    private String Shortname;
    private String Url;
    /**
     * The int ids read 0 until set.
     */
    private int ClassifiedCatID;
    private int ClassifiedSubCatID;
    /**
     * Boxed Boolean, so it is null until set; unboxing getIsSubCategory() into a boolean before
     * then throws NullPointerException.
     */
    private java.lang.Boolean IsSubCategory;

    public String getClassifiedCatName() {
        return ClassifiedCatName;
    }

    public void setClassifiedCatName(String value) {
        this.ClassifiedCatName = value;
    }

    
    public String getClassifiedSubCatName() {
        return ClassifiedSubCatName;
    }

    public void setClassifiedSubCatName(String value) {
        this.ClassifiedSubCatName = value;
    }

    
    public String getDetail() {
        return Detail;
    }

    public void setDetail(String value) {
        this.Detail = value;
    }

    
    public String getShortname() {
        return Shortname;
    }

    public void setShortname(String value) {
        this.Shortname = value;
    }

    
    public String getUrl() {
        return Url;
    }

    public void setUrl(String value) {
        this.Url = value;
    }

    
    public int getClassifiedCatID() {
        return ClassifiedCatID;
    }

    public void setClassifiedCatID(int value) {
        this.ClassifiedCatID = value;
    }

    
    public int getClassifiedSubCatID() {
        return ClassifiedSubCatID;
    }

    public void setClassifiedSubCatID(int value) {
        this.ClassifiedSubCatID = value;
    }

    public Boolean getIsSubCategory() {
        return IsSubCategory;
    }

       public void setIsSubCategory(java.lang.Boolean value) {
        this.IsSubCategory = value;
    }

}
