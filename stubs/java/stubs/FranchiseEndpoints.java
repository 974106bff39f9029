/*
 * Part of the replacement API (see ApiServer): the franchise screens. A center's balance toward
 * the franchise is what its head received from staff for it (staff_receipts) less what the
 * franchise received for it (franchise_receipts); a head's balance is the sum over the head's
 * centers. Ledgers and totals are computed from the stored rows in the asked date range.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the franchise-side endpoints with ApiServer.on. Each handler reads the posted form and
 * the logged-in user's franchiseid, and answers with ApiServer.reply: "300" with the data, or
 * "100" with a message when a check fails. Filters are built by appending SQL fragments from
 * and/range while their values are pushed onto an args list in the same order, which keeps
 * placeholders and arguments aligned. ledger walks time-ordered entries once, keeping a running
 * balance. staffEntries supplies those entries for the staff ledger and its daily summary, while
 * chledger feeds ledger the center head's receipts and payments instead.
 */
class FranchiseEndpoints {

    /** SQL: the balance toward the franchise of the center aliased c. */
    private static final String BALANCE = "((SELECT COALESCE(SUM(amount), 0) FROM staff_receipts WHERE centerid = c.id)"
            + " - (SELECT COALESCE(SUM(amount), 0) FROM franchise_receipts WHERE centerid = c.id))";

    /** SQL: the test names of the order aliased o. */
    private static final String TESTS = "(SELECT LISTAGG(t.name, ', ') WITHIN GROUP (ORDER BY ot.id)"
            + " FROM order_tests ot JOIN tests t ON t.id = ot.testid WHERE ot.orderid = o.id)";

    /** SQL: the LtoL of the order aliased o. */
    private static final String LTOL = "(SELECT COALESCE(SUM(ltol), 0) FROM order_tests WHERE orderid = o.id)";

    /** " AND column = ?" with its value added to args, or "" when the app chose "all" (""). */
    private static String and(List<Object> args, String column, String value) {
        if (value.isEmpty()) {
            return "";
        }
        args.add(value);
        return " AND " + column + " = ?";
    }

    /** " AND CAST(column AS DATE) BETWEEN ? AND ?" with the posted range added to args. */
    private static String range(List<Object> args, String column, Date from, Date to) {
        args.add(from);
        args.add(to);
        return " AND CAST(" + column + " AS DATE) BETWEEN ? AND ?";
    }

