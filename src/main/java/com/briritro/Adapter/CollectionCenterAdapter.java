/*
 * Lists collection centers, showing each one's name, address, contact number and photo. Each row
 * has tap targets that open other screens for that center: one calls the number through the
 * hosting CollectionCenterActivity, and three start BalanceActivity, MyTRFActivity and
 * TRFActivity. The screens get the center id, and the balance and TRF screens also get its fixed
 * and flexible discount values. Every listener reads the list at the captured position when it is
 * tapped.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.CollectionCenterModel;
import com.briritro.R;
import com.briritro.activity.BalanceActivity;
import com.briritro.activity.CollectionCenterActivity;
import com.briritro.activity.MyTRFActivity;
import com.briritro.activity.TRFActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CollectionCenterAdapter extends BaseAdapter {

    ArrayList<CollectionCenterModel> arrayList;
    private Context mContext;

    public CollectionCenterAdapter(Context context,ArrayList<CollectionCenterModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh adapter_collectioncenter row is inflated on every call and the recycled view is
        // not used.
        View list = LayoutInflater.from(mContext).inflate(R.layout.adapter_collectioncenter, null);

        TextView textView_frech_name = (TextView) list.findViewById(R.id.textView_frech_name);
        TextView textView_frech_address = (TextView) list.findViewById(R.id.textView_frech_address);
        TextView textView_frech_contactno = (TextView) list.findViewById(R.id.textView_frech_contactno);
        TextView textView_mytrfbalance = (TextView) list.findViewById(R.id.textView_mytrfbalance);
        TextView textView_add_patient = (TextView) list.findViewById(R.id.textView_add_patient);
        TextView textView_balance = (TextView) list.findViewById(R.id.textView_balance);
        CircleImageView imageView_center_image = (CircleImageView) list.findViewById(R.id.imageView_center_image);

        textView_frech_name.setText(arrayList.get(position).getHeading());
        textView_frech_address.setText(arrayList.get(position).getAddress());
        textView_frech_contactno.setText(arrayList.get(position).getContact());
        textView_frech_contactno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call dialog opens only for a non-null, non-empty contact. The cast needs the
                // context to be a CollectionCenterActivity.
                if (arrayList.get(position).getContact() != null && !arrayList.get(position).getContact().equals("")) {
                    ((CollectionCenterActivity) mContext).CallConfirmDialog(mContext, arrayList.get(position).getContact());
                }
            }
        });

        // Picasso loads the center photo asynchronously, resized to 400 by 400. It shows
        // ic_profile while loading and ic_profile again if the load fails.
        Picasso.with(mContext).load(arrayList.get(position).getCenterphoto())
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .resize(400, 400)
                .into(imageView_center_image);

        textView_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance screen gets three extras: CENTERID, FD for the fixed discount and
                // FLD for the flexible discount.
                Intent in = new Intent(mContext, BalanceActivity.class);
                in.putExtra("CENTERID", arrayList.get(position).getId());
                in.putExtra("FD", arrayList.get(position).getFixdiscount());
                in.putExtra("FLD", arrayList.get(position).getFlexidiscount());
                mContext.startActivity(in);
            }
        });

        textView_mytrfbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the center id is sent to this screen.
                Intent in = new Intent(mContext, MyTRFActivity.class);
                in.putExtra("CENTERID", arrayList.get(position).getId());
                mContext.startActivity(in);
            }
        });

        textView_add_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-patient screen gets the same three extras as the balance screen.
                Intent in = new Intent(mContext, TRFActivity.class);
                in.putExtra("CENTERID", arrayList.get(position).getId());
                in.putExtra("FD", arrayList.get(position).getFixdiscount());
                in.putExtra("FLD", arrayList.get(position).getFlexidiscount());
                mContext.startActivity(in);
            }
        });
        return list;
    }

}
