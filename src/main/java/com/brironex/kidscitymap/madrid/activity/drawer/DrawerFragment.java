/*
 * Main drawer menu. It forwards every option tap to the host activity as the tapped view's id, and
 * for a registered user with a known user object it shows the email and swaps the login entry's
 * label. The nested interfaces are the contracts hosts implement: one for option taps here and one
 * for the back buttons of the drawer's sub-pages.
 */
package com.brironex.kidscitymap.madrid.activity.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.Session;

public class DrawerFragment extends MyFragment {

    OnDrawerOptionSelectedListener callback;

    public static Fragment createFragment() {
        Fragment fragment = new DrawerFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement this interface, or the cast throws ClassCastException
        // when the fragment attaches.
        callback = (OnDrawerOptionSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer,
                container, false);

        rootView.findViewById(R.id.zones).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.ages).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.schedules).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.notifications).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.useGuide).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.about).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.contact).setOnClickListener(onOptionClickListener);
        rootView.findViewById(R.id.login).setOnClickListener(onOptionClickListener);

        // Both checks are needed: the session type alone does not guarantee a user object, and
        // getUser() is dereferenced for the email.
        if(app.getSession().getSessionType() == Session.SessionType.REGISTERED &&
                app.getSession().getUser() != null) {
            ((TextView) rootView.findViewById(R.id.username)).setText(app.getSession().getUser().getEmailAddress());
            ((TextView) rootView.findViewById(R.id.login)).setText(R.string.drawer_8_registered);
        }

        return rootView;
    }

    /**
     * Created with the fragment, so it exists before onCreateView registers it. The host tells the
     * options apart only by view id, for example R.id.ages for the ages entry.
     */
    View.OnClickListener onOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callback.onDrawerOptionSelected(view.getId());
        }
    };

    public interface OnDrawerOptionSelectedListener {
        void onDrawerOptionSelected(int optionId);
    }

    public interface OnDrawerOptionBackListener {
        void onDrawerOptionBack();
    }
}
