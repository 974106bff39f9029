/*
 * Part of the replacement API (see ApiServer): the prepaid, cashback, home-visit and blood-bank orders.
 * The first three post to trfordernew.php (TrfEndpoints); here are the blood components and the
 * blood-bank order, stored in bloodbank_orders with its total computed from the component's price.
 */
package stubs;

import org.json.JSONObject;

class TrfVariantEndpoints {

    static void register() {
        ApiServer.on("component.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Component list").put("componentlist", Db.rows("SELECT id AS componentid,"
                    + " name AS componentname, price FROM blood_components WHERE franchiseid = ? ORDER BY id",
                    user.getString("franchiseid")));
        });

        // The app sends no access token here: the posted staffid must be a staff of the franchise.
        ApiServer.on("bloodbankorder.php", form -> {
            if (Db.value("SELECT id FROM users WHERE id = ? AND franchiseid = ? AND role = 'S'",
                    form.num("staffid"), form.num("franchiseid")) == null) {
                return ApiServer.reply("100", "Invalid staff");
            }
            String price = Db.value("SELECT price FROM blood_components WHERE id = ? AND franchiseid = ?",
                    form.num("componentid"), form.num("franchiseid"));
            if (price == null) {
                return ApiServer.reply("100", "Select Component");
            }
            int unit = form.num("unit");
            int total = unit * Integer.parseInt(price);
            if (unit <= 0 || form.get("bloodgroup").startsWith("---") || form.get("rdvd").isEmpty()) {
                return ApiServer.reply("100", "Enter the blood group, RD/VD and the units.");
            }
            if (form.num("paid") > total) {
                return ApiServer.reply("100", "Your paid amount is greater than to total amount!");
            }
            Db.insert("INSERT INTO bloodbank_orders (staffid, franchiseid, ptname, mobile, age, gender, referredbydoctor,"
                    + " hospital, bloodgroup, rdvd, componentid, unit, remark, totalamount, paid, balance)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    form.num("staffid"), form.num("franchiseid"), form.get("ptname"), form.get("mobilenumber"),
                    form.get("age"), form.get("gender"), form.get("referredbydoctor"), form.get("hospital"),
                    form.get("bloodgroup"), form.get("rdvd"), form.num("componentid"), unit, form.get("remark"),
                    total, form.num("paid"), total - form.num("paid"));
            return ApiServer.reply("300", "Blood bank order submitted successfully");
        });
    }
}
