/*
 * Part of the replacement API (see ApiServer): the center head's screens. What a staff holds at a
 * center is what the staff took from customers (payments) less what the head took from the staff
 * (staff_receipts); ledgers and summaries are computed from those rows in the asked date range.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

class SupervisorEndpoints {

    static void register() {
        ApiServer.on("spcenter.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Center list").put("centerlist", Db.rows(
                    "SELECT id AS centerid, name AS centername FROM centers WHERE supervisorid = ? ORDER BY id",
                    user.getString("id")));
        });

        ApiServer.on("centerreceivenew.php", form -> {
            if (!ownsCenter(form)) {
                return ApiServer.reply("100", "Center not found");
            }
            JSONArray staff = Db.rows("SELECT u.id AS staffid, u.name AS staffname, u.franchiseid, u.mobile,"
                    + " (SELECT COALESCE(SUM(amount), 0) FROM payments p WHERE p.staffid = u.id AND p.centerid = sc.centerid) AS receive,"
                    + " (SELECT COALESCE(SUM(amount), 0) FROM staff_receipts r WHERE r.staffid = u.id AND r.centerid = sc.centerid) AS paid,"
                    + " (SELECT COALESCE(SUM(balance), 0) FROM orders o WHERE o.staffid = u.id AND o.centerid = sc.centerid) AS custbalance"
                    + " FROM staff_centers sc JOIN users u ON u.id = sc.staffid WHERE sc.centerid = ? ORDER BY u.id",
                    form.num("centerid"));
            for (int i = 0; i < staff.length(); i++) {
                JSONObject row = staff.getJSONObject(i);
                row.put("balance", String.valueOf(Long.parseLong(row.getString("receive")) - Long.parseLong(row.getString("paid"))));
            }
            return ApiServer.reply("300", "Staff list").put("stafflist", staff);
        });

        ApiServer.on("receive.php", form -> {
            if (!ownsCenter(form)) {
                return ApiServer.reply("100", "Center not found");
            }
            int amount = form.num("amount");
            if (amount <= 0) {
                return ApiServer.reply("100", "Enter amount");
            }
            if (amount > total(movements(form.num("centerid"), form.num("staffid")), null, true)) {
                return ApiServer.reply("100", "Amount is more than the staff's balance");
            }
            Db.insert("INSERT INTO staff_receipts (supervisorid, staffid, centerid, amount, remark) VALUES (?, ?, ?, ?, ?)",
                    form.user().getString("id"), form.num("staffid"), form.num("centerid"), amount, form.get("remark"));
            return ApiServer.reply("300", "Amount received successfully");
        });

        ApiServer.on("centersummary.php", form -> ledger(form, null, true));
        ApiServer.on("ledgersummary.php", form -> ledger(form, form.num("staffid"), true));
        ApiServer.on("centerstaffledger.php", form -> ledger(form, form.num("staffid"), false));

        ApiServer.on("customerbalance.php", form -> {
            if (!ownsCenter(form)) {
                return ApiServer.reply("100", "Center not found");
            }
            return ApiServer.reply("300", "Customer balance").put("customerlist", Db.rows(
                    "SELECT o.id, s.name AS collectby, o.ptname || CHAR(10) || COALESCE(o.mobile, '') AS cust_detail,"
                            + " o.totalamount AS total, o.afterdiscount AS afterdis, o.paid, o.balance"
                            + " FROM orders o JOIN users s ON s.id = o.staffid WHERE o.centerid = ? AND o.balance > 0 ORDER BY o.created, o.id",
                    form.num("centerid")));
        });

        ApiServer.on("myreceiving.php", form -> {
            if (!ownsCenter(form)) {
                return ApiServer.reply("100", "Center not found");
            }
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            List<Object> args = new ArrayList<>(List.of(form.num("centerid"), form.user().getString("id"), from, to));
            if (!form.get("staffid").isEmpty()) {
                args.add(form.num("staffid"));
            }
            JSONArray list = Db.rows("SELECT r.supervisorid, s.name AS staffname, s.mobile AS staffmobile, h.name AS supervisorname,"
                    + " h.mobile AS supervisorcontact, r.amount AS receiveningamount, FORMATDATETIME(r.recdate, 'dd-MM-yyyy') AS receivedate"
                    + " FROM staff_receipts r JOIN users s ON s.id = r.staffid JOIN users h ON h.id = r.supervisorid"
                    + " WHERE r.centerid = ? AND r.supervisorid = ? AND CAST(r.recdate AS DATE) BETWEEN ? AND ?"
                    + (args.size() > 4 ? " AND r.staffid = ?" : "") + " ORDER BY r.recdate, r.id", args.toArray());
            long total = 0;
            for (int i = 0; i < list.length(); i++) {
                total += Long.parseLong(list.getJSONObject(i).getString("receiveningamount"));
            }
            return ApiServer.reply("300", "My receiving").put("total", String.valueOf(total)).put("receivinglist", list);
        });

        ApiServer.on("ratelist.php", form -> {
            if (!ownsCenter(form)) {
                return ApiServer.reply("100", "Center not found");
            }
            return ApiServer.reply("300", "Rate list").put("ratelist", Db.rows(
                    "SELECT t.id AS testid, t.name AS testname, r.customerprice AS price, r.cplprice"
                            + " FROM rates r JOIN tests t ON t.id = r.testid WHERE r.centerid = ? ORDER BY t.name",
                    form.num("centerid")));
        });

        ApiServer.on("centerprofile.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Profile")
                    .put("gender", user.getString("gender"))
                    .put("supervisorname", user.getString("name"))
                    .put("mobilenumber", user.getString("mobile"))
                    .put("email", user.getString("email"))
                    .put("address", user.getString("address"))
                    .put("franchisename", Db.value("SELECT name FROM franchise WHERE id = ?", user.getString("franchiseid")));
        });

        ApiServer.on("upsppassword.php", form -> {
            JSONObject user = form.user();
            if (!user.getString("password").equals(form.get("oldpassword"))) {
                return ApiServer.reply("100", "Old password is wrong");
            }
            if (form.get("newpassword").isEmpty()) {
                return ApiServer.reply("100", "Enter new password");
            }
            Db.update("UPDATE users SET password = ? WHERE id = ?", form.get("newpassword"), user.getString("id"));
            return ApiServer.reply("300", "Password updated successfully");
        });
    }

    /** Whether the posted center is one of the token's center head's. */
    private static boolean ownsCenter(Form form) throws Exception {
        return Db.value("SELECT id FROM centers WHERE id = ? AND supervisorid = ?",
                form.num("centerid"), form.user().getString("id")) != null;
    }

    /**
     * The money moved by a center's staff (one staff when staffid is not null), oldest first:
     * onday (yyyy-MM-dd), paymentdate (dd-MM-yyyy), particular, testname, received (taken from a
     * customer) and paid (given to the center head).
     */
    private static JSONArray movements(int centerid, Integer staffid) throws Exception {
        String staff = staffid == null ? "" : " AND staffid = ?";
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            args.add(centerid);
            if (staffid != null) {
                args.add(staffid);
            }
        }
        return Db.rows("SELECT CAST(at AS DATE) AS onday, FORMATDATETIME(at, 'dd-MM-yyyy') AS paymentdate, particular, testname, received, paid FROM ("
                + " SELECT p.paydate AS at, 0 AS kind, p.id AS seq, o.ptname AS particular,"
                + " COALESCE((SELECT LISTAGG(t.name, ', ') WITHIN GROUP (ORDER BY ot.id) FROM order_tests ot JOIN tests t ON t.id = ot.testid"
                + " WHERE ot.orderid = o.id), '') AS testname, p.amount AS received, 0 AS paid"
                + " FROM payments p JOIN orders o ON o.id = p.orderid WHERE p.centerid = ?" + staff.replace("staffid", "p.staffid")
                + " UNION ALL SELECT r.recdate, 1, r.id, 'Paid to ' || u.name, '', 0, r.amount"
                + " FROM staff_receipts r JOIN users u ON u.id = r.supervisorid WHERE r.centerid = ?" + staff.replace("staffid", "r.staffid")
                + ") m ORDER BY at, kind, seq", args.toArray());
    }

    /** The balance after the movements of the days before the given day (through it when inclusive; all when null). */
    private static long total(JSONArray moves, Date day, boolean inclusive) throws Exception {
        long total = 0;
        for (int i = 0; i < moves.length(); i++) {
            JSONObject move = moves.getJSONObject(i);
            int order = day == null ? -1 : move.getString("onday").compareTo(day.toString());
            if (order < 0 || inclusive && order == 0) {
                total += Long.parseLong(move.getString("received")) - Long.parseLong(move.getString("paid"));
            }
        }
        return total;
    }

    /**
     * A ledger from frmdate to todate: the closing balance of the day before it (lastbalance), of
     * its last day (lastdatebalance) and with every row (finalclosing), and a row per movement, or per
     * day when daily, with the running closing balance.
     */
    private static JSONObject ledger(Form form, Integer staffid, boolean daily) throws Exception {
        if (!ownsCenter(form)) {
            return ApiServer.reply("100", "Center not found");
        }
        Date from = form.date("frmdate"), to = form.date("todate");
        if (from == null || to == null) {
            return ApiServer.reply("100", "Select valid dates");
        }
        JSONArray moves = movements(form.num("centerid"), staffid);
        long opening = total(moves, from, false), rangeclosing = total(moves, to, true), finalclosing = total(moves, null, true);
        long closing = opening;
        JSONArray ledger = new JSONArray();
        JSONObject row = null;
        for (int i = 0; i < moves.length(); i++) {
            JSONObject move = moves.getJSONObject(i);
            String day = (String) move.remove("onday");
            if (day.compareTo(from.toString()) < 0 || day.compareTo(to.toString()) > 0) {
                continue;
            }
            long received = Long.parseLong(move.getString("received")), paid = Long.parseLong(move.getString("paid"));
            closing += received - paid;
            if (!daily) {
                ledger.put(move.put("closing", String.valueOf(closing)));
            } else {
                if (row == null || !row.getString("paymentdate").equals(move.getString("paymentdate"))) {
                    row = new JSONObject().put("paymentdate", move.getString("paymentdate")).put("received", "0").put("paid", "0");
                    ledger.put(row);
                }
                row.put("received", String.valueOf(Long.parseLong(row.getString("received")) + received))
                        .put("paid", String.valueOf(Long.parseLong(row.getString("paid")) + paid))
                        .put("closing", String.valueOf(closing));
            }
        }
        return ApiServer.reply("300", "Ledger")
                .put("lastbalance", String.valueOf(opening))
                .put("lastdatebalance", String.valueOf(rangeclosing))
                .put("finalclosing", String.valueOf(finalclosing))
                .put("ledger", ledger);
    }
}
