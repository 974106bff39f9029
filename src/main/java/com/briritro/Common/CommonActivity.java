/*
 * Collects process-wide static helpers: server endpoint URLs, a few mutable shared strings, date
 * formatting, connectivity and device lookups, and ready-made alert dialogs. Nearly every endpoint
 * field is the base from httpapi joined to a script name, computed once when the class is first
 * loaded. The dialog helpers and isNetworkAvailable need a Context from the caller.
 * CLEAR_SHAREDPREFERENCE resets part of what AppPreference stores. The mutable static strings live
 * only in memory for the life of the process.
 */
package com.briritro.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommonActivity {

    /**
     * Called once per endpoint field during class initialization, so changing the property after
     * this class loads leaves those fields unchanged; the default base ends in a slash so script
     * names can be appended directly.
     */
    public static String httpapi() {
        // The system property "api.url", when set, points the app at another server.
        return System.getProperty("api.url", "https://api-host.example/api/");
    }
    
    /**
     * This is plain string concatenation: the base is followed directly by login.php, so a
     * property value without a trailing slash would merge its last path segment with the script
     * name.
     */
    public static String loginapi = httpapi() + "login.php";
    public static String authapi = httpapi() + "authenticate.php";
    public static String forgotpassapi = httpapi() + "forgotpassword.php";
    public static String authenticationapi = httpapi() + "authentication.php";
    public static String centerlistapi = httpapi() + "centerlist.php";
    public static String testlistapi = httpapi() + "testlistnew.php";
    public static String trforderapi = httpapi() + "trfordernew.php";
    public static String addnewtestapi = httpapi() + "addnewtest.php";
    public static String deletetestlistapi = httpapi() + "deletetestlist.php";
    public static String deletetestapi = httpapi() + "deletetest.php";
    public static String updatetrfapi = httpapi() + "updatetrf.php";
    public static String mobileapi = httpapi() + "mobilenumber.php";
    public static String staffdetail = httpapi() + "staffdetail.php";
    public static String balance_api = httpapi() + "balance.php";
    public static String mytrf_api = httpapi() + "mytrf.php";
    public static String addtestratelistapi = httpapi() + "addtestratelist.php";
    public static String balancepaid_api = httpapi() + "balancepaid.php";
    public static String switch_api = httpapi() + "switch.php";
    public static String post_updatepass_api = httpapi() + "updatepassword.php";
    public static String staffledger_api = httpapi() + "staffledger.php";
    public static String staffledgernew_api = httpapi() + "staffledgernew.php";
    public static String profile_center_api = httpapi() + "centerprofile.php";
    public static String center_receive_api = httpapi() + "centerreceivenew.php";
    public static String receive_api = httpapi() + "receive.php";
    public static String center_staff_ledger_api = httpapi() + "centerstaffledger.php";
    public static String center_staff_ledger_summery_api = httpapi() + "ledgersummary.php";
    public static String center_summery_api = httpapi() + "centersummary.php";
    public static String cust_balance_api = httpapi() + "customerbalance.php";
    public static String packagelist_api = httpapi() + "packagelist.php";
    public static String my_balance_api = httpapi() + "mybalance.php";
    public static String creattour_api = httpapi() + "createtourplan.php";
    public static String tourplan_api = httpapi() + "tourplanlist.php";
    public static String create_reminder_api = httpapi() + "createreminder.php";
    public static String tourplanreply_api = httpapi() + "tourplanlist_reporting.php";
    public static String upsppassword_api = httpapi() + "upsppassword.php";
    public static String myreceiving_api = httpapi() + "myreceiving.php";
    public static String centerwisecollection_api = httpapi() + "centerwisecollection.php";
    public static String packagebook_api = httpapi() + "packagemember.php";
    public static String packagememberlist_api = httpapi() + "packagememberlist.php";
    public static String bloodcomponent_api = httpapi() + "component.php";
    public static String bloodbankorder_api = httpapi() + "bloodbankorder.php";
    public static String addmember_api = httpapi() + "member.php";
    public static String relation_api = httpapi() + "relationlist.php";
    public static String member_mobileapi = httpapi() + "member_mobilenumber.php";
    public static String scanmembercard_api = httpapi() + "scanmembercard.php";
    public static String patientdetail_api = httpapi() + "patientdetail.php";
    public static String pptestlist_api = httpapi() + "prepaidtestlist.php";
    public static String ppmemberpost_api = httpapi() + "prepaidmember.php";
    public static String getbarcode_api = httpapi() + "getbarcode.php";
    public static String centerlistof_supervisor_api = httpapi() + "scenterlist.php";
    public static String spcenter_api = httpapi() + "spcenter.php";
    public static String ratelistapi = httpapi() + "ratelist.php";
    public static String franchise_spvlist_api = httpapi() + "spvlist.php";
    public static String receive_frmch_api = httpapi() + "recfrmch.php";
    public static String recfrmchlist_api = httpapi() + "recfrmchlist.php";
    public static String recbychlist_api = httpapi() + "recbychlist.php";
    public static String chledger_api = httpapi() + "chledger.php";
    public static String spvcenterlist_api = httpapi() + "getspvcenterlist.php";
    public static String franchiseratelist_api = httpapi() + "franchiseratelist.php";

    /**
     * Same base-plus-script pattern; like the fields above, these are non-final statics, so
     * assigning one anywhere changes it for every later reader in the process.
     */
    public static String stafflist_api = httpapi() + "getstafflist.php";
    public static String frstaffledger_api = httpapi() + "frstaffledger.php";
    public static String frstldsummary_api = httpapi() + "frstldsummary.php";
    public static String frcenters_api = httpapi() + "centers.php";
    public static String frcustbal_api = httpapi() + "frcustbal.php";
    public static String frstafflist_api = httpapi() + "stafflist.php";
    public static String frstcustbal_api = httpapi() + "stcustbalance.php";
    public static String frcntcustbal_api = httpapi() + "cntcustbalance.php";
    public static String frtrf_api = httpapi() + "frtrf.php";
    public static String frcntltol_api = httpapi() + "frcntltol.php";
    public static String frcntwisetest_api = httpapi() + "frcntwisetest.php";
    public static String profile_franchise_api = httpapi() + "franchiseprofile.php";
    /**
     * The only endpoint not built from httpapi, so the api.url property does not redirect it.
     */
    public static String attendance_api = "https://attendance.example/tab/api/save_attendance.php";

    public static String report_pataint_list_api = httpapi() + "ajax_patient_list_date_wise.php";
    public static String report_pataint_test_list_api = httpapi() + "ajax_patient_test_list_date_wise.php";
    public static String home_visit_list_api = httpapi() + "ajax_home_visit_list_for_staff.php";
    public static String home_visit_approve_api = httpapi() + "ajax_approval_for_home_visit_by_staff.php";
    public static String bus_visit_api = httpapi() + "ajax_dispatched_sample_list.php";
    /**
     * HospitalUserAdapter posts hospital approvals here with staffid, accesstoken, id and a "for"
     * value of hospital.
     */
    public static String bus_visit_approve_api = httpapi() + "ajax_approval_for_dispatched_sample_collection.php";

    //for refresh
    public static String refreshid = "0";
    /**
     * Starts at "0" on every process launch because it is not persisted; any class can read or
     * overwrite it.
     */
    public static String franchise_refreshid = "0";

    /**
     * Both start as "0", not null, so reading them before any assignment gives "0".
     */
    public static String mytrf_fromdate = "0";
    public static String mytrf_todate = "0";

    public static String getDateTime() {
        // Month comes before day here, unlike getDateTimeFormat and getDate, which put the day
        // first; all three use the device's default time zone.
        return new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date());
    }

    /**
     * Takes a dd-MM-yyyy string and returns the previous day in the same format. It converts to
     * yyyyMMdd, parses again, and subtracts one day through Calendar so month and year boundaries
     * roll over, then formats back. Example: day 01 of month 03 gives the last day of month 02, 28
     * or 29 depending on the year; day 01 of month 01 moves to day 31 of month 12 of the previous
     * year. On a ParseException the input string comes back unchanged.
     */
    public static String getPreviousDate(String dates) {

        String olddate = dates;

        // SimpleDateFormat is lenient by default, so out-of-range parts such as day 32 roll into
        // the next month instead of raising ParseException.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date inputDate = inputFormat.parse(dates);
            SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd");
            String str_date = compactFormat.format(inputDate);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = dateFormat.parse(str_date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            olddate = dateFormat.format(calendar.getTime());
            Date previousDate = dateFormat.parse(olddate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            olddate = outputFormat.format(previousDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return olddate;
    }

    public static void CLEAR_SHAREDPREFERENCE(Context context) {
        // Writes "" to six keys with one synchronous commit per setter; other keys in the file
        // keep their values.
        AppPreference appPreference = new AppPreference(context);
        appPreference.setUserid("");
        appPreference.setFranchiseid("");
        appPreference.setStatus("");
        appPreference.setToken("");
        appPreference.setUsername("");
        appPreference.setPassword("");
    }

    public static String getDateTimeFormat() {
        // Day first with a 24-hour clock; getDate uses the same order without the time part.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
    }

    public static String getDate() {
        Calendar cal = Calendar.getInstance();

        return new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected; the server itself
        // is not contacted.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static String getDeviceId(Context context) {
        // Reads the ANDROID_ID value from secure settings; nothing is cached, so each call queries
        // the content resolver.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * This dialog and the three below it share one shape and differ only in title and message: a
     * single Dismiss button. Each needs a Context able to show a window, such as an Activity, and
     * the builder's default cancelable setting lets the back key dismiss it too.
     */
    public static void NoInternetDialog(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // Set the Alert Dialog Message
        builder.setTitle("No Internet!")
                .setMessage("Check your internet connection")
                .setNegativeButton("Dismiss",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void DateSelectDialog(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // Set the Alert Dialog Message
        builder.setTitle("Alert!")
                .setMessage("Please selct date.")
                .setNegativeButton("Dismiss",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void DespatchDialog(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // Set the Alert Dialog Message
        builder.setTitle("Alert!")
                .setMessage("Please despatch data sync before.")
                .setNegativeButton("Dismiss",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void NoServerDialog(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // Set the Alert Dialog Message
        builder.setTitle("Alert!")
                .setMessage("Could not to connect server")
                .setNegativeButton("Dismiss",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Looks for the interface named wlan0, ignoring case, and returns its hardware address as
     * colon-separated hex; a null address gives "". If no such interface exists, or any exception
     * occurs (including a null interface enumeration), it returns the fixed string at the end.
     */
    public static String getMacAddr() {
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Masking with 0xFF turns signed bytes into 0–255 before formatting, and
                // toHexString does not pad, so byte 0x0A becomes "a"; bytes {0x0A, 0xFF} build
                // "a:ff:" before the trailing colon is removed.
                for (byte aMac : mac) buf.append(Integer.toHexString(aMac & 0xFF) + ":");
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }


}
