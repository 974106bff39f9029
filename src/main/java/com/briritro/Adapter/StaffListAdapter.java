/*
 * Lists staff members by name, post, timing and mobile number. Tapping a mobile number opens a
 * popup menu whose call, SMS and WhatsApp items pass the number to the hosting ContactusActivity.
 * The number moves through the contact field, which is written on the tap and read when a menu
 * item is picked.
 */
package com.briritro.Adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.briritro.Model.StaffModel;
import com.briritro.R;
import com.briritro.activity.ContactusActivity;

import java.util.ArrayList;

public class StaffListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<StaffModel> t_List;
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;
    private static String[] PERMISSIONS_PHONECALL = { Manifest.permission.CALL_PHONE };
    /**
     * Shared by all rows. Each tap overwrites it with the tapped row's number before the popup
     * shows, so the popup acts on the number tapped last.
     */
    private String contact="";
    public StaffListAdapter(Context context, ArrayList<StaffModel> alist) {
        mContext=context;
        t_List=alist;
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
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View  view1= LayoutInflater.from(mContext).inflate(R.layout.adapter_stafflist,null);
        TextView textView_name=view1.findViewById(R.id.textview_staff_name);
        TextView textView_post=view1.findViewById(R.id.textview_staff_post);
        TextView textView_timing=view1.findViewById(R.id.textview_staff_timing);

        TextView textView_mobile=view1.findViewById(R.id.textview_staff_mobile);

        textView_name.setText(t_List.get(i).getName());
        // The post is wrapped in parentheses, so Nurse shows as "(Nurse)".
        textView_post.setText("("+t_List.get(i).getPost()+")");
        textView_timing.setText(t_List.get(i).getTiming());
        textView_mobile.setText(t_List.get(i).getMobile());

        textView_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read from the TextView rather than the model, so it holds the text set from
                // getMobile when the row was built.
                contact=textView_mobile.getText().toString();
                PopupMenu poppu = new PopupMenu(mContext, textView_mobile);
                poppu.getMenuInflater().inflate(R.menu.menu_call, poppu.getMenu());
                poppu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The context must be a ContactusActivity, otherwise choosing a menu item
                        // throws ClassCastException. Items with ids other than these three do
                        // nothing.
                        if (item.getItemId() == R.id.call) {
                            ((ContactusActivity)mContext).CallIntent(contact);
                        } else if (item.getItemId() == R.id.sms) {
                            ((ContactusActivity)mContext).SMS(contact);
                        } else if (item.getItemId() == R.id.whatsapp) {
                            ((ContactusActivity)mContext).WhatsApp(contact);
                        }
                        // Returns true for every item, which marks the click handled even when no
                        // branch ran.
                        return true;
                    }
                });
                poppu.show();
            }
        });

        return view1;
    }
}
