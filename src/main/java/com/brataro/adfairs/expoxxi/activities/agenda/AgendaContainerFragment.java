/*
 * Shows the Agenda tab by inflating agenda_fragment without attaching it, since the fragment
 * manager attaches the returned view itself.
 */
package com.brataro.adfairs.expoxxi.activities.agenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brataro.adfairs.expoxxi.R;
import com.brataro.adfairs.expoxxi.activities.BaseFragment;

/**
 * The Agenda tab.
 */
public class AgendaContainerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agenda_fragment, container, false);
    }
}
