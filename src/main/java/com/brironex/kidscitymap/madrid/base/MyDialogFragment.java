package com.brironex.kidscitymap.madrid.base;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs. app is set on attach, before the subclass's onCreate runs.
 */
public class MyDialogFragment extends DialogFragment {

    protected MyApplication app;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (MyApplication) activity.getApplication();
    }
}