    /** A date of the database ("2024-05-01 ...") as the app shows it, "01-05-2024". */
    private static String shown(String date) {
        return date.substring(8, 10) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4);
    }

    /**
     * A ledger in a date range from its entries in time order (ts, particular, testname, received,
     * paid): the rows in the range with the closing balance after each, the balance before the
     * range (lastbalance), at its end (lastdatebalance) and after every entry (finalclosing).
     */
    private static JSONObject ledger(JSONArray entries, Date from, Date to) throws Exception {
        long balance = 0, last = 0, lastdate = 0;
        JSONArray rows = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String day = entry.getString("ts").substring(0, 10);
            balance += entry.getLong("received") - entry.getLong("paid");
            if (day.compareTo(from.toString()) < 0) {
                last = balance;
            }
            if (day.compareTo(to.toString()) <= 0) {
                lastdate = balance;
            }
            if (day.compareTo(from.toString()) >= 0 && day.compareTo(to.toString()) <= 0) {
                rows.put(new JSONObject().put("particular", entry.getString("particular"))
                        .put("testname", entry.getString("testname")).put("paymentdate", shown(day))
                        .put("received", entry.getString("received")).put("paid", entry.getString("paid"))
                        .put("closing", String.valueOf(balance)));
            }
        }
        return ApiServer.reply("300", "Ledger").put("lastbalance", String.valueOf(last))
                .put("lastdatebalance", String.valueOf(lastdate)).put("finalclosing", String.valueOf(balance))
                .put("ledger", rows);
    }

    /** A staff ledger's entries: payments taken from customers, and receipts paid to center heads. */
    private static JSONArray staffEntries(String franchiseid, String staffid, String centerid, String supervisorid) throws Exception {
        List<Object> args = new ArrayList<>();
        args.add(franchiseid);
        String sql = "SELECT p.paydate AS ts, o.ptname AS particular, " + TESTS + " AS testname, p.amount AS received, 0 AS paid"
                + " FROM payments p JOIN orders o ON o.id = p.orderid JOIN centers c ON c.id = p.centerid WHERE c.franchiseid = ?"
                + and(args, "p.staffid", staffid) + and(args, "p.centerid", centerid) + and(args, "c.supervisorid", supervisorid);
        args.add(franchiseid);
        sql += " UNION ALL SELECT r.recdate, 'Paid to ' || u.name, '', 0, r.amount"
                + " FROM staff_receipts r JOIN users u ON u.id = r.supervisorid JOIN centers c ON c.id = r.centerid WHERE c.franchiseid = ?"
                + and(args, "r.staffid", staffid) + and(args, "r.centerid", centerid) + and(args, "c.supervisorid", supervisorid)
                + " ORDER BY ts";
        return Db.rows(sql, args.toArray());
    }

    static void register() {
        ApiServer.on("spvlist.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Center heads").put("supervisor", Db.rows(
                    "SELECT u.id AS supervisorid, u.name AS supervisorname, u.address, u.mobile AS contact,"
                    + " (SELECT COALESCE(SUM(" + BALANCE + "), 0) FROM centers c WHERE c.supervisorid = u.id) AS balance"
                    + " FROM users u WHERE u.role = 'C' AND u.franchiseid = ? ORDER BY u.name", user.getString("franchiseid")));
        });

        ApiServer.on("chledger.php", form -> {
            JSONObject user = form.user();
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            String sql = " JOIN centers c ON c.id = r.centerid WHERE c.supervisorid = ? AND c.franchiseid = ?";
            JSONObject answer = ledger(Db.rows(
                    "SELECT r.recdate AS ts, 'Received from ' || u.name || ' (' || c.name || ')' AS particular, '' AS testname,"
                    + " r.amount AS received, 0 AS paid FROM staff_receipts r JOIN users u ON u.id = r.staffid" + sql
                    + " UNION ALL SELECT r.recdate, 'Paid to franchise (' || c.name || ')', '', 0, r.amount FROM franchise_receipts r" + sql
                    + " ORDER BY ts", form.get("supervisorid"), user.getString("franchiseid"), form.get("supervisorid"),
                    user.getString("franchiseid")), from, to);
            JSONArray rows = answer.getJSONArray("ledger");
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).remove("testname");
            }
            return ApiServer.reply("300", "Ledger").put("ledger", rows);
        });

        ApiServer.on("scenterlist.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Centers").put("centerlist", Db.rows(
                    "SELECT c.id AS centerid, c.name AS centername, c.address, c.contact AS contactnumber, c.email, " + BALANCE
                    + " AS balance FROM centers c WHERE c.supervisorid = ? AND c.franchiseid = ? ORDER BY c.name",
                    form.get("supervisorid"), user.getString("franchiseid")));
        });

        ApiServer.on("recfrmch.php", form -> {
            JSONObject user = form.user();
            String balance = Db.value("SELECT " + BALANCE + " FROM centers c WHERE c.id = ? AND c.supervisorid = ? AND c.franchiseid = ?",
                    form.get("centerid"), form.get("supervisorid"), user.getString("franchiseid"));
            if (balance == null) {
                return ApiServer.reply("100", "Unknown center");
            }
            if (form.num("amount") <= 0 || form.num("amount") > Integer.parseInt(balance)) {
                return ApiServer.reply("100", "Amount must be between 1 and the balance " + balance);
            }
            Db.insert("INSERT INTO franchise_receipts (franchiseid, supervisorid, centerid, amount, remark) VALUES (?, ?, ?, ?, ?)",
                    user.getString("franchiseid"), form.get("supervisorid"), form.get("centerid"), form.num("amount"), form.get("remark"));
            return ApiServer.reply("300", "Amount received");
        });

        ApiServer.on("franchiseratelist.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Rate list").put("ratelist", Db.rows(
                    "SELECT t.id AS testid, t.name AS testname, t.price AS mrp, r.customerprice, r.cplprice FROM rates r"
                    + " JOIN tests t ON t.id = r.testid JOIN centers c ON c.id = r.centerid WHERE r.centerid = ? AND c.franchiseid = ?"
                    + " ORDER BY t.name", form.get("centerid"), user.getString("franchiseid")));
        });

        ApiServer.on("centers.php", form -> {
            JSONObject user = form.user();
            return ApiServer.reply("300", "Centers").put("centerlist", Db.rows(
                    "SELECT id AS centerid, name AS centername FROM centers WHERE franchiseid = ? ORDER BY name",
                    user.getString("franchiseid")));
        });

        ApiServer.on("getspvcenterlist.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            return ApiServer.reply("300", "Centers").put("centerlist", Db.rows(
                    "SELECT id AS centerid, name AS centername FROM centers WHERE franchiseid = ?"
                    + and(args, "supervisorid", form.get("supervisorid")) + " ORDER BY name", args.toArray()));
        });

        ApiServer.on("getstafflist.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            return ApiServer.reply("300", "Staff").put("stafflist", Db.rows(
                    "SELECT DISTINCT u.id AS staffid, u.name AS staffname FROM users u JOIN staff_centers s ON s.staffid = u.id"
                    + " JOIN centers c ON c.id = s.centerid WHERE u.role = 'S' AND u.franchiseid = ?"
                    + and(args, "c.supervisorid", form.get("supervisorid")) + and(args, "c.id", form.get("centerid"))
                    + " ORDER BY staffname", args.toArray()));
        });

        ApiServer.on("frcntltol.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            String where = " FROM orders o JOIN centers c ON c.id = o.centerid WHERE o.franchiseid = ?"
                    + and(args, "o.centerid", form.get("centerid")) + range(args, "o.created", from, to);
            String sums = "COALESCE(SUM(o.totalamount), 0) AS totalamount, COALESCE(SUM(o.afterdiscount), 0) AS afterdiscount,"
                    + " COALESCE(SUM(o.paid), 0) AS paid, COALESCE(SUM(o.balance), 0) AS balance, COALESCE(SUM(" + LTOL + "), 0) AS ltol";
            JSONObject total = Db.row("SELECT " + sums + where, args.toArray());
            JSONArray rows = Db.rows("SELECT c.name AS centername, " + sums + where + " GROUP BY c.name ORDER BY c.name", args.toArray());
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("totalbusiness", rows.getJSONObject(i).remove("totalamount"));
            }
            return ApiServer.reply("300", "LtoL").put("totalamount", total.getString("totalamount"))
                    .put("afterdiscount", total.getString("afterdiscount")).put("paid", total.getString("paid"))
                    .put("balance", total.getString("balance")).put("totalltol", total.getString("ltol")).put("ltollist", rows);
        });

        ApiServer.on("frcntwisetest.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            JSONArray rows = Db.rows("SELECT t.name AS testname, COUNT(*) AS totaltest FROM order_tests ot"
                    + " JOIN orders o ON o.id = ot.orderid JOIN tests t ON t.id = ot.testid WHERE o.franchiseid = ?"
                    + and(args, "o.centerid", form.get("centerid")) + range(args, "o.created", from, to)
                    + " GROUP BY t.name ORDER BY t.name", args.toArray());
            int total = 0;
            for (int i = 0; i < rows.length(); i++) {
                total += rows.getJSONObject(i).getInt("totaltest");
            }
            return ApiServer.reply("300", "Tests").put("totaltest", String.valueOf(total)).put("testlist", rows);
        });

        ApiServer.on("frstaffledger.php", form -> {
            JSONObject user = form.user();
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            return ledger(staffEntries(user.getString("franchiseid"), form.get("staffid"), form.get("centerid"),
                    form.get("supervisorid")), from, to);
        });

        ApiServer.on("frstldsummary.php", form -> {
            JSONObject user = form.user();
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            JSONObject answer = ledger(staffEntries(user.getString("franchiseid"), "", "", ""), from, to);
            JSONArray days = new JSONArray();
            JSONArray rows = answer.getJSONArray("ledger");
            JSONObject day = null;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (day == null || !day.getString("paymentdate").equals(row.getString("paymentdate"))) {
                    day = new JSONObject().put("paymentdate", row.getString("paymentdate")).put("received", "0").put("paid", "0");
                    days.put(day);
                }
                day.put("received", String.valueOf(day.getLong("received") + row.getLong("received")))
                        .put("paid", String.valueOf(day.getLong("paid") + row.getLong("paid")))
                        .put("closing", row.getString("closing"));
            }
            return ApiServer.reply("300", "Ledger summary").put("ledger", days);
        });

        ApiServer.on("recbychlist.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            JSONArray rows = Db.rows("SELECT h.name AS supervisorname, c.name AS centername, s.name AS staffname, r.recdate,"
                    + " r.amount AS recamount FROM staff_receipts r JOIN users h ON h.id = r.supervisorid"
                    + " JOIN users s ON s.id = r.staffid JOIN centers c ON c.id = r.centerid WHERE c.franchiseid = ?"
                    + and(args, "r.supervisorid", form.get("supervisorid")) + and(args, "r.centerid", form.get("centerid"))
                    + and(args, "r.staffid", form.get("staffid")) + range(args, "r.recdate", from, to) + " ORDER BY r.recdate",
                    args.toArray());
            long total = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                total += row.getLong("recamount");
                row.put("recdate", shown(row.getString("recdate")));
            }
            return ApiServer.reply("300", "Receipts").put("total", String.valueOf(total)).put("reclist", rows);
        });

        ApiServer.on("recfrmchlist.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            JSONArray rows = Db.rows("SELECT h.name AS supervisorname, c.name AS centername, r.recdate, r.amount AS recamount"
                    + " FROM franchise_receipts r JOIN users h ON h.id = r.supervisorid JOIN centers c ON c.id = r.centerid"
                    + " WHERE r.franchiseid = ?" + range(args, "r.recdate", from, to) + " ORDER BY r.recdate", args.toArray());
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("recdate", shown(rows.getJSONObject(i).getString("recdate")));
            }
            return ApiServer.reply("300", "Receipts").put("reclist", rows);
        });

        ApiServer.on("frcustbal.php", form -> ApiServer.reply("300", "Customer balances").put("balancelist", Db.rows(
                "SELECT o.id AS orderid, s.name AS staffname, o.ptname AS customername, o.mobile AS mobilenumber, " + TESTS
                + " AS test, o.totalamount, o.afterdiscount, o.paid, o.balance FROM orders o JOIN users s ON s.id = o.staffid"
                + " WHERE o.franchiseid = ? AND o.balance > 0 ORDER BY o.created", form.user().getString("franchiseid"))));

        ApiServer.on("stcustbalance.php", form -> ApiServer.reply("300", "Customer balances").put("balancelist", Db.rows(
                "SELECT s.id AS staffid, s.name AS staffname, s.mobile AS staffmobile, COUNT(*) AS customers, SUM(o.balance) AS balance"
                + " FROM orders o JOIN users s ON s.id = o.staffid WHERE o.franchiseid = ? AND o.balance > 0"
                + " GROUP BY s.id, s.name, s.mobile ORDER BY s.name", form.user().getString("franchiseid"))));

        ApiServer.on("cntcustbalance.php", form -> ApiServer.reply("300", "Customer balances").put("balancelist", Db.rows(
                "SELECT c.id AS centerid, c.name AS centername, COUNT(*) AS customers, SUM(o.balance) AS balance"
                + " FROM orders o JOIN centers c ON c.id = o.centerid WHERE o.franchiseid = ? AND o.balance > 0"
                + " GROUP BY c.id, c.name ORDER BY c.name", form.user().getString("franchiseid"))));

        ApiServer.on("frtrf.php", form -> {
            List<Object> args = new ArrayList<>();
            args.add(form.user().getString("franchiseid"));
            Date from = form.date("frmdate"), to = form.date("todate");
            if (from == null || to == null) {
                return ApiServer.reply("100", "Select valid dates");
            }
            return ApiServer.reply("300", "TRF entries").put("trflist", Db.rows(
                    "SELECT o.id AS orderid, s.name AS staffname, o.ptname AS customername, o.mobile AS mobilenumber, " + TESTS
                    + " AS test, o.totalamount, o.afterdiscount, o.paid, o.balance, " + LTOL + " AS ltol"
                    + " FROM orders o JOIN users s ON s.id = o.staffid WHERE o.franchiseid = ?"
                    + range(args, "o.created", from, to) + " ORDER BY o.created", args.toArray()));
        });
    }
}
