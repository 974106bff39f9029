/*
 * Shows one card per SuperwiserCenterModel with the center's name, address, contact, balance and
 * photo, and wires two buttons on each card. The balance strip is colored by whether the balance
 * equals "0". The receive button passes the center id and balance back to the hosting
 * CenterListActivity through ShowDialog. The rate list button opens FranchiseRateListActivity with
 * the supervisor and center identities passed as extras. The supervisor id and name come from the
 * constructor and are the same for every row.
 */
package com.briritro.Franchise.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briritro.Franchise.Activity.CenterListActivity;
import com.briritro.Franchise.Activity.FranchiseRateListActivity;
import com.briritro.Model.SuperwiserCenterModel;
import com.briritro.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CenterListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SuperwiserCenterModel> arrayList;
    /**
     * Set once from the constructor and forwarded unchanged in the rate list intent of every row.
     */
    private String supervisorid = "";
    private String supervisorname = "";

    // Constructor
    public CenterListAdapter(Context c, ArrayList<SuperwiserCenterModel> list, String supervisorid, String supervisorname) {
        mContext = c;
        arrayList = list;
        this.supervisorid = supervisorid;
        this.supervisorname = supervisorname;
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new card is inflated on each call and convertView is not used, so no state carries
        // over between rows.
        grid = inflater.inflate(R.layout.adapter_franchisecenterlist, null);

        TextView centername_txt = (TextView) grid.findViewById(R.id.textView_frech_name);
        TextView addressnamet_txt = (TextView) grid.findViewById(R.id.textView_frech_address);
        TextView contactno_txt = (TextView) grid.findViewById(R.id.textView_frech_contactno);
        TextView balance_txt = (TextView) grid.findViewById(R.id.textView_frech_balance);
        Button receive_btn = (Button) grid.findViewById(R.id.button_receive);
        Button ratelist_btn = (Button) grid.findViewById(R.id.button_ratelist);
        LinearLayout balance_layout = (LinearLayout) grid.findViewById(R.id.layout_frech_balance);
        CircleImageView imageView = (CircleImageView) grid.findViewById(R.id.imageView_center_image);

        centername_txt.setText(arrayList.get(position).getCentername());
        addressnamet_txt.setText(arrayList.get(position).getAddress());
        contactno_txt.setText(arrayList.get(position).getContact());
        // The balance text is the rupee sign, a space and the raw balance string, with no "/-"
        // suffix.
        balance_txt.setText("\u20B9 "+arrayList.get(position).getBalance());
        // Only the exact string "0" selects the primary color; any other value, including "0.00"
        // or "-50", turns the strip red.
        if(arrayList.get(position).getBalance().equals("0")){
            balance_layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else{
            balance_layout.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        }

        // The photo is requested only for a non-null, non-empty URL; otherwise the image view
        // keeps what its layout defines. Picasso shows ic_profile while loading and on failure,
        // and scales the image to 400 by 400 pixels.
        if(arrayList.get(position).getCenterphoto() !=null && !arrayList.get(position).getCenterphoto().equals("")) {
            Picasso.with(mContext).load(arrayList.get(position).getCenterphoto()).placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile).resize(400, 400).into(imageView);
        }


        // The cast requires the adapter's context to be a CenterListActivity; any other context
        // makes the click throw ClassCastException. position is final, so each listener keeps the
        // row it was created for.
        receive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CenterListActivity) mContext).ShowDialog(arrayList.get(position).getId(), arrayList.get(position).getBalance());
            }
        });

        ratelist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four extras are keyed SUPERVISORID, SUPERVISORNAME, CENTERID and CENTERNAME;
                // the receiving activity must read the same keys.
                Intent intent = new Intent(mContext, FranchiseRateListActivity.class);
                intent.putExtra("SUPERVISORID", supervisorid);
                intent.putExtra("SUPERVISORNAME", supervisorname);
                intent.putExtra("CENTERID", arrayList.get(position).getId());
                intent.putExtra("CENTERNAME", arrayList.get(position).getCentername());
                mContext.startActivity(intent);
            }
        });

        return grid;
    }


}
