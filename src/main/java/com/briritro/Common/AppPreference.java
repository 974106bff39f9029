/*
 * Wraps one private SharedPreferences file and exposes a string getter and setter per key for the
 * logged-in user's session values. The constructor opens the file and creates one editor that
 * every setter reuses. Each setter writes a single key and commits it before returning. Getters
 * fall back to an empty string when a key was never written, so a cleared value and a missing one
 * read the same.
 */
package com.briritro.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

//    #######---Single Login Time DATA--####
    public static final String KEY_STATUS = "status";
    /**
     * Key names inside the preference file; renaming one leaves values saved under the old name
     * unread.
     */
    public static final String KEY_USERID = "userid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TOKEN = "accesstoken";
    public static final String KEY_AUTH = "authentication";
    public static final String KEY_FRANCHISEID = "franchiseid";
    public static final String KEY_LOGIN_DATE = "logindate";
    public static final String KEY_TIMEIN_LOGIN_STATUS = "loginstatus";
    public static final String KEY_PROCESS_STATUS = "processstatus";
    public static final String KEY_PROCESS_DATE = "processdate";
//    #######---Single Login Time Data --####

    public SharedPreferences sharedPreferences;
    /**
     * One editor kept for the object's lifetime; since each setter commits immediately, no write
     * is left pending between calls.
     */
    public SharedPreferences.Editor prefsEditor;

    public AppPreference(Context context) {
        // MODE_PRIVATE limits the file to this app; every AppPreference, whatever Context built
        // it, opens the same named file, so separate instances see each other's committed writes.
        this.sharedPreferences = context.getSharedPreferences("Creativemindsoftware", context.MODE_PRIVATE);
        this.prefsEditor = sharedPreferences.edit();
    }

    public void setStatus(String status) {
        prefsEditor.putString(KEY_STATUS, status);
        // commit persists synchronously on the calling thread before the setter returns.
        prefsEditor.commit();
    }

    public String getStatus() {
        // The null check returns "" without reading; because the default is also "", a never-set
        // key and an empty stored value cannot be told apart.
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_STATUS, "");
        } else {
            return "";
        }
    }

    public void setUserid(String userid) {
        prefsEditor.putString(KEY_USERID, userid);
        prefsEditor.commit();
    }

    public String getUserid() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_USERID, "");
        } else {
            return "";
        }
    }

    public void setUsername(String username) {
        prefsEditor.putString(KEY_USERNAME, username);
        prefsEditor.commit();
    }

    public String getUsername() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_USERNAME, "");
        } else {
            return "";
        }
    }

    public void setPassword(String password) {
        prefsEditor.putString(KEY_PASSWORD, password);
        prefsEditor.commit();
    }

    public String getPassword() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_PASSWORD, "");
        } else {
            return "";
        }
    }

    public void setToken(String token) {
        prefsEditor.putString(KEY_TOKEN, token);
        prefsEditor.commit();
    }

    public String getToken() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_TOKEN, "");
        } else {
            return "";
        }
    }

    public void setAuthentication(String authkey) {
        prefsEditor.putString(KEY_AUTH, authkey);
        prefsEditor.commit();
    }

    public String getAuthentication() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_AUTH, "");
        } else {
            return "";
        }
    }

    public void setFranchiseid(String franchiseid) {
        prefsEditor.putString(KEY_FRANCHISEID, franchiseid);
        prefsEditor.commit();
    }

    public String getFranchiseid() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_FRANCHISEID, "");
        } else {
            return "";
        }
    }

    /**
     * Login date, authentication, time-in status and the two process values are not reset by
     * CommonActivity.CLEAR_SHAREDPREFERENCE, so they survive a cleared login.
     */
    public void setLoginDate(String login_date) {
        prefsEditor.putString(KEY_LOGIN_DATE, login_date);
        prefsEditor.commit();
    }

    public String getLoginDate() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_LOGIN_DATE, "");
        } else {
            return "";
        }
    }

    public void setTimeInLoginStatus(String login_status) {
        prefsEditor.putString(KEY_TIMEIN_LOGIN_STATUS, login_status);
        prefsEditor.commit();
    }

    public String getTimeInLoginStatus() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_TIMEIN_LOGIN_STATUS, "");
        } else {
            return "";
        }
    }

    public void setProcessStatus(String process_status) {
        prefsEditor.putString(KEY_PROCESS_STATUS, process_status);
        prefsEditor.commit();
    }

    public String getProcessStatus() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_PROCESS_STATUS, "");
        } else {
            return "";
        }
    }

    /**
     * As with every setter here, a null argument is passed straight to putString, which removes
     * the key; later reads then return the "" default.
     */
    public void setProcessDate(String process_date) {
        prefsEditor.putString(KEY_PROCESS_DATE, process_date);
        prefsEditor.commit();
    }

    public String getProcessDate() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_PROCESS_DATE, "");
        } else {
            return "";
        }
    }


}
