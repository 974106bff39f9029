/*
 * Shows a list of reminders, one row each for task, time and date, with buttons to edit or cancel
 * the reminder. The adapter reads rows straight from the caller's list, which it keeps by
 * reference. Edit asks for confirmation and then opens ReminderCreateActivity with the row's
 * model. Cancel asks for confirmation, deletes the reminder from the database by its id, removes
 * it from the list and redraws.
 */
package com.briritro.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briritro.Common.Sqlitedatabase;
import com.briritro.Model.ReminderModel;
import com.briritro.R;
import com.briritro.activity.ReminderCreateActivity;

import java.util.ArrayList;

public class ReminderListAdapter extends BaseAdapter {

    private Context mContext;
    private Sqlitedatabase dbhelper;
    /**
     * Held by reference, not copied, so removals made here also change the list the caller passed
     * in.
     */
    ArrayList<ReminderModel> t_List;

    public ReminderListAdapter(Context context, ArrayList<ReminderModel> alist) {
        mContext = context;
        t_List = alist;
    }
    @Override
    public int getCount() {
        return t_List.size();
    }
    /**
     * getItem always returns null and getItemId always returns 0, so row data is reached only
     * through t_List by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is ignored; the ViewHolder lint
        // suppression above covers this.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_reminderlist,null);
        // This field is replaced on every getView call, and the cancel handlers read it only when
        // YES is pressed, so a delete uses whichever helper was created last.
        dbhelper=new Sqlitedatabase(mContext);
        TextView textView_reminder=(TextView)view1.findViewById(R.id.textView_task);
        TextView textView_date=(TextView)view1.findViewById(R.id.textView_date);
        TextView textView_time=(TextView)view1.findViewById(R.id.textView_time);
        Button button_update=(Button)view1.findViewById(R.id.button_update);
        Button button_cancel=(Button)view1.findViewById(R.id.button_cancel);

        textView_reminder.setText(t_List.get(position).getTask());
        textView_time.setText(t_List.get(position).getTime());
        textView_date.setText(t_List.get(position).getDate());

        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure for take decision?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(mContext, ReminderCreateActivity.class);
                        // The create screen receives KEY "2" and the model under MODEL; this
                        // putExtra overload needs ReminderModel to be Serializable or Parcelable.
                        intent.putExtra("KEY","2");
                        intent.putExtra("MODEL",t_List.get(position));
                        mContext.startActivity(intent);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });



        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure for take decision?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database row is deleted first, by id, and then the list entry at the
                        // same position. notifyDataSetChanged rebuilds every row, so each row's
                        // captured position matches the shortened list again.
                        dbhelper.deleteREMINDERByid(t_List.get(position).getId());
                        t_List.remove(position);
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        return view1;
    }
}
