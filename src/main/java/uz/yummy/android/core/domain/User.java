/*
 * Plain bean of the signed-in user: id, names, e-mail, password, picture URL and session id. All
 * are nullable strings with unchecked setters. Because the class is Serializable, it goes whole
 * into Intent extras, so every field travels with it, including the password and the session id.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

/**
 * Signed-in user. Travels in Intents between the log-in and registration screens.
 */
public class User implements Serializable {

    private String id;
    private String firstName;
    private String lastName;
    private String displayName;
    private String email;
    private String password;
    private String profileImgUrl;
    /**
     * Holds the session token; RecoverPasswordActivity sets it to the token it used for
     * getProfile.
     */
    private String sessionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
