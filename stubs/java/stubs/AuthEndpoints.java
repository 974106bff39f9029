/*
 * Part of the replacement API (see ApiServer): the app key, login and forgotten passwords.
 */
package stubs;

import org.json.JSONObject;

import java.util.UUID;

class AuthEndpoints {

    static void register() {
        ApiServer.on("authentication.php", form -> {
            if (Db.value("SELECT authcode FROM appkey WHERE authcode = ?", form.get("authcode")) == null) {
                return ApiServer.reply("100", "Invalid authentication key");
            }
            return ApiServer.reply("300", "Authentication successful");
        });

        ApiServer.on("login.php", form -> {
            JSONObject user = Db.row("SELECT id, franchiseid, role FROM users WHERE username = ? AND password = ?",
                    form.get("username"), form.get("password"));
            if (user == null) {
                return ApiServer.reply("100", "Invalid username or password");
            }
            String token = UUID.randomUUID().toString();
            Db.update("UPDATE users SET token = ? WHERE id = ?", token, user.getString("id"));
            return ApiServer.reply("300", "Login successful")
                    .put("userid", user.getString("id"))
                    .put("accesstoken", token)
                    .put("franchiseid", user.getString("franchiseid"))
                    .put("status", user.getString("role"));
        });

        ApiServer.on("forgotpassword.php", form -> {
            if (Db.value("SELECT id FROM users WHERE mobile = ? AND role = ?",
                    form.get("mobilenumber"), form.get("usertype")) == null) {
                return ApiServer.reply("100", "Mobile number is not registered");
            }
            return ApiServer.reply("300", "Your password has been sent to your mobile number");
        });
    }
}
