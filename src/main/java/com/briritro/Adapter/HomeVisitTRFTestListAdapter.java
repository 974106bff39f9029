package com.briritro.Adapter;

import android.content.Context;

import com.briritro.Model.TRFTestListModel;

import java.util.ArrayList;

/**
 * The tests chosen on the home-visit TRF: the TRF's own rows, whose remove control goes through
 * HomeVisitTRFActivity as their host (TubeRemove, then TotalAmount).
 */
public class HomeVisitTRFTestListAdapter extends TRFTestListAdapter {

    public HomeVisitTRFTestListAdapter(Context context, ArrayList<TRFTestListModel> t_List) {
        super(context, t_List);
    }
}
