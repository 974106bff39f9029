/*
 * Shows the family members being added, one row each with name, email, gender, mobile, date of
 * birth, age, relation, reminder, disease and address. The list is the caller's own, kept by
 * reference, so removals here change it directly. Update hands every field of the row to
 * AddFamilyMemberActivity.ViewSubFamily and then removes the row. Delete removes the row after a
 * confirmation dialog that cannot be dismissed without a choice. Both paths end with
 * notifyDataSetChanged, so rows are rebuilt with fresh positions.
 */
package com.briritro.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briritro.Model.SubMemberModel;
import com.briritro.R;
import com.briritro.activity.AddFamilyMemberActivity;

import java.util.ArrayList;

public class SubMemberAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Not copied, so the activity that passed it sees every removal.
     */
    private ArrayList<SubMemberModel> t_List;

    public SubMemberAdapter(Context context, ArrayList<SubMemberModel> alist) {
        mContext = context;
        t_List = alist;
    }
    @Override
    public int getCount() {
        return t_List.size();
    }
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call; the passed-in view is ignored, as the lint
        // suppression above allows.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_submember_add,null);
        TextView text_adapter_name=(TextView)view1.findViewById(R.id.text_adapter_name);
        TextView text_adapter_email=(TextView)view1.findViewById(R.id.text_adapter_email);
        TextView text_adapter_gender=(TextView)view1.findViewById(R.id.text_adapter_gender);
        TextView text_adapter_mobileno=(TextView)view1.findViewById(R.id.text_adapter_mobileno);
        TextView text_adapter_dob=(TextView)view1.findViewById(R.id.text_adapter_dob);
        TextView text_adapter_age=(TextView)view1.findViewById(R.id.text_adapter_age);
        TextView text_adapter_relation=(TextView)view1.findViewById(R.id.text_adapter_relation);
        TextView text_adapter_reminder=(TextView)view1.findViewById(R.id.text_adapter_reminder);
        TextView text_adapter_disease=(TextView)view1.findViewById(R.id.text_adapter_disease);
        TextView text_adapter_address=(TextView)view1.findViewById(R.id.text_adapter_address);
        Button button_update=(Button)view1.findViewById(R.id.button_update);
        Button button_delete=(Button)view1.findViewById(R.id.button_delete);


        text_adapter_name.setText(t_List.get(position).getMembername());
        text_adapter_email.setText(t_List.get(position).getEmail());
        text_adapter_gender.setText(t_List.get(position).getGender());
        text_adapter_mobileno.setText(t_List.get(position).getMobileno());
        text_adapter_dob.setText(t_List.get(position).getDob());
        text_adapter_age.setText(t_List.get(position).getAge());
        text_adapter_relation.setText(t_List.get(position).getRelation());
        text_adapter_reminder.setText(t_List.get(position).getReminder());
        text_adapter_disease.setText(t_List.get(position).getDesiese());
        text_adapter_address.setText(t_List.get(position).getAddress());

        // The host must be AddFamilyMemberActivity, otherwise the cast throws ClassCastException.
        // Arguments go in a fixed order: name, email, mobile, dob, age, gender, reminder,
        // relation, relation id, disease, address. This order differs from the display order, and
        // the call and ViewSubFamily must change together.
        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ((AddFamilyMemberActivity)mContext).ViewSubFamily(t_List.get(position).getMembername(),t_List.get(position).getEmail(),t_List.get(position).getMobileno(),
                       t_List.get(position).getDob(),t_List.get(position).getAge(),t_List.get(position).getGender(),t_List.get(position).getReminder(),
                       t_List.get(position).getRelation(),t_List.get(position).getRelation_id(),t_List.get(position).getDesiese(),t_List.get(position).getAddress());
              // The row is removed only after its values are handed over. The position is the one
              // captured when this row was built, and it stays valid because notifyDataSetChanged
              // rebuilds every row after each removal.
              t_List.remove(position);
              notifyDataSetChanged();
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure for take decision?");
                // Back press and outside taps cannot close the dialog, so the user must pick YES
                // or NO.
                builder.setCancelable(false);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the in-memory list changes here; once the last entry goes, getCount
                        // returns 0 and the list shows no rows.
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
