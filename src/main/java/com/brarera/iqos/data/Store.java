/*
 * Holds one store location mapped from JSON by Gson: its identifier, name, type, address parts,
 * coordinates, a distance, attribute entries and contact details. equals and hashCode use the same
 * eleven fields: the coordinates, distance, name, type, address, identifier, city, province,
 * country and zip. They leave out the attribute list, phone, mobile and working hours, so two
 * stores that differ only in those count as equal. getFullAddressString builds one display line
 * from whichever address parts are present.
 */
package com.brarera.iqos.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Store implements Serializable {
    /**
     * Under the JSON key LocationGuid, and the only value the one-argument constructor sets.
     */
    @SerializedName("LocationGuid")
    private String locationGuid;
    @SerializedName("SystemName")
    private String name;
    @SerializedName("LocationTypeCode")
    private String type;
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("Province")
    private String province;
    @SerializedName("Country")
    private String country;
    @SerializedName("Zip")
    private String zip;

    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;

    /**
     * Starts at 0.0 for objects made by the one-argument constructor. The six-argument constructor
     * replaces it with 500.0.
     */
    @SerializedName("Distance")
    private double distance = 0.0;
    /**
     * Starts as an empty list for objects made by the one-argument constructor. The six-argument
     * constructor replaces it with the caller's list, which may be null.
     */
    @SerializedName("LocationAttributes")
    private List<LocationAttributes> locationAttributes = new ArrayList<>();
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("WorkingHours")
    private String workingHours;

    /**
     * Leaves every field except the identifier at its default. Since equals also compares ten
     * other fields, two stores built this way with the same identifier are equal only while those
     * other fields still match.
     */
    public Store(final String locationGuid) {
        this.locationGuid = locationGuid;
    }

    /**
     * Sets distance to a fixed 500.0 rather than 0.0. The list argument is kept as given, not
     * copied, so later changes to it show through getLocationAttributes.
     */
    public Store(final String name, final String type, final String address,
                 final double latitude, final double longitude, final List<LocationAttributes> list) {
        this.name = name;
        this.type = type;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = 500.0d;
        this.locationAttributes = list;
    }

    /**
     * The else-if chain stops at the first field that differs and leaves the flag false. It
     * returns true only when all eleven compared fields match. For each string field, two nulls
     * count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        boolean equals = true;
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final Store store = (Store) o;
        // Double.compare treats NaN as equal to NaN, and 0.0 as different from -0.0. The matching
        // doubleToLongBits folding in hashCode keeps equal objects on equal hash codes.
        if (Double.compare(store.latitude, latitude) != 0) equals = false;
        else if (Double.compare(store.longitude, longitude) != 0) equals = false;
        else if (Double.compare(store.distance, distance) != 0) equals = false;
        else if (name != null ? !name.equals(store.name) : store.name != null) equals = false;
        else if (type != null ? !type.equals(store.type) : store.type != null) equals = false;
        else if (address != null ? !address.equals(store.address) : store.address != null)
            equals = false;
        else if (locationGuid != null ? !locationGuid.equals(store.locationGuid) : store.locationGuid != null)
            equals = false;
        else if (city != null ? !city.equals(store.city) : store.city != null) equals = false;
        else if (province != null ? !province.equals(store.province) : store.province != null)
            equals = false;
        else if (country != null ? !country.equals(store.country) : store.country != null)
            equals = false;
        else if (zip != null ? !zip.equals(store.zip) : store.zip != null) equals = false;
        return equals;
    }

    /**
     * Mixes in exactly the fields that equals compares, using the 31-multiplier scheme with 0 for
     * null strings. Adding a field to one method without the other breaks the equals and hashCode
     * contract.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (locationGuid != null ? locationGuid.hashCode() : 0);
        // Folds the 64-bit pattern of the double into an int by XOR-ing its high and low halves.
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        return result;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(final double distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public String getLocationGuid() {
        return locationGuid;
    }

    /**
     * Joins the non-empty parts in a fixed order: address, zip, city, province, country. A
     * separator is added only once something has already been written, so the result never starts
     * with a comma. For example, address "Main 1", zip "1000", city "Town" and country "X" give
     * "Main 1, 1000 Town, X". Without a zip, the same parts give "Main 1, Town, X".
     */
    public String getFullAddressString() {
        final StringBuilder sb = new StringBuilder("");

        // equalsIgnoreCase against the empty literal amounts to an emptiness test, so a part is
        // skipped when it is null or empty.
        if (address != null && !"".equalsIgnoreCase(address)) {
            sb.append(address);
        }

        if (zip != null && !"".equalsIgnoreCase(zip)) {
            if (!"".equalsIgnoreCase(sb.toString())) {
                sb.append(", ");
            }
            sb.append(zip);
        }
        if (city != null && !"".equalsIgnoreCase(city)) {
            if (!"".equalsIgnoreCase(sb.toString())) {
                // city follows the zip with a space, otherwise a comma
                if (zip == null || "".equalsIgnoreCase(zip)) {
                    // This branch covers a missing or empty zip. The city then follows the address
                    // with a comma.
                    sb.append(", ");
                } else {
                    sb.append(" ");
                }
            }
            sb.append(city);
        }
        if (province != null && !"".equalsIgnoreCase(province)) {
            if (!"".equalsIgnoreCase(sb.toString())) {
                sb.append(", ");
            }
            sb.append(province);
        }
        if (country != null && !"".equalsIgnoreCase(country)) {
            if (!"".equalsIgnoreCase(sb.toString())) {
                sb.append(", ");
            }
            sb.append(country);
        }
        // trim removes any leading or trailing whitespace carried in from the first or last part.
        // If no part is present, the result is an empty string.
        return sb.toString().trim();
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this store.
     */
    public List<LocationAttributes> getLocationAttributes() {
        return locationAttributes;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getWorkingHours() {
        return workingHours;
    }
}
