/*
 * Pairs a user id with a profile object, both fixed at construction. The getter returns the stored
 * profile itself.
 */
package applog.api;

import org.json.JSONObject;

/**
 * A user's id and profile.
 */
public class UserInfo {
    private final String userId;
    private final JSONObject profile;

    public UserInfo(String userId, JSONObject profile) {
        this.userId = userId;
        this.profile = profile;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject getProfile() {
        return profile;
    }
}
