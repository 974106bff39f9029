package com.briritro.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briritro.Model.TubeContainerModel;
import com.briritro.R;
import com.briritro.activity.HomeVisitTRFActivity;

import java.util.ArrayList;

/**
 * The tube rows of the home-visit TRF: the TRF's rows (barcode field, scan control), with no
 * barcode fetch and with a remove control that drops the tube through the screen's
 * TubeSingleRemove.
 */
public class HomeVisitTubeContainerAdapter extends TubeContainerAdapter {
    private ArrayList<TubeContainerModel> model;
    private Context mContext;

    public HomeVisitTubeContainerAdapter(Context context, ArrayList<TubeContainerModel> model) {
        super(context, model, "");
        this.mContext = context;
        this.model = model;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row = super.getView(position, view, parent);
        row.findViewById(R.id.imageview_barcode).setVisibility(View.GONE);
        TextView textView_container_cancel = (TextView) row.findViewById(R.id.textView_container_cancel);
        textView_container_cancel.setVisibility(View.VISIBLE);
        textView_container_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeVisitTRFActivity) mContext).TubeSingleRemove(model.get(position).getId());
            }
        });
        return row;
    }
}
