/*
 * Holds one address as ten text fields with getters and setters, with no checks or derived values.
 * Every field is a String, which Java can serialize, so default serialization carries the whole
 * object and restores each value as it was set.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

/**
 * An address picked through the geocoding service: its lines, city, state, country, zip code
 * and coordinates, all as text. Serializable because it travels in a Bundle.
 */
public class GeocodeResponseBean implements Serializable {

    /**
     * The three address lines are independent fields; any of them may stay null.
     */
    private String lineOne;
    private String lineTwo;
    private String linethree;
    private String city;
    private String state;
    private String country;
    private String zipCode;
    private String otherDetails;
    /**
     * The coordinates are text, so a caller that needs numbers must parse them and handle null or
     * malformed values.
     */
    private String lat;
    private String lng;

    public String getLineOne() {
        return lineOne;
    }

    public void setLineOne(String lineOne) {
        this.lineOne = lineOne;
    }

    public String getLineTwo() {
        return lineTwo;
    }

    public void setLineTwo(String lineTwo) {
        this.lineTwo = lineTwo;
    }

    public String getLinethree() {
        return linethree;
    }

    public void setLinethree(String linethree) {
        this.linethree = linethree;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getOtherDetails() {
        return otherDetails;
    }

    public void setOtherDetails(String otherDetails) {
        this.otherDetails = otherDetails;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
