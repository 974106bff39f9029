/*
 * Part of the replacement API (see ApiServer): the staff ledger, my balance, patient reports and home visits.
 * The ledger is computed from the staff's orders and payments at a center and from what the center
 * head took from the staff (staff_receipts); patients are the stored orders, whose tests have their
 * stage times and report link in test_stages; home visits are in home_visits (sql/staffrecord.sql).
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Date;
import java.sql.SQLException;

class StaffRecordEndpoints {

    /** A day after every stored row: balances "before" it are the balances now. */
    private static final Date EVER = Date.valueOf("9999-12-31");

    /** A test's stage: 3 approved, 2 received in the lab, 1 sample collected, 0 none yet. */
    private static final String STAGE = "CASE WHEN s.approvetime IS NOT NULL THEN 3 WHEN s.receivetime IS NOT NULL THEN 2"
            + " WHEN s.sampletime IS NOT NULL THEN 1 ELSE 0 END";

    static void register() {
        // From frmdate to todate: the customers' balance and what the staff holds before frmdate,
        // through todate and now, and a row per order made or paid in the range with its payments in it.
        ApiServer.on("staffledgernew.php", form -> {
            JSONObject user = form.user();
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            int staff = user.getInt("id"), center = form.num("centerid");
            Date after = Date.valueOf(to.toLocalDate().plusDays(1));
            JSONArray ledger = Db.rows("SELECT o.id AS customerid, o.ptname AS customername, COALESCE((SELECT LISTAGG(t.name, ', ')"
                    + " WITHIN GROUP (ORDER BY ot.id) FROM order_tests ot JOIN tests t ON t.id = ot.testid WHERE ot.orderid = o.id), '')"
                    + " AS testname, FORMATDATETIME(o.created, 'dd-MM-yyyy') AS trfdate, o.totalamount, o.afterdiscount, o.afterdiscount"
                    + " - (SELECT COALESCE(SUM(p.amount), 0) FROM payments p WHERE p.orderid = o.id AND CAST(p.paydate AS DATE) < ?) AS balance"
                    + " FROM orders o WHERE o.staffid = ? AND o.centerid = ? AND CAST(o.created AS DATE) < ? AND (CAST(o.created AS DATE) >= ?"
                    + " OR EXISTS (SELECT 1 FROM payments p WHERE p.orderid = o.id AND CAST(p.paydate AS DATE) BETWEEN ? AND ?))"
                    + " ORDER BY o.created, o.id", after, staff, center, after, from, from, to);
            for (int i = 0; i < ledger.length(); i++) {
                JSONObject row = ledger.getJSONObject(i);
                row.put("subledger", Db.rows("SELECT p.staffid, u.name AS staffname, FORMATDATETIME(p.paydate, 'dd-MM-yyyy') AS paymentdate,"
                        + " p.amount AS payingamount FROM payments p JOIN users u ON u.id = p.staffid WHERE p.orderid = ?"
                        + " AND CAST(p.paydate AS DATE) BETWEEN ? AND ? ORDER BY p.paydate, p.id", row.getInt("customerid"), from, to));
            }
            return ApiServer.reply("300", "Ledger")
                    .put("customerclosing", owed(staff, center, from))
                    .put("asperdates", owed(staff, center, after))
                    .put("finalcustomer", owed(staff, center, EVER))
                    .put("lastbalance", held(staff, center, from))
                    .put("lastdatebalance", held(staff, center, after))
                    .put("finalclosing", held(staff, center, EVER))
                    .put("ledger", ledger);
        });

        // The payments this staff has taken, newest first.
        ApiServer.on("mybalance.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "My balance").put("paidlist", Db.rows("SELECT o.ptname AS \"name\","
                    + " FORMATDATETIME(p.paydate, 'dd-MM-yyyy') AS \"date\", p.amount AS \"paid\" FROM payments p"
                    + " JOIN orders o ON o.id = p.orderid WHERE p.staffid = ? ORDER BY p.paydate DESC, p.id DESC", user.getInt("id")));
        });

        // The staff's patients (orders) at the center, newest first, with how many of their tests are reported.
        ApiServer.on("ajax_patient_list_date_wise.php", form -> {
            JSONObject user = form.user();
            JSONArray patients = Db.rows("SELECT o.id AS \"Patient_Id\", FORMATDATETIME(o.created, 'dd-MM-yyyy HH:mm') AS \"Date_time\","
                    + " o.ptname AS \"Patient_name\", CONCAT_WS(', ', NULLIF(TRIM(COALESCE(o.age, '') || ' '"
                    + " || COALESCE(o.agetype, '')), ''), NULLIF(o.gender, '')) AS \"Age_detail\", o.mobile AS \"Mobile\", ? || 'receipt/' || o.id || '.png' AS \"Receipt\","
                    + " (SELECT COUNT(*) FROM order_tests ot WHERE ot.orderid = o.id) AS tests,"
                    + " (SELECT COUNT(*) FROM order_tests ot JOIN test_stages s ON s.ordertestid = ot.id WHERE ot.orderid = o.id"
                    + " AND s.approvetime IS NOT NULL) AS ready FROM orders o WHERE o.staffid = ? AND o.centerid = ?"
                    + " ORDER BY o.created DESC, o.id DESC", ApiServer.base, user.getInt("id"), form.num("centerid"));
            for (int i = 0; i < patients.length(); i++) {
                JSONObject patient = patients.getJSONObject(i);
                int tests = Integer.parseInt((String) patient.remove("tests")), ready = Integer.parseInt((String) patient.remove("ready"));
                patient.put("Report_status", ready == 0 ? "PENDING" : ready < tests ? "PARTLY READY" : "REPORT READY");
            }
            return ApiServer.reply("300", "Patient list").put("Patient List", patients);
        });

        // A patient's tests with their stage times; the report link once the test is approved.
        ApiServer.on("ajax_patient_test_list_date_wise.php", form -> {
            JSONObject user = form.user();
            if (Db.value("SELECT id FROM orders WHERE id = ? AND staffid = ? AND centerid = ?",
                    form.num("patientid"), user.getInt("id"), form.num("centerid")) == null) {
                return ApiServer.reply("100", "No such patient");
            }
            return ApiServer.reply("300", "Patient test list").put("Patient Test List", Db.rows("SELECT ot.id AS \"Test Id\","
                    + " t.name AS \"Test name\", " + STAGE + " AS \"Status\","
                    + " FORMATDATETIME(s.sampletime, 'dd-MM-yyyy HH:mm') AS \"Sample_collection_time\","
                    + " FORMATDATETIME(s.receivetime, 'dd-MM-yyyy HH:mm') AS \"Receiving_date_time\","
                    + " FORMATDATETIME(s.approvetime, 'dd-MM-yyyy HH:mm') AS \"Approval_date_time\", CASE " + STAGE
                    + " WHEN 3 THEN 'REPORT READY' WHEN 2 THEN 'IN PROCESS' WHEN 1 THEN 'SAMPLE COLLECTED' ELSE 'SAMPLE PENDING' END"
                    + " AS \"Test_status\", CASE WHEN s.approvetime IS NOT NULL AND s.reportlink IS NOT NULL THEN ? || s.reportlink"
                    + " END AS \"Report_link\" FROM order_tests ot JOIN tests t ON t.id = ot.testid"
                    + " LEFT JOIN test_stages s ON s.ordertestid = ot.id WHERE ot.orderid = ? ORDER BY ot.id",
                    ApiServer.base, form.num("patientid")));
        });

        // The app sends the staffid and token only here.
        ApiServer.on("ajax_home_visit_list_for_staff.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Home visits").put("Patient List", Db.rows("SELECT id AS \"Patient_Id\","
                    + " ptname AS \"Patient_name\", isapproved AS \"Is_approved\", mobile AS \"Mobile\", address AS \"Address\","
                    + " remark AS \"Remark\", FORMATDATETIME(visittime, 'dd-MM-yyyy HH:mm') AS \"Visit_date_time\","
                    + " iscancel AS \"Is_cancel\" FROM home_visits WHERE staffid = ? ORDER BY visittime, id", user.getInt("id")));
        });

        // action "approve" approves a pending visit; "cancel" cancels a visit not cancelled yet.
        ApiServer.on("ajax_approval_for_home_visit_by_staff.php", form -> {
            JSONObject user = form.user();
            JSONObject visit = Db.row("SELECT isapproved, iscancel FROM home_visits WHERE id = ? AND staffid = ?",
                    form.num("patientid"), user.getInt("id"));
            if (visit == null) {
                return ApiServer.reply("100", "No such home visit");
            }
            if (visit.getString("iscancel").equals("1")) {
                return ApiServer.reply("100", "This home visit is cancelled.");
            }
            if (form.get("action").equals("approve")) {
                if (visit.getString("isapproved").equals("1")) {
                    return ApiServer.reply("100", "This home visit is already approved.");
                }
                Db.update("UPDATE home_visits SET isapproved = '1' WHERE id = ?", form.num("patientid"));
                return ApiServer.reply("300", "Home visit approved");
            }
            if (form.get("action").equals("cancel")) {
                Db.update("UPDATE home_visits SET iscancel = '1' WHERE id = ?", form.num("patientid"));
                return ApiServer.reply("300", "Home visit cancelled");
            }
            return ApiServer.reply("100", "Choose approve or cancel");
        });
    }

    /** What the staff's customers at the center owed before the day: their orders less the payments on them. */
    private static String owed(int staff, int center, Date before) throws SQLException {
        return Db.value("SELECT (SELECT COALESCE(SUM(afterdiscount), 0) FROM orders WHERE staffid = ? AND centerid = ?"
                + " AND CAST(created AS DATE) < ?) - (SELECT COALESCE(SUM(p.amount), 0) FROM payments p JOIN orders o"
                + " ON o.id = p.orderid WHERE o.staffid = ? AND o.centerid = ? AND CAST(p.paydate AS DATE) < ?)",
                staff, center, before, staff, center, before);
    }

    /** What the staff held for the center before the day: the payments taken less what the center head took. */
    private static String held(int staff, int center, Date before) throws SQLException {
        return Db.value("SELECT (SELECT COALESCE(SUM(amount), 0) FROM payments WHERE staffid = ? AND centerid = ?"
                + " AND CAST(paydate AS DATE) < ?) - (SELECT COALESCE(SUM(amount), 0) FROM staff_receipts WHERE staffid = ?"
                + " AND centerid = ? AND CAST(recdate AS DATE) < ?)", staff, center, before, staff, center, before);
    }
}
