/*
 * Stores reminders in one local SQLite table, REMINDERDATA, with an autoincrement id and text
 * columns for user id, task, date, time and status. A single shared instance, obtained through
 * getSqliteDbController, opens one writable connection through the inner DBHelper, which creates
 * the table when the file is first made, and every insert, update, query and delete then runs on
 * that connection. The insert and update methods log their exceptions instead of passing them on,
 * while the delete and query methods let exceptions reach the caller.
 */
package com.briritro.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.briritro.Model.ReminderModel;

import java.util.ArrayList;

public class Sqlitedatabase{
	
    /**
     * Process-wide instance built on the first call to getSqliteDbController and returned
     * unchanged afterwards, so later calls ignore their Context argument.
     */
    private static Sqlitedatabase SDC;
	private DBHelper helper;
	/**
	 * The single writable connection opened in the constructor; every method below uses it and
	 * none of them closes it.
	 */
	private SQLiteDatabase db;
    String TAG = Sqlitedatabase.class.getSimpleName();
    SQLiteDatabase sqlitedb;
    private DBHelper dbh;
	// Database version
   public static final int DATABASE_VERSION = 1;
    //Database Name 
    public static final String DATABASE_NAME="REMINDER.db";
    public static final String REMINDERDATA_DETAIL="REMINDERDATA";

   //REMINDERDATA table create
    private static final String ID = "id";
    private static final String USERID = "user_id";
    private static final String TASK = "task";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String STATUS = "status";
    /**
     * onCreate runs only when the database file is first made. An edit to this statement reaches
     * existing installs only when DATABASE_VERSION is raised. The table is made only if missing,
     * so an upgrade keeps the stored reminders.
     */
    static final String REMINDERDATA_CREATE="create table if not exists " +REMINDERDATA_DETAIL+"(" +" "+
            ID+" "+"INTEGER PRIMARY KEY AUTOINCREMENT,"+
            USERID+" "+ "text,"+
            TASK+" "+ "text,"+
            DATE+" "+ "text,"+
            TIME+" "+ "text,"+
            STATUS+" "+ "text)";

    class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION); 
		}
       public synchronized DBHelper getInstance(Context context) {
			if (helper == null) {
                helper = new DBHelper(context);
			}
			return helper;

		}
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(REMINDERDATA_CREATE);
		}
        /**
         * Runs when DATABASE_VERSION is above the version stored in the file. It issues the same
         * create statement as onCreate, which leaves an existing table and its rows as they are.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(REMINDERDATA_CREATE);
           }
		}
	/**
	 * Opening the writable database here runs DBHelper.onCreate when the file does not exist yet,
	 * or onUpgrade when DATABASE_VERSION is above the stored version, so the table exists before
	 * any other method runs.
	 */
	public Sqlitedatabase(Context context) {
		 dbh = new DBHelper(context);
		db = dbh.getWritableDatabase();
		db.setLockingEnabled(false);
        db.execSQL("PRAGMA read_uncommitted = true;");
	}
	public static Sqlitedatabase getSqliteDbController(Context context) {
		if (SDC == null) {
            SDC = new Sqlitedatabase(context);
		}
		return SDC;

	}

   //	REMINDER Table
    public void insertInREMINDERData(String keyuserid,String keytask,String keydate,String keytime,String keystatus){
              try {
                  // The id is left out so SQLite assigns the next autoincrement value; the row id
                  // or -1 that insert returns is not passed back to the caller.
                  ContentValues contentValues = new ContentValues();
                  //Put userid object
                  contentValues.put(USERID,keyuserid);
                  contentValues.put(TASK,keytask);
                  contentValues.put(DATE,keydate);
                  contentValues.put(TIME,keytime);
                  contentValues.put(STATUS,keystatus);
                  // Insert Row
                  db.insert(REMINDERDATA_DETAIL, null, contentValues);
              } catch (Exception e) {
                  Log.e("YOUR_APP_LOG_TAG", "I got an error", e);
              }
          }
    /*update line item*/
    public void updateREMINDERData(String keyid,String keyTASK,String keyDATE,String keyTIME) {
        // Rewrites task, date and time of the row whose id equals keyid, keeping user_id and
        // status; an id that matches no row changes nothing and raises no error.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(TASK,keyTASK);
            contentValues.put(DATE,keyDATE);
            contentValues.put(TIME,keyTIME);
            db.update(REMINDERDATA_DETAIL, contentValues, ID + "=?", new String[]{keyid});
        } catch (Exception e) {
            Log.e("YOUR_APP_LOG_TAG", "I got an error", e);
        }
    }
    /*update line item*/
    public void updateREMINDEROK(String keyid,String keySTATUS) {
        // Changes only the status column of the matching row, so task, date and time stay as
        // stored.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(STATUS,keySTATUS);
            db.update(REMINDERDATA_DETAIL, contentValues, ID + "=?", new String[]{keyid});
        } catch (Exception e) {
            Log.e("YOUR_APP_LOG_TAG", "I got an error", e);
        }
    }

    // select all Details Data
    public Cursor selectInREMINDERData() {
        // Returns every user's rows newest first, since autoincrement ids grow with each insert
        // and SQLite matches the name Id to the id column regardless of case. The caller owns the
        // cursor and must close it.
        return db.rawQuery("select * from " + REMINDERDATA_DETAIL+" order by Id desc", null);
    }

    public void deleteREMINDERByid(String keyid) {
        System.out.println("  delete   id  "+keyid);
        db.execSQL("delete from " + REMINDERDATA_DETAIL+" where id=?", new Object[]{keyid});
    }
    public void deleteREMINDERAllData() {
        System.out.println("  delete all data ");
        // Empties the table; with AUTOINCREMENT SQLite keeps the highest id used, so rows added
        // later do not reuse old ids.
        db.execSQL("delete from " + REMINDERDATA_DETAIL);
    }


    public ArrayList<ReminderModel> getReminderList(String Userid){
        ArrayList<ReminderModel> arrayList=new ArrayList<>();
        String ID,TASK,DATE,TIME,STATUS;

            // The user id is bound as a parameter, and no ORDER BY is given, so rows come back in
            // whatever order SQLite returns them.
            Cursor c = db.rawQuery("select * from " + REMINDERDATA_DETAIL+" where "+USERID+"=?", new String[]{String.valueOf(Userid)});
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        // A null Userid is bound as the text "null" by String.valueOf, so any
                        // matching rows then fail this equals check against null and the list
                        // comes back empty.
                        if (c.getString(c.getColumnIndex(USERID)).equals(Userid)) {
                            ID = c.getString(c.getColumnIndex(this.ID));
                            TASK = c.getString(c.getColumnIndex(this.TASK));
                            DATE = c.getString(c.getColumnIndex(this.DATE));
                            TIME = c.getString(c.getColumnIndex(this.TIME));
                            STATUS = c.getString(c.getColumnIndex(this.STATUS));
                            arrayList.add(new ReminderModel(ID,TASK,DATE,TIME,STATUS));

                        }
                    } while (c.moveToNext());
                }
            }
            c.close();

        return arrayList;
    }

}
