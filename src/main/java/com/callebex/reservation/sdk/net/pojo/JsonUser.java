/*
 * Read-only Gson model of the signed-in user. Scalar fields map one-to-one to JSON keys, while the
 * tc and account objects are parsed into JsonTc and JsonAccount instances. If either object is
 * absent its getter returns null, so a caller reading getTc().getVersionNumber() must check first.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User, as sent in the login result, with its terms and its account.
 */
public class JsonUser {

    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "login")
    private String login;

    /**
     * The keys firstname and lastname are all lower case, unlike the camel-case userFirstName and
     * userLastName of JsonScheduledEvent, so the same person's name arrives under different keys
     * in the two payloads.
     */
    @Expose
    @SerializedName(value = "firstname")
    private String firstname;

    @Expose
    @SerializedName(value = "lastname")
    private String lastname;

    @Expose
    @SerializedName(value = "email")
    private String email;

    @Expose
    @SerializedName(value = "phone")
    private String phone;

    @Expose
    @SerializedName(value = "locale")
    private String locale;

    @Expose
    @SerializedName(value = "salutation")
    private String salutation;

    @Expose
    @SerializedName(value = "secretQuestion")
    private String secretQuestion;

    /**
     * The role arrives as free text, not as an id.
     */
    @Expose
    @SerializedName(value = "role")
    private String role;

    @Expose
    @SerializedName(value = "tc")
    private JsonTc tc;

    @Expose
    @SerializedName(value = "account")
    private JsonAccount account;

    public Long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocale() {
        return locale;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public String getRole() {
        return role;
    }

    public JsonTc getTc() {
        return tc;
    }

    public JsonAccount getAccount() {
        return account;
    }
}
