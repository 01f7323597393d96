package com.brironex.kidscitymap.madrid.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. app is set on attach, before the subclass's onCreate runs.
 */
public class MyFragment extends Fragment {

    protected MyApplication app;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (MyApplication) activity.getApplication();
    }
}
