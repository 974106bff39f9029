/*
 * Part of the replacement API (see ApiServer): schemes and their members, member cards and families, prepaid members.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Registers the scheme and member endpoints with ApiServer.on: package listings with their tests,
 * package members, member-card lookup with its family members, relations, family additions and
 * prepaid members. Most handlers call form.user() first and scope their queries by that user's
 * franchiseid; scanmembercard instead checks the posted staffid and franchiseid against users.
 * prepaidmember checks every test and quantity before it inserts anything, then inserts the member
 * and its tests using the id Db.insert returns.
 */
class MemberEndpoints {

    static void register() {
        // The packages on offer today, each with its tests; the total is the sum of their MRPs.
        ApiServer.on("packagelist.php", form -> {
            JSONObject user = form.user();
            JSONArray packages = Db.rows("SELECT p.id, p.name AS packagename, p.offeramount, p.description,"
                    + " FORMATDATETIME(p.offerstart, 'dd-MM-yyyy') AS offerstart, FORMATDATETIME(p.offerend, 'dd-MM-yyyy') AS offerend,"
                    + " (SELECT COALESCE(SUM(t.price), 0) FROM package_tests pt JOIN tests t ON t.id = pt.testid"
                    + " WHERE pt.packageid = p.id) AS totalamount"
                    + " FROM packages p WHERE p.franchiseid = ? AND CURRENT_DATE BETWEEN p.offerstart AND p.offerend ORDER BY p.id",
                    user.getString("franchiseid"));
            for (int i = 0; i < packages.length(); i++) {
                JSONObject p = packages.getJSONObject(i);
                p.put("testlist", Db.rows("SELECT t.name AS testname, COALESCE(t.parameter, '') AS parameter, t.price"
                        + " FROM package_tests pt JOIN tests t ON t.id = pt.testid WHERE pt.packageid = ? ORDER BY t.id",
                        p.getString("id")));
            }
            return ApiServer.reply("300", "Package list").put("packagelist", packages);
        });

        ApiServer.on("packagemember.php", form -> {
            JSONObject user = form.user();
            if (Db.value("SELECT id FROM packages WHERE id = ? AND franchiseid = ?",
                    form.num("Package_id"), user.getString("franchiseid")) == null) {
                return ApiServer.reply("100", "Package not found");
            }
            if (form.get("name").isEmpty() || !form.get("mobile").matches("\\d{10}")) {
                return ApiServer.reply("100", "Enter the member's name and 10 digit mobile number");
            }
            Db.insert("INSERT INTO package_members (packageid, staffid, name, mobile, email, gender, dob, age, address, remark)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    form.num("Package_id"), user.getString("id"), form.get("name"), form.get("mobile"), form.get("email"),
                    form.get("gender"), form.get("dob"), form.get("age"), form.get("address"), form.get("remark"));
            return ApiServer.reply("300", "Member booked successfully");
        });

        // The package's members, newest first.
        ApiServer.on("packagememberlist.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Member list").put("memberlist", Db.rows(
                    "SELECT m.id AS \"Id\", m.name AS \"Name\", m.mobile AS \"Mobile\", COALESCE(m.email, '') AS \"Email\","
                            + " m.gender AS \"Gender\", m.dob AS \"DOB\", m.age AS \"Age\", m.address AS \"Address\","
                            + " COALESCE(m.remark, '') AS \"Remark\", FORMATDATETIME(m.created, 'dd-MM-yyyy') AS \"Created_date\","
                            + " FORMATDATETIME(m.created, 'hh:mm a') AS \"Created_time\""
                            + " FROM package_members m JOIN packages p ON p.id = m.packageid"
                            + " WHERE m.packageid = ? AND p.franchiseid = ? ORDER BY m.id DESC",
                    form.num("Package_id"), user.getString("franchiseid")));
        });

        // The app sends no access token here: the staff and franchise ids must match a staff.
        ApiServer.on("scanmembercard.php", form -> {
            if (Db.value("SELECT id FROM users WHERE id = ? AND franchiseid = ? AND role = 'S'",
                    form.num("staffid"), form.num("franchiseid")) == null) {
                return ApiServer.reply("100", "Invalid staff");
            }
            JSONObject card = Db.row("SELECT id, refno AS refer_no, name, mobile AS mobilenumber, age, dob, gender,"
                            + " COALESCE(email, '') AS email, address, bloodgroup AS bg, paid,"
                            + " FORMATDATETIME(issuedate, 'dd-MM-yyyy') AS issuedate, FORMATDATETIME(enddate, 'dd-MM-yyyy') AS enddate, photo"
                            + " FROM member_cards WHERE franchiseid = ? AND (mobile = ? OR refno = ?)",
                    form.num("franchiseid"), form.get("mobilenumber"), form.get("mobilenumber"));
            if (card == null) {
                return ApiServer.reply("100", "Member card not found");
            }
            JSONObject answer = ApiServer.reply("300", "Member card");
            for (Iterator<String> keys = card.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, card.getString(key));
            }
            answer.remove("id");
            answer.put("photo", card.getString("photo").isEmpty() ? "" : ApiServer.base + card.getString("photo"));
            return answer.put("memberlist", Db.rows("SELECT f.id AS memberid, f.name, COALESCE(f.mobile, '') AS mobilenumber,"
                    + " f.age, f.dob, f.gender, COALESCE(f.email, '') AS email, COALESCE(f.address, '') AS address,"
                    + " COALESCE(f.reminder, '') AS reminder, COALESCE(f.relationid, '') AS relationid,"
                    + " COALESCE(r.relation, '') AS relation, COALESCE(f.disease, '') AS disease"
                    + " FROM family_members f LEFT JOIN relations r ON r.id = f.relationid WHERE f.cardid = ? ORDER BY f.id",
                    card.getString("id")));
        });

        ApiServer.on("relationlist.php", form -> {
            form.user();
            return ApiServer.reply("300", "Relation list").put("relationlist",
                    Db.rows("SELECT id AS \"Id\", relation AS \"Relation\" FROM relations ORDER BY id"));
        });

        // Family members added under a card's reference number.
        ApiServer.on("member.php", form -> {
            JSONObject user = form.user();
            String cardid = Db.value("SELECT id FROM member_cards WHERE refno = ? AND franchiseid = ?",
                    form.get("refno"), user.getString("franchiseid"));
            if (cardid == null) {
                return ApiServer.reply("100", "Member card not found");
            }
            JSONArray members = new JSONArray(form.get("memberlist").isEmpty() ? "[]" : form.get("memberlist"));
            if (members.length() == 0) {
                return ApiServer.reply("100", "No Member List Found Please Add member.");
            }
            for (int i = 0; i < members.length(); i++) {
                JSONObject m = members.getJSONObject(i);
                String relationid = Db.value("SELECT id FROM relations WHERE CAST(id AS VARCHAR) = ?", m.optString("relationid"));
                Db.insert("INSERT INTO family_members (cardid, staffid, name, mobile, email, gender, dob, age, reminder,"
                                + " relationid, disease, address) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        cardid, user.getString("id"), m.optString("name"), m.optString("mobilenumber"), m.optString("email"),
                        m.optString("gender"), m.optString("dob"), m.optString("age"), m.optString("reminder"), relationid,
                        m.optString("disease"), m.optString("address"));
            }
            return ApiServer.reply("300", members.length() + " member(s) added");
        });

        ApiServer.on("prepaidtestlist.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Test list").put("testlist", Db.rows("SELECT t.id, t.name AS testname, t.price"
                    + " FROM prepaid_tests p JOIN tests t ON t.id = p.testid WHERE p.franchiseid = ? ORDER BY t.id",
                    user.getString("franchiseid")));
        });

        // A prepaid member with the tests bought; the total is computed from quantities and offer rates.
        ApiServer.on("prepaidmember.php", form -> {
            JSONObject user = form.user();
            JSONArray tests = new JSONArray(form.get("testlist").isEmpty() ? "[]" : form.get("testlist"));
            if (form.get("name").isEmpty() || !form.get("mobilenumber").matches("\\d{10}") || tests.length() == 0) {
                return ApiServer.reply("100", "Enter name, 10 digit mobile number and tests");
            }
            int total = 0;
            for (int i = 0; i < tests.length(); i++) {
                JSONObject t = tests.getJSONObject(i);
                if (Db.value("SELECT testid FROM prepaid_tests WHERE franchiseid = ? AND testid = ?",
                        user.getString("franchiseid"), t.optInt("testid")) == null) {
                    return ApiServer.reply("100", "Test is not sold prepaid");
                }
                if (Math.round(t.optDouble("qty", 0)) < 1) {
                    return ApiServer.reply("100", "Enter quantity");
                }
                total += Math.round(t.optDouble("qty", 0)) * Math.round(t.optDouble("offerrate", 0));
            }
            long memberid = Db.insert("INSERT INTO prepaid_members (staffid, franchiseid, name, mobile, totalamount)"
                            + " VALUES (?, ?, ?, ?, ?)",
                    user.getString("id"), user.getString("franchiseid"), form.get("name"), form.get("mobilenumber"), total);
            for (int i = 0; i < tests.length(); i++) {
                JSONObject t = tests.getJSONObject(i);
                Db.insert("INSERT INTO prepaid_member_tests (memberid, testid, qty, offerrate) VALUES (?, ?, ?, ?)",
                        memberid, t.optInt("testid"), Math.round(t.optDouble("qty", 0)), Math.round(t.optDouble("offerrate", 0)));
            }
            return ApiServer.reply("300", "Prepaid member added, total " + total);
        });
    }
}
