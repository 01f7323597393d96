/*
 * Lets the user narrow the age filter to chosen age bands by editing the session's shared
 * UserFilters object. onCreate fetches that object, onCreateView builds the two radio buttons and
 * five band check boxes, and onViewCreated copies the stored values into them. The back button
 * writes the values back and then tells the host activity to leave this page. saveFilters is
 * private and only the back button calls it, so leaving the page any other way stores nothing.
 */
package com.brironex.kidscitymap.madrid.activity.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.UserFilters;

public class DrawerAgesFragment extends MyFragment {

    /**
     * Host activity, cast in onAttach; an activity that does not implement the interface makes
     * onAttach throw ClassCastException.
     */
    DrawerFragment.OnDrawerOptionBackListener callback;

    UserFilters filters;

    RadioButton all, choose;

    CheckBox from0to3, from3to6, from7to12, from12to15, from15;

    public static Fragment createFragment() {
        Fragment fragment = new DrawerAgesFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_drawer_ages,
                container, false);

        rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFilters();
                callback.onDrawerOptionBack();
            }
        });

        final View list = rootView.findViewById(R.id.list);

        all = (RadioButton) rootView.findViewById(R.id.all);
        choose = (RadioButton) rootView.findViewById(R.id.choose);

        // Picking "choose" shows the band list and ticks every band, so the user starts from all
        // ages and unticks bands. The check boxes are looked up below this listener, which works
        // because it first runs later, from onViewCreated.
        choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                list.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if(isChecked) {
                    from0to3.setChecked(true);
                    from3to6.setChecked(true);
                    from7to12.setChecked(true);
                    from12to15.setChecked(true);
                    from15.setChecked(true);
                }
            }
        });

        from0to3 = (CheckBox) rootView.findViewById(R.id.from0to3);
        from3to6 = (CheckBox) rootView.findViewById(R.id.from3to6);
        from7to12 = (CheckBox) rootView.findViewById(R.id.from7to12);
        from12to15 = (CheckBox) rootView.findViewById(R.id.from12to15);
        from15 = (CheckBox) rootView.findViewById(R.id.from15);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(filters.isAllTheAges()) {
            all.setChecked(true);
        } else {
            // This fires the choose listener, which ticks every band; the lines below then
            // overwrite those ticks with the stored flags, so they must stay after it.
            choose.setChecked(true);
        }

        // Each band's flag sits at its enum ordinal in the getAges() array, so reordering
        // UserFilters.Ages would pair boxes with the wrong flags.
        from0to3.setChecked(filters.getAges()[UserFilters.Ages.FROM_0_TO_3.ordinal()]);
        from3to6.setChecked(filters.getAges()[UserFilters.Ages.FROM_3_TO_6.ordinal()]);
        from7to12.setChecked(filters.getAges()[UserFilters.Ages.FROM_7_TO_12.ordinal()]);
        from12to15.setChecked(filters.getAges()[UserFilters.Ages.FROM_12_TO_15.ordinal()]);
        from15.setChecked(filters.getAges()[UserFilters.Ages.FROM_15.ordinal()]);
    }

    private void saveFilters() {
        // Band flags are written whichever mode is picked, straight into the array getAges()
        // returns, with no setter call.
        filters.setAllTheAges(all.isChecked());

        filters.getAges()[UserFilters.Ages.FROM_0_TO_3.ordinal()] = from0to3.isChecked();
        filters.getAges()[UserFilters.Ages.FROM_3_TO_6.ordinal()] = from3to6.isChecked();
        filters.getAges()[UserFilters.Ages.FROM_7_TO_12.ordinal()] = from7to12.isChecked();
        filters.getAges()[UserFilters.Ages.FROM_12_TO_15.ordinal()] = from12to15.isChecked();
        filters.getAges()[UserFilters.Ages.FROM_15.ordinal()] = from15.isChecked();
    }
}
