/*
 * Inflates a fixed layout for a tab page without attaching it to the container, since the fragment
 * system attaches the returned view itself.
 */
package com.briritro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.briritro.R;

public class TabFragment_Balance extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tab_center_balancesheet, container, false);
    }
}
