package com.brironex.kidscitymap.madrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.R;

import java.util.List;

/**
 * A panel with two tabs, types and orders, that share one ListView; a tab click swaps which
 * adapter the list shows. bind must run before the panel is used, since it supplies both adapters,
 * the starting checked positions and the callback. Tapping a row moves the check mark in the
 * current adapter, reports the row to the callback, and slides the panel closed. show and hide
 * slide the whole view by the content's height and rotate btnShow in step.
 */
public class FiltersView extends FrameLayout {

    public interface OnFiltersViewListener {
        public void onTypeSelected(FiltersViewRow type);
        public void onOrderSelected(FiltersViewRow order);
    }

    private class FiltersViewRowAdapter extends ArrayAdapter<FiltersViewRow> {

        public FiltersViewRowAdapter(List<FiltersViewRow> objects) {
            // Uses the enclosing view's context, so it can only be created after a constructor has
            // set that field.
            super(context, R.layout.row_widget_filters_view, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_widget_filters_view, parent, false);

            FiltersViewRow row = getItem(position);

            ((TextView) convertView.findViewById(R.id.name)).setText(row.getName());
            // INVISIBLE rather than GONE keeps the tick's space, so names stay aligned whether or
            // not a row is checked.
            convertView.findViewById(R.id.tick).setVisibility(row.isChecked() ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

    }

    static final int ANIM_DURATION = 400;

    Context context;
    View filtersViewContent;
    /**
     * Index of the checked row in the types list; orderPos is the same for orders. Both must stay
     * valid indices, because the click handler and the getters read items at them.
     */
    int typePos;
    int orderPos;
    View tabFilter;
    View tabOrder;
    ListView list;
    FiltersViewRowAdapter typesAdapter;
    FiltersViewRowAdapter ordersAdapter;
    ImageView btnShow;
    FiltersView.OnFiltersViewListener callback;

    View.OnClickListener onTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tabFilter) {
                tabFilter.setSelected(true);
                tabOrder.setSelected(false);
                list.setAdapter(typesAdapter);
            } else {
                tabFilter.setSelected(false);
                tabOrder.setSelected(true);
                list.setAdapter(ordersAdapter);
            }
        }
    };

    AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from whichever adapter the list shows at the time.
            FiltersViewRow row = (FiltersViewRow) parent.getItemAtPosition(position);

            // The selected tab, not the adapter, decides which list and callback method are used;
            // the tab click handler keeps the two in step.
            if (tabFilter.isSelected()) {
                // Unchecking the old row first keeps exactly one row ticked; clicking the row that
                // is already checked unchecks it and checks it again.
                typesAdapter.getItem(typePos).setChecked(false);
                typePos = position;
                typesAdapter.getItem(typePos).setChecked(true);
                // Without this notify, the tick images would not redraw until the list scrolls.
                typesAdapter.notifyDataSetChanged();

                callback.onTypeSelected(row);
            } else {
                ordersAdapter.getItem(orderPos).setChecked(false);
                orderPos = position;
                ordersAdapter.getItem(orderPos).setChecked(true);
                ordersAdapter.notifyDataSetChanged();

                callback.onOrderSelected(row);
            }

            // The panel closes after every selection, including a repeat of the current one.
            hide();
        }
    };

    public FiltersView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public FiltersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public FiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_filters_view, null);
        addView(view);

        // The layout preview skips wiring, so these fields stay null there.
        if (!isInEditMode()) {
            filtersViewContent = findViewById(R.id.filtersViewContent);
            tabFilter = findViewById(R.id.tabFilter);
            tabFilter.setOnClickListener(onTabClickListener);
            // The filter tab starts selected, which matches bind showing the types adapter first.
            tabFilter.setSelected(true);
            tabOrder = findViewById(R.id.tabOrder);
            tabOrder.setOnClickListener(onTabClickListener);
            btnShow = (ImageView) findViewById(R.id.btnShow);
            btnShow.getDrawable().setLevel(1);
            // Tapping the bar closes the panel.
            findViewById(R.id.filtersViewBar).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            list = (ListView) findViewById(R.id.list);
            list.setOnItemClickListener(onListItemClickListener);
        }
    }

    public void bind(List<FiltersViewRow> types, int selectedTypePos, List<FiltersViewRow> orders, int selectedOrderPos, OnFiltersViewListener callback) {
        this.typePos = selectedTypePos;
        this.orderPos = selectedOrderPos;
        this.callback = callback;

        typesAdapter = new FiltersViewRowAdapter(types);
        ordersAdapter = new FiltersViewRowAdapter(orders);
        list.setAdapter(typesAdapter);
    }

    public void show() {
        // Starts one content height above its place and slides down to it; the rotation spins the
        // button from 180 to 0 degrees about its centre.
        TranslateAnimation animShowMenu = new TranslateAnimation(0, 0, -filtersViewContent.getHeight(), 0);
        animShowMenu.setDuration(ANIM_DURATION);
        RotateAnimation animRotateButton = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotateButton.setDuration(ANIM_DURATION);

        // Made visible before the animation starts, so the slide is drawn.
        this.setVisibility(View.VISIBLE);
        this.startAnimation(animShowMenu);
        btnShow.startAnimation(animRotateButton);
    }

    public void hide() {
        // Slides up by the content height. Visibility changes only when the animation ends, so the
        // panel stays on screen while it moves.
        TranslateAnimation animHideMenu = new TranslateAnimation(0, 0, 0, -filtersViewContent.getHeight());
        animHideMenu.setDuration(ANIM_DURATION);
        animHideMenu.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                FiltersView.this.setVisibility(View.INVISIBLE);
            }
        });
        RotateAnimation animRotateButton = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animRotateButton.setDuration(ANIM_DURATION);

        startAnimation(animHideMenu);
        btnShow.startAnimation(animRotateButton);
    }

    public int getSelectedTypeId() {
        // Reads the id of the checked row, so bind must have run first.
        return typesAdapter.getItem(typePos).getId();
    }

    public int getSelectedOrderId() {
        return ordersAdapter.getItem(orderPos).getId();
    }
}
