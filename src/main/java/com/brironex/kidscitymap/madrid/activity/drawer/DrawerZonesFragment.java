/*
 * Edits the zone filter in the session's shared UserFilters: either all zones or a set of chosen
 * zone ids. The zone list comes from the session and is shown as a multiple-choice ListView, with
 * rows pre-ticked from the stored id set. On back, the ticked rows become a fresh id set before
 * the host activity is told to go back.
 */
package com.brironex.kidscitymap.madrid.activity.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.UserFilters;
import com.brironex.kidscitymap.madrid.model.Zone;

import java.util.HashSet;

public class DrawerZonesFragment extends MyFragment {

    DrawerFragment.OnDrawerOptionBackListener callback;

    UserFilters filters;

    ArrayAdapter<Zone> adapter;

    RadioButton all, choose;

    ListView list;

    public static Fragment createFragment() {
        Fragment fragment = new DrawerZonesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        callback = (DrawerFragment.OnDrawerOptionBackListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filters = app.getSession().getUserFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer_zones,
                container, false);

        rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFilters();
                callback.onDrawerOptionBack();
            }
        });

        list = (ListView) rootView.findViewById(R.id.list);
        // ArrayAdapter shows each Zone by its toString. The adapter is built from the session's
        // zone list, so list positions match that list's indices.
        adapter = new ArrayAdapter<Zone>(getActivity(), R.layout.row_multiple_choice,
                app.getSession().getZones());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        // A row is ticked when its zone's id is in the stored set; an empty set leaves every row
        // unticked.
        for(int index=0; index<app.getSession().getZones().size(); index++) {
            list.setItemChecked(index,
                    filters.getZones().contains(app.getSession().getZones().get(index).getId_zona()));
        }

        all = (RadioButton) rootView.findViewById(R.id.all);
        choose = (RadioButton) rootView.findViewById(R.id.choose);

        // Unlike the other drawer pages, picking "choose" here only toggles the list's visibility,
        // and the restored ticks are kept.
        choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                list.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(filters.isAllTheZones()) {
            all.setChecked(true);
        } else {
            choose.setChecked(true);
        }
    }

    private void saveFilters() {
        // Zones are saved even when "all" is picked, so the ticks survive a later switch to
        // "choose".
        filters.setAllTheZones(all.isChecked());

        // A new set replaces the old one, so zones unticked since the last save are dropped rather
        // than kept.
        filters.setZones(new HashSet<Integer>());
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            // The array can hold positions that were ticked and then unticked, with the value
            // false, so each entry's value is tested and not just its key.
            if (checked.valueAt(i)) {
                Zone zone = (Zone) list.getItemAtPosition(checked.keyAt(i));
                filters.getZones().add(zone.getId_zona());
            }
        }
    }
}
