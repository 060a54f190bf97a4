/*
 * Gson fills the three fields from the keys Firstname, Lastname and Email; an absent key leaves
 * its getter returning null.
 */
package com.brarera.iqos.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * Consumer name and e-mail carried inside a user token.
 */
public class AuthenticationTokenProfile {

    @SerializedName("Firstname")
    private String firstname;

    @SerializedName("Lastname")
    private String lastname;

    @SerializedName("Email")
    private String email;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }
}
