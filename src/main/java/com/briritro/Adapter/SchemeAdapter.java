/*
 * Lists schemes by package name, offer price and struck-through full price. Tapping a row opens
 * SchemeDetailActivity with that scheme's model.
 */
package com.briritro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritro.Model.SchemeModel;
import com.briritro.R;
import com.briritro.activity.SchemeDetailActivity;

import java.util.ArrayList;

public class SchemeAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<SchemeModel> t_List;
    public SchemeAdapter(Context context, ArrayList<SchemeModel> alist) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call; the recycled view passed in is not reused.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.adapter_scheme, null);
        TextView textView_name = view1.findViewById(R.id.textview_name);
        TextView textView_offerprice = view1.findViewById(R.id.textView_offerprice);
        TextView textView_mrp = view1.findViewById(R.id.textView_mrp);
        textView_name.setText(t_List.get(position).getPackagename());
        // Amounts are wrapped in the rupee sign and "/-" as they are, so an offer amount of 499
        // shows as "₹ 499/-".
        textView_offerprice.setText("₹ "+t_List.get(position).getOfferamount() +"/-");
        textView_mrp.setText("₹ "+t_List.get(position).getTotalamount() +"/-");
        // OR-ing in the strike-through flag keeps any paint flags already set on the view while
        // crossing out the full price.
        textView_mrp.setPaintFlags(textView_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The whole row is the click target. The model goes under MODEL, so SchemeModel must be
        // Serializable or Parcelable for this putExtra call.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, SchemeDetailActivity.class);
                intent.putExtra("MODEL",t_List.get(position));
                mContext.startActivity(intent);
            }
        });
        return view1;
    }
}
