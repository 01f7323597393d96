/*
 * Edits the banner setting in the session's shared UserFilters. The check box takes the stored
 * value when the view is built, and the back button writes it back before asking the host activity
 * to go back.
 */
package com.brironex.kidscitymap.madrid.activity.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.UserFilters;

public class DrawerNotificationsFragment extends MyFragment {

    DrawerFragment.OnDrawerOptionBackListener callback;

    UserFilters filters;

    CheckBox banners;

    public static Fragment createFragment() {
        Fragment fragment = new DrawerNotificationsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement the back interface, or this cast throws ClassCastException.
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
        View rootView = inflater.inflate(R.layout.fragment_drawer_notifications,
                container, false);

        rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving before the callback stores the value before the host leaves the page;
                // this button is the only place the setting is saved.
                saveFilters();
                callback.onDrawerOptionBack();
            }
        });

        banners = (CheckBox) rootView.findViewById(R.id.banners);
        // Restored in onCreateView, so a recreated view reads the current filter value rather than
        // its layout default.
        banners.setChecked(filters.isBanners());

        return rootView;
    }

    private void saveFilters() {
        filters.setBanners(banners.isChecked());
    }
}
