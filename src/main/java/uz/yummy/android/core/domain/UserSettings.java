/*
 * Write-only holder: callers fill the four fields through the setters, and with no getters the
 * values leave the object only when it is serialized.
 */
package uz.yummy.android.core.domain;

/**
 * User's device settings, sent by gson.
 */
public class UserSettings {

    private String gcm_registration_id;
    private String agent;
    private String language;
    private Location location;

    public void setGcm_registration_id(String gcm_registration_id) {
        this.gcm_registration_id = gcm_registration_id;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
