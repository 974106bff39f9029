/*
 * Part of the replacement API (see ApiServer): parameterised SQL on its in-memory H2 database.
 * Rows come back as JSON objects keyed by the column labels, every value a string ("" for null).
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

class Db {
    private static Connection connection;

    static void open(String url) throws SQLException {
        connection = DriverManager.getConnection(url);
    }

    static Connection connection() {
        return connection;
    }

    private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement st = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++) {
            st.setObject(i + 1, args[i]);
        }
        return st;
    }

    /** Every row of a query. */
    static JSONArray rows(String sql, Object... args) throws Exception {
        JSONArray rows = new JSONArray();
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    String value = rs.getString(c);
                    row.put(meta.getColumnLabel(c), value == null ? "" : value);
                }
                rows.put(row);
            }
        }
        return rows;
    }

    /** The first row of a query, or null. */
    static JSONObject row(String sql, Object... args) throws Exception {
        JSONArray rows = rows(sql, args);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** The first column of the first row, or null. */
    static String value(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Runs an UPDATE or DELETE: the number of rows changed. */
    static int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            return st.executeUpdate();
        }
    }

    /** Runs an INSERT: the generated key. */
    static long insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }
}
