/*
 * Drawer page built from a layout id carried in the fragment arguments: createFragment stores the
 * id, onCreate reads it back and onCreateView inflates it. The back button reports to the host
 * activity through the listener captured in onAttach, which runs before onCreateView.
 */
package com.brironex.kidscitymap.madrid.activity.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;

/**
 * Drawer page that only shows a fixed layout (user guide, about, contact) with a back button.
 */
public class DrawerInfoFragment extends MyFragment {

    private static final String EXTRA_LAYOUT_RES_ID = "EXTRA_LAYOUT_RES_ID";

    DrawerFragment.OnDrawerOptionBackListener callback;

    int layoutResId;

    /**
     * The layout must contain a view with id btnBack.
     */
    public static Fragment createFragment(int layoutResId) {
        // The arguments bundle is kept when the system recreates the fragment, so the layout id
        // comes back with it.
        Fragment fragment = new DrawerInfoFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_LAYOUT_RES_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException unless the host activity implements
        // OnDrawerOptionBackListener.
        callback = (DrawerFragment.OnDrawerOptionBackListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null for an instance not made through createFragment, and this line
        // would then throw.
        layoutResId = getArguments().getInt(EXTRA_LAYOUT_RES_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutResId, container, false);

        rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onDrawerOptionBack();
            }
        });

        return rootView;
    }
}
