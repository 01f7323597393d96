/*
 * Edits the schedule filter in the session's shared UserFilters: either all schedules, or one of
 * all day, mornings or afternoons, chosen separately for weekdays and weekends. onCreate fetches
 * the filters, onCreateView builds the controls, onViewCreated restores the stored values, and the
 * back button saves them before calling the host activity. Saving normalises the choice, so
 * picking all day for both groups is stored as all schedules.
 */
package com.brironex.kidscitymap.madrid.activity.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.UserFilters;

public class DrawerSchedulesFragment extends MyFragment {

    /**
     * Host activity, cast in onAttach; it must implement the interface or attaching throws
     * ClassCastException.
     */
    DrawerFragment.OnDrawerOptionBackListener callback;

    UserFilters filters;

    RadioButton all, choose;

    RadioButton weekAllDay, weekMornings, weekAfternoons;
    RadioButton weekendAllDay, weekendMornings, weekendAfternoons;

    public static Fragment createFragment() {
        Fragment fragment = new DrawerSchedulesFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_drawer_schedules,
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

        // Picking "choose" shows the list and resets both groups to all day. The schedule buttons
        // are found below this listener, which works because it first runs from onViewCreated.
        choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                list.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if(isChecked) {
                    weekAllDay.setChecked(true);
                    weekendAllDay.setChecked(true);
                }
            }
        });

        weekAllDay = (RadioButton) rootView.findViewById(R.id.weekAllDay);
        weekMornings = (RadioButton) rootView.findViewById(R.id.weekMornings);
        weekAfternoons = (RadioButton) rootView.findViewById(R.id.weekAfternoons);

        weekendAllDay = (RadioButton) rootView.findViewById(R.id.weekendAllDay);
        weekendMornings = (RadioButton) rootView.findViewById(R.id.weekendMornings);
        weekendAfternoons = (RadioButton) rootView.findViewById(R.id.weekendAfternoons);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(filters.isAllTheSchedules()) {
            all.setChecked(true);
        } else {
            // This triggers the choose listener's reset to all day; the stored schedules set below
            // then replace it, so this order must be kept.
            choose.setChecked(true);
        }

        // Each button is checked only if it matches the stored value, so exactly one per group
        // ends up checked when the stored value is one of these three.
        weekAllDay.setChecked(filters.getWeek() == UserFilters.Schedule.ALL_DAY);
        weekMornings.setChecked(filters.getWeek() == UserFilters.Schedule.MORNINGS);
        weekAfternoons.setChecked(filters.getWeek() == UserFilters.Schedule.AFTERNOONS);

        weekendAllDay.setChecked(filters.getWeekends() == UserFilters.Schedule.ALL_DAY);
        weekendMornings.setChecked(filters.getWeekends() == UserFilters.Schedule.MORNINGS);
        weekendAfternoons.setChecked(filters.getWeekends() == UserFilters.Schedule.AFTERNOONS);
    }

    private void saveFilters() {
        // Picking "all", or all day for both groups, means no schedule narrowing, so both groups
        // are stored as ALL_DAY with the all flag set. Example: "choose" with weekdays all day and
        // weekends all day reopens with "all" picked.
        if(all.isChecked() || (weekAllDay.isChecked() && weekendAllDay.isChecked())) {
            filters.setAllTheSchedules(true);

            filters.setWeek(UserFilters.Schedule.ALL_DAY);
            filters.setWeekends(UserFilters.Schedule.ALL_DAY);

        } else {
            filters.setAllTheSchedules(false);

            // If neither all day nor mornings is checked, afternoons is assumed. Example: weekday
            // mornings with weekends all day stores false, MORNINGS and ALL_DAY.
            if(weekAllDay.isChecked())  filters.setWeek(UserFilters.Schedule.ALL_DAY);
            else if(weekMornings.isChecked())    filters.setWeek(UserFilters.Schedule.MORNINGS);
            else filters.setWeek(UserFilters.Schedule.AFTERNOONS);

            if(weekendAllDay.isChecked()) filters.setWeekends(UserFilters.Schedule.ALL_DAY);
            else if(weekendMornings.isChecked()) filters.setWeekends(UserFilters.Schedule.MORNINGS);
            else filters.setWeekends(UserFilters.Schedule.AFTERNOONS);
        }

    }
}
