/*
 * Holds a consumer's account details mapped from JSON by Gson, including a list of aggregated code
 * and value attributes. It also implements ContainerDataSource, whose getValue and setValue read
 * and write fields by their JSON key names. Keys that getValue does not know are looked up in the
 * attribute list. The Language key is translated between a stored code and display text using the
 * LANGUAGE options from ConfigurationManager. toJson and fromJson both use Gson with the same
 * OData DateTime adapter, so a profile written by one can be read back by the other.
 */
package com.brarera.iqos.data.consumer;

import android.support.annotation.Nullable;

import com.annimon.stream.Stream;
import com.obdefen.support.configurable.views.ContainerDataSource;
import com.obdefen.support.webservices.odata.GsonODataDateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.data.response.AuthenticationTokenProfile;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ExternalConsumerProfile implements Serializable, Cloneable, ContainerDataSource {

    /**
     * Fixed so that serialized instances stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = -6488383906742171391L;

    @SerializedName("ConsumerID")
    private String consumerId;

    @SerializedName("PersonalQRImageGUID")
    private String personalQRImageGUID;

    @SerializedName("PictureMediaGUID")
    private String pictureMediaGUID;

    @SerializedName("Nickname")
    private String nickname;

    @SerializedName("LastGPSCoordinate")
    private String lastGPSCoordinate;

    @SerializedName("TotalCredit")
    private Integer totalCredit;

    @SerializedName("AvailableCredit")
    private Integer availableCredit;

    @SerializedName("IsActive")
    private Boolean isActive;

    @SerializedName("IsPictureApproved")
    private Boolean isPictureApproved;

    @SerializedName("Firstname")
    private String firstname;

    @SerializedName("Lastname")
    private String lastname;

    @SerializedName("Group")
    private String group;

    @SerializedName("Username")
    private String username;

    @SerializedName("Password")
    private String password;

    @SerializedName("Email")
    private String email;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Address")
    private String address;

    @SerializedName("City")
    private String city;

    @SerializedName("Province")
    private String province;

    @SerializedName("PostalCode")
    private String postalCode;

    @SerializedName("Country")
    private String country;

    @SerializedName("DateOfBirth")
    private DateTime dateOfBirth;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("Language")
    private String language;

    @SerializedName("ConsumerTypeCode")
    private String consumerTypeCode;

    @SerializedName("DefaultLocaleCode")
    private String defaultLocaleCode;

    @SerializedName("HouseNumber")
    private String houseNumber;

    @SerializedName("IsTestUser")
    private Boolean isTestUser;

    /**
     * Null when the JSON has no such key. getAttribute checks for that before searching.
     */
    @SerializedName("ConsumerAggregatedAttributes")
    private List<AggregatedAttribute> attributeList;

    /**
     * A string, unlike the numeric distance in Store, and named with a capital letter. It can be
     * reached through getValue and setValue with the key "Distance".
     */
    @SerializedName("Distance")
    private String Distance;

    /**
     * Copies only the first name, last name and email from the token profile; every other field
     * stays null. The profile argument must not be null, because its getters are called directly.
     */
    public ExternalConsumerProfile(final AuthenticationTokenProfile profile) {
        super();
        firstname = profile.getFirstname();
        lastname = profile.getLastname();
        email = profile.getEmail();
    }

    /**
     * Reads the ForcePwReset attribute as a flag. A missing attribute or "0" gives false, and any
     * other value, such as "1", gives true.
     */
    public boolean isForcePwReset() {
        final String pwReset = getAttribute("ForcePwReset");
        return pwReset != null && !"0".equals(pwReset);
    }

    public String getLastGPSCoordinate() {
        return lastGPSCoordinate;
    }

    public String getConsumerId() {
        return consumerId;
    }

    /**
     * Taken from the aggregated attributes under the code DeepLink. It is null when that code is
     * absent.
     */
    public String getDeepLink() {
        return getAttribute("DeepLink");
    }

    public int getUserPoint() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getProvince() {
        return province;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getLastName() {
        return lastname;
    }

    public String getFirstName() {
        return firstname;
    }

    public String getConsumerTypeCode() {
        return consumerTypeCode;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the attribute list and DateTime with
     * this profile.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Nullable
    public String getMobile() {
        return mobile;
    }

    public DateTime getDateOfBirth() {
        return dateOfBirth;
    }

    public String getUsername() {
        return username;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getLanguage() {
        return language;
    }

    public String getDefaultLocaleCode() {
        return defaultLocaleCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPictureMediaGUID() {
        return pictureMediaGUID;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    /**
     * Returns the boxed value, which is null when IsTestUser was missing from the JSON.
     */
    public Boolean getTestUser() {
        return isTestUser;
    }

    public void setLanguage(@Nullable final String language) {
        this.language = language;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The result goes through a one-element array because a lambda can assign only to effectively
     * final locals. The first attribute whose code matches wins, and later duplicates are ignored.
     * The result is null when the list or code is null, when nothing matches, or when the matching
     * entry's value is itself null.
     */
    public String getAttribute(final String attributeCode) {
        final String[] value = {null};
        if (attributeList != null && attributeCode != null) {
            Stream.of(attributeList)
                    .filter(s -> attributeCode.equals(s.getCode()))
                    .findFirst()
                    .ifPresent(s -> value[0] = s.getValue());
        }
        return value[0];
    }

    /**
     * Produces a single entry whose key is "DeepLink". Its value may be null, which HashMap
     * accepts.
     */
    public Map<String, String> createTokenReplacementMap() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("DeepLink", getDeepLink());
        return map;
    }

    /**
     * Builds a new Gson instance on every call and writes the fields under their annotated names,
     * with DateTime going through the OData adapter.
     */
    public String toJson() {
        final Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new GsonODataDateAdapter()).create();
        return gson.toJson(this);
    }

    /**
     * Returns null for null input. Otherwise it parses with the same adapter setup that toJson
     * uses.
     */
    public static ExternalConsumerProfile fromJson(final String json) {
        if (json != null) {
            final Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new GsonODataDateAdapter()).create();
            return gson.fromJson(json, ExternalConsumerProfile.class);
        } else {
            return null;
        }
    }

    /**
     * Known keys return their field directly; the key must not be null, since a switch on a null
     * String throws NullPointerException. Any other key falls through to getAttribute, so an
     * aggregated attribute can be read by its code, and an unknown key gives null.
     */
    @Override
    public Object getValue(final String key) {
        Object value = null;
        switch (key) {
            case "ConsumerID":
                return this.consumerId;
            case "PersonalQRImageGUID":
                return personalQRImageGUID;
            case "PictureMediaGUID":
                return pictureMediaGUID;
            case "Nickname":
                return nickname;
            case "LastGPSCoordinate":
                return lastGPSCoordinate;
            case "TotalCredit":
                return totalCredit;
            case "AvailableCredit":
                return availableCredit;
            case "IsActive":
                return isActive;
            case "IsPictureApproved":
                return isPictureApproved;
            case "Firstname":
                return firstname;
            case "Lastname":
                return lastname;
            case "Group":
                return group;
            case "Username":
                return username;
            case "Password":
                return password;
            case "Email":
                return email;
            case "Mobile":
                return mobile;
            case "Address":
                return address;
            case "City":
                return city;
            case "Province":
                return province;
            case "PostalCode":
                return postalCode;
            case "Country":
                return country;
            case "DateOfBirth":
                return dateOfBirth;
            case "Gender":
                return gender;
            case "Language":
                // map the stored language code to its display text
                final ArrayList<Map> languagesList = ConfigurationManager.getInstance().getConsumerProfileOptions("LANGUAGE");
                // Returns the text of the first option whose value equals the stored code and
                // whose text is a String. For example, an option with value "en" and text
                // "English" turns a stored "en" into "English".
                for (Map langPair : languagesList) {
                    Object langPairValue = langPair.get("value");
                    if (langPairValue instanceof String && langPairValue.equals(this.language)) {
                        langPairValue = langPair.get("text");
                        if (langPairValue instanceof String) {
                            return (String) langPairValue;
                        }
                    }
                }
                // Reached when no option matches or the matching entry's text is not a String. The
                // raw stored code is returned.
                return language;
            case "ConsumerTypeCode":
                return consumerTypeCode;
            case "DefaultLocaleCode":
                return defaultLocaleCode;
            case "HouseNumber":
                return houseNumber;
            case "IsTestUser":
                return isTestUser;
            case "Distance":
                return Distance;
            default:
                value = getAttribute(key);
                break;
        }
        return value;
    }

    /**
     * Each known key assigns the value only when it has that field's exact type; otherwise the
     * call does nothing. This also means a null value never clears a field. Unlike getValue,
     * unknown keys, including attribute codes, are ignored.
     */
    @Override
    public void setValue(final String key, final Object value) {
        switch (key) {
            case "ConsumerID":
                if (value instanceof String) {
                    this.consumerId = (String) value;
                }
                return;
            case "PersonalQRImageGUID":
                if (value instanceof String) {
                    this.personalQRImageGUID = (String) value;
                }
                return;
            case "PictureMediaGUID":
                if (value instanceof String) {
                    this.pictureMediaGUID = (String) value;
                }
                return;
            case "Nickname":
                if (value instanceof String) {
                    this.nickname = (String) value;
                }
                return;
            case "LastGPSCoordinate":
                if (value instanceof String) {
                    this.lastGPSCoordinate = (String) value;
                }
                return;
            case "TotalCredit":
                // Needs an Integer instance. A Long or Double with the same number leaves the
                // credit unchanged.
                if (value instanceof Integer) {
                    this.totalCredit = (Integer) value;
                }
                return;
            case "AvailableCredit":
                if (value instanceof Integer) {
                    this.availableCredit = (Integer) value;
                }
                return;
            case "IsActive":
                if (value instanceof Boolean) {
                    this.isActive = (Boolean) value;
                }
                return;
            case "IsPictureApproved":
                if (value instanceof Boolean) {
                    this.isPictureApproved = (Boolean) value;
                }
                return;
            case "Firstname":
                if (value instanceof String) {
                    this.firstname = (String) value;
                }
                return;
            case "Lastname":
                if (value instanceof String) {
                    this.lastname = (String) value;
                }
                return;
            case "Group":
                if (value instanceof String) {
                    this.group = (String) value;
                }
                return;
            case "Username":
                if (value instanceof String) {
                    this.username = (String) value;
                }
                return;
            case "Password":
                if (value instanceof String) {
                    this.password = (String) value;
                }
                return;
            case "Email":
                if (value instanceof String) {
                    this.email = (String) value;
                }
                return;
            case "Mobile":
                if (value instanceof String) {
                    this.mobile = (String) value;
                }
                return;
            case "Address":
                if (value instanceof String) {
                    this.address = (String) value;
                }
                return;
            case "City":
                if (value instanceof String) {
                    this.city = (String) value;
                }
                return;
            case "Province":
                if (value instanceof String) {
                    this.province = (String) value;
                }
                return;
            case "PostalCode":
                if (value instanceof String) {
                    this.postalCode = (String) value;
                }
                return;
            case "Country":
                if (value instanceof String) {
                    this.country = (String) value;
                }
                return;
            case "DateOfBirth":
                if (value instanceof DateTime) {
                    this.dateOfBirth = (DateTime) value;
                }
                return;
            case "Gender":
                if (value instanceof String) {
                    this.gender = (String) value;
                }
                return;
            case "Language":
                if (value instanceof String) {
                    // The raw value is stored first, so a code passed directly is kept when no
                    // option's text matches it.
                    this.language = (String) value;
                    // map a display text back to its language code
                    final ArrayList<Map> languagesList = ConfigurationManager.getInstance().getConsumerProfileOptions("LANGUAGE");
                    // The loop does not stop at the first match. After a remap, the stored
                    // language is compared again against the texts of later options. For example,
                    // text "English" with value "en" stores "en".
                    for (Map langPair : languagesList) {
                        Object langPairValue = langPair.get("text");
                        if (langPairValue instanceof String && langPairValue.equals(this.language)) {
                            langPairValue = langPair.get("value");
                            if (langPairValue instanceof String) {
                                this.language = (String) langPairValue;
                            }
                        }
                    }
                }
                return;
            case "ConsumerTypeCode":
                if (value instanceof String) {
                    this.consumerTypeCode = (String) value;
                }
                return;
            case "DefaultLocaleCode":
                if (value instanceof String) {
                    this.defaultLocaleCode = (String) value;
                }
                return;
            case "HouseNumber":
                if (value instanceof String) {
                    this.houseNumber = (String) value;
                }
                return;
            case "IsTestUser":
                if (value instanceof Boolean) {
                    this.isTestUser = (Boolean) value;
                }
                return;
            // Accepts only a String, in line with the field's String type.
            case "Distance":
                if (value instanceof String) {
                    this.Distance = (String) value;
                }
                return;
            // Unknown keys leave the profile unchanged.
            default:
                return;
        }
    }

    /**
     * Lists every field of the profile except the aggregated attribute list.
     */
    @Override
    public String toString() {
        return "ExternalConsumerProfile{" +
                "consumerId='" + consumerId + '\'' +
                ", personalQRImageGUID='" + personalQRImageGUID + '\'' +
                ", pictureMediaGUID='" + pictureMediaGUID + '\'' +
                ", nickname='" + nickname + '\'' +
                ", lastGPSCoordinate='" + lastGPSCoordinate + '\'' +
                ", totalCredit=" + totalCredit +
                ", availableCredit=" + availableCredit +
                ", isActive=" + isActive +
                ", isPictureApproved=" + isPictureApproved +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", group='" + group + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", country='" + country + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", gender='" + gender + '\'' +
                ", language='" + language + '\'' +
                ", consumerTypeCode='" + consumerTypeCode + '\'' +
                ", defaultLocaleCode='" + defaultLocaleCode + '\'' +
                ", houseNumber='" + houseNumber + '\'' +
                ", isTestUser=" + isTestUser +
                ", Distance='" + Distance + '\'' +
                '}';
    }
}
