/*
 * Part of the replacement API (see ApiServer): collection centers, the TRF order, balances, My TRF, updating a TRF and adding a test.
 * Orders are stored as posted in orders, order_tests and order_barcodes; money taken goes into payments.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

class TrfEndpoints {

    /** An order's columns as the balance and My TRF lists answer them. */
    private static final String ORDER_ROW = "SELECT o.id AS \"customerid\", o.refno AS \"referencenumber\","
            + " o.ptname AS \"customername\", o.mobile AS \"mobilenumber\","
            + " FORMATDATETIME(o.created, 'dd-MM-yyyy HH:mm') AS \"datetime\","
            + " (SELECT LISTAGG(t.name, ', ') WITHIN GROUP (ORDER BY ot.id) FROM order_tests ot"
            + " JOIN tests t ON t.id = ot.testid WHERE ot.orderid = o.id) AS \"test\", o.remark,"
            + " o.totalamount, o.customerdiscount, o.afterdiscount, o.paid, o.balance";

    static void register() {
        ApiServer.on("centerlist.php", form -> {
            JSONObject user = form.user();
            JSONArray centers = Db.rows("SELECT c.id AS centerid, c.name AS centername, c.address, c.contact, c.photo,"
                    + " c.fixdiscount, c.flexidiscount FROM centers c JOIN staff_centers s ON s.centerid = c.id"
                    + " WHERE s.staffid = ? ORDER BY c.id", user.getString("id"));
            for (int i = 0; i < centers.length(); i++) {
                JSONObject center = centers.getJSONObject(i);
                if (!center.getString("photo").isEmpty()) {
                    center.put("photo", ApiServer.base + center.getString("photo"));
                }
            }
            return ApiServer.reply("300", "Center list").put("centerlist", centers);
        });

        ApiServer.on("testlistnew.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Price list")
                    .put("pricelist", Db.rows("SELECT t.id AS testid, t.name AS testname, t.price AS testamount,"
                            + " t.containerid, r.id AS rateid, r.customerprice, r.ltol, r.cpt FROM rates r"
                            + " JOIN tests t ON t.id = r.testid WHERE r.centerid = ? ORDER BY t.name", form.num("centerid")))
                    .put("doctorlist", Db.rows("SELECT id AS doctorid, name AS doctorname FROM doctors"
                            + " WHERE franchiseid = ? ORDER BY id", user.getString("franchiseid")))
                    .put("containerlist", Db.rows("SELECT id AS containerid, name AS containername, bgcolor, textcolor"
                            + " FROM containers ORDER BY id"));
        });

        ApiServer.on("getbarcode.php", form -> {
            form.user();
            return ApiServer.reply("300", "Barcode").put("barcode", "BR" + Db.value("SELECT NEXT VALUE FOR trf_barcode"));
        });

        // The app sends no access token here: the posted staffid must be a staff of the franchise.
        ApiServer.on("mobilenumber.php", form -> {
            if (!isStaff(form)) {
                return ApiServer.reply("100", "Invalid staff");
            }
            return ApiServer.reply("300", "Patient list").put("customerlist", Db.rows("SELECT DISTINCT ptname, mobile AS"
                    + " mobilenumber, age, address AS hospitalname, CASE gender WHEN 'M' THEN 'MALE' WHEN 'F' THEN 'FEMALE'"
                    + " ELSE gender END AS gender, referredbydoctor FROM orders WHERE mobile = ? AND franchiseid = ?",
                    form.get("mobilenumber"), form.num("franchiseid")));
        });

        ApiServer.on("trfordernew.php", form -> {
            if (!isStaff(form)) {
                return ApiServer.reply("100", "Invalid staff");
            }
            JSONArray tests = new JSONArray(form.get("testlist").isEmpty() ? "[]" : form.get("testlist"));
            JSONArray barcodes = new JSONArray(form.get("barcodelist").isEmpty() ? "[]" : form.get("barcodelist"));
            if (tests.length() == 0) {
                return ApiServer.reply("100", "Please add a test.");
            }
            // The prepaid and cashback screens: an outsourced order needs its report date, an urgent one its time.
            if (form.get("outsource").equals("YES") && form.date("outsourcedate") == null) {
                return ApiServer.reply("100", "Enter Report Date");
            }
            if (form.get("urgent").equals("YES") && form.get("urgenttime").isEmpty()) {
                return ApiServer.reply("100", "Enter Report Time");
            }
            for (int i = 0; i < barcodes.length(); i++) {
                String code = barcodes.getJSONObject(i).getString("tubebarcode");
                if (Db.value("SELECT id FROM order_barcodes WHERE tubebarcode = ?", code) != null) {
                    return ApiServer.reply("100", "Barcode " + code + " is already used.");
                }
            }
            long id = Db.insert("INSERT INTO orders (kind, staffid, centerid, franchiseid, initials, ptname, agetype, age,"
                    + " gender, mobile, email, address, referralcode, referredbyid, referredbydoctor, remark, totalamount,"
                    + " customerdiscount, afterdiscount, paid, balance, urgent, urgenttime, outsource, outsourcedate, lat, lng)"
                    + " VALUES ('TRF', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    form.num("staffid"), form.num("centerid"), form.num("franchiseid"), form.get("initials"),
                    form.get("ptname"), form.get("agetype"), form.get("age"), form.get("gender"), form.get("mobilenumber"),
                    form.get("emailid"), form.get("address"), form.get("referralcode"), form.num("referredbyid"),
                    form.get("referredbydoctor"), form.get("remark"), form.num("totalamount"), form.num("customerdiscount"),
                    form.num("afterdiscount"), form.num("paid"), form.num("balance"), form.get("urgent"),
                    form.get("urgenttime"), form.get("outsource"), form.get("outsourcedate"), form.get("lat"), form.get("lng"));
            Db.update("UPDATE orders SET refno = ? WHERE id = ?", "TRF" + id, id);
            for (int i = 0; i < tests.length(); i++) {
                addTest(id, tests.getJSONObject(i));
            }
            for (int i = 0; i < barcodes.length(); i++) {
                JSONObject tube = barcodes.getJSONObject(i);
                Db.insert("INSERT INTO order_barcodes (orderid, tubeid, tubebarcode) VALUES (?, ?, ?)",
                        id, tube.getInt("tubeid"), tube.getString("tubebarcode"));
            }
            if (form.num("paid") > 0) {
                Db.insert("INSERT INTO payments (orderid, staffid, centerid, amount, remark) VALUES (?, ?, ?, ?, ?)",
                        id, form.num("staffid"), form.num("centerid"), form.num("paid"), "Paid with the TRF");
            }
            return ApiServer.reply("300", "TRF submitted successfully");
        });

        // The center's orders with money due, of any staff.
        ApiServer.on("balance.php", form -> {
            form.user();
            return ApiServer.reply("300", "Balance list").put("balancelist", Db.rows(ORDER_ROW + " FROM orders o"
                    + " WHERE o.centerid = ? AND o.balance > 0 ORDER BY o.id DESC", form.num("centerid")));
        });

        ApiServer.on("balancepaid.php", form -> {
            JSONObject user = form.user();
            JSONObject order = Db.row("SELECT balance, centerid FROM orders WHERE id = ?", form.num("balanceid"));
            int amount = form.num("paidamount");
            if (order == null) {
                return ApiServer.reply("100", "No such TRF");
            }
            if (amount <= 0 || amount > order.getInt("balance")) {
                return ApiServer.reply("100", "Paying amount is greater than balance amount.");
            }
            Db.update("UPDATE orders SET paid = paid + ?, balance = balance - ? WHERE id = ?", amount, amount, form.num("balanceid"));
            Db.insert("INSERT INTO payments (orderid, staffid, centerid, amount, remark) VALUES (?, ?, ?, ?, ?)",
                    form.num("balanceid"), user.getInt("id"), order.getInt("centerid"), amount, form.get("remark"));
            return ApiServer.reply("300", "Payment saved");
        });

        // The logged-in staff's orders at the center.
        ApiServer.on("mytrf.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "TRF list").put("trflist", Db.rows(ORDER_ROW
                    + ", CASE WHEN o.balance = 0 THEN 'PAID' ELSE 'DUE' END AS status, o.referredbyid FROM orders o"
                    + " WHERE o.centerid = ? AND o.staffid = ? ORDER BY o.id DESC", form.num("centerid"), user.getInt("id")));
        });

        ApiServer.on("deletetestlist.php", form -> {
            form.user();
            JSONObject order = Db.row("SELECT mobile AS mobilenumber, initials, ptname AS customername, age, agetype, email,"
                    + " LEFT(gender, 1) AS gender, referredbydoctor AS refdocname, address AS hospital, referredbyid"
                    + " FROM orders WHERE id = ?", form.num("customerid"));
            if (order == null) {
                return ApiServer.reply("100", "No such TRF");
            }
            return order.put("code", "300").put("msg", "TRF detail").put("testlist", Db.rows("SELECT t.id AS testid, t.name AS testname, t.departmentid,"
                    + " ot.containerid FROM order_tests ot JOIN tests t ON t.id = ot.testid WHERE ot.orderid = ?"
                    + " ORDER BY ot.id", form.num("customerid")));
        });

        // Deleting a test takes its price off the order's total and balance.
        ApiServer.on("deletetest.php", form -> {
            form.user();
            int order = form.num("customerid");
            JSONObject test = Db.row("SELECT id, customerprice FROM order_tests WHERE orderid = ? AND testid = ?",
                    order, form.num("testid"));
            if (test == null) {
                return ApiServer.reply("100", "This test is not in the TRF.");
            }
            if (Integer.parseInt(Db.value("SELECT COUNT(*) FROM order_tests WHERE orderid = ?", order)) == 1) {
                return ApiServer.reply("100", "A TRF must keep at least one test.");
            }
            int price = test.getInt("customerprice");
            if (Integer.parseInt(Db.value("SELECT balance FROM orders WHERE id = ?", order)) < price) {
                return ApiServer.reply("100", "This test is already paid for.");
            }
            Db.update("DELETE FROM order_tests WHERE id = ?", test.getInt("id"));
            Db.update("UPDATE orders SET totalamount = totalamount - ?, afterdiscount = afterdiscount - ?,"
                    + " balance = balance - ? WHERE id = ?", price, price, price, order);
            return ApiServer.reply("300", "Test deleted successfully");
        });

        ApiServer.on("updatetrf.php", form -> {
            form.user();
            int changed = Db.update("UPDATE orders SET ptname = ?, mobile = ?, initials = ?, age = ?, agetype = ?,"
                    + " referredbydoctor = ?, address = ?, email = ?, gender = ? WHERE id = ?",
                    form.get("customername"), form.get("mobilenumber"), form.get("initials"), form.get("age"),
                    form.get("agetype"), form.get("refdocname"), form.get("hospital"), form.get("email"),
                    form.get("gender"), form.num("customerid"));
            return changed == 0 ? ApiServer.reply("100", "No such TRF") : ApiServer.reply("300", "TRF updated successfully");
        });

        // The center's rates of the tests the order (customerid) does not hold yet.
        ApiServer.on("addtestratelist.php", form -> {
            form.user();
            return ApiServer.reply("300", "Price list").put("pricelist", Db.rows("SELECT t.id AS testid,"
                    + " t.name AS testname, t.price AS testamount, r.id AS rateid, r.customerprice, r.ltol, r.cpt"
                    + " FROM rates r JOIN tests t ON t.id = r.testid WHERE r.centerid = ? AND t.id NOT IN"
                    + " (SELECT testid FROM order_tests WHERE orderid = ?) ORDER BY t.name",
                    form.num("centerid"), form.num("customerid")));
        });

        // Adding a test puts its price on the order's total and balance.
        ApiServer.on("addnewtest.php", form -> {
            form.user();
            int order = form.num("customerid");
            JSONArray tests = new JSONArray(form.get("testlist").isEmpty() ? "[]" : form.get("testlist"));
            if (Db.value("SELECT id FROM orders WHERE id = ?", order) == null || tests.length() != 1) {
                return ApiServer.reply("100", "Add one test to a TRF.");
            }
            JSONObject test = tests.getJSONObject(0);
            if (Db.value("SELECT id FROM order_tests WHERE orderid = ? AND testid = ?", order, test.getInt("testid")) != null) {
                return ApiServer.reply("100", "This test is already added.");
            }
            if (test.optString("containerid").isEmpty()) {
                test.put("containerid", Db.value("SELECT containerid FROM tests WHERE id = ?", test.getInt("testid")));
            }
            addTest(order, test);
            int price = test.getInt("customerprice");
            Db.update("UPDATE orders SET totalamount = totalamount + ?, afterdiscount = afterdiscount + ?,"
                    + " balance = balance + ? WHERE id = ?", price, price, price, order);
            return ApiServer.reply("300", "Test added successfully");
        });
    }

    /** Whether the posted staffid is a staff of the posted franchise. */
    private static boolean isStaff(Form form) throws Exception {
        return Db.value("SELECT id FROM users WHERE id = ? AND franchiseid = ? AND role = 'S'",
                form.num("staffid"), form.num("franchiseid")) != null;
    }

    /** Stores one test of an order as the app posts it. */
    private static void addTest(long order, JSONObject test) throws Exception {
        Db.insert("INSERT INTO order_tests (orderid, testid, testamount, customerprice, rateid, ltol, cpt, containerid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", order, test.getInt("testid"), test.getInt("testamount"),
                test.getInt("customerprice"), test.optInt("rateid"), test.optInt("ltol"), test.optInt("cpt"),
                test.optString("containerid"));
    }
}
