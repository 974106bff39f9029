/*
 * Part of the replacement API (see ApiServer): the posted form of one request.
 */
package stubs;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

class Form {

    /** Thrown when the access token is unknown: the server answers "500". */
    static class SessionOver extends Exception {
    }

    private final Map<String, String> params;

    Form(Map<String, String> params) {
        this.params = params;
    }

    /** The field's value, or "" when it was not posted. */
    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** The field as a whole number, 0 when empty or not a number. */
    int num(String name) {
        try {
            return (int) Math.round(Double.parseDouble(get(name)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field as a date written dd-MM-yyyy, or null. */
    Date date(String name) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            format.setLenient(false);
            return new Date(format.parse(get(name)).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The user whose access token was posted; a missing or unknown token ends the session. */
    JSONObject user() throws Exception {
        JSONObject user = get("accesstoken").isEmpty() ? null
                : Db.row("SELECT * FROM users WHERE token = ?", get("accesstoken"));
        if (user == null) {
            throw new SessionOver();
        }
        return user;
    }
}
