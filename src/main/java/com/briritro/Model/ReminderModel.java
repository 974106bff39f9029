package com.briritro.Model;

import java.io.Serializable;

/**
 * A reminder of the phone's own database: its task, date ("dd-MM-yyyy"), time ("hh:mm AM/PM") and
 * status ("YES" until it has rung). Serializable, as it is handed to the edit screen.
 */
public class ReminderModel implements Serializable {
    private String id = "", task = "", date = "", time = "", status = "";

    public ReminderModel(String id, String task, String date, String time, String status) {
        this.id = id;
        this.task = task;
        this.date = date;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTask() {
        return task;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
