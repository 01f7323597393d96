package com.brironex.kidscitymap.madrid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brironex.kidscitymap.madrid.R;

/**
 * Shows a fixed row of five star images whose drawable levels reflect a rating. setRating maps
 * each star to an empty, half or full level, and the drawables are fetched once when the view is
 * built.
 */
public class MyRatingBarIndicator extends FrameLayout {

    /**
     * The order here is the star index that setRating uses, and each id must exist in the inflated
     * layout as an ImageView.
     */
    static final int[] starIds = new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
    static final int LEVEL_EMPTY = 0;
    static final int LEVEL_HALF = 1;
    static final int LEVEL_FULL = 2;

    /**
     * Cached drawables let setRating change levels without looking up views.
     */
    Drawable[] stars;

    public MyRatingBarIndicator(Context context) {
        super(context);
        initViews(context);
    }

    public MyRatingBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_rating_bar_indicator, null);
        this.addView(view);

        stars = new Drawable[starIds.length];

        for (int i = 0; i < starIds.length; i++)
            stars[i] = ((ImageView) findViewById(starIds[i])).getDrawable();
    }

    /**
     * Star i (from 0) is empty when the rating is at most i+0.25, half when it is at most i+0.75,
     * and otherwise full. For example, 3.6 fills stars 0 to 2, half-fills star 3 and leaves star 4
     * empty; 0 or less empties all five, and over 4.75 fills all five.
     */
    public void setRating(float rating) {
        stars[0].setLevel(rating <= 0.25 ? LEVEL_EMPTY : rating <= 0.75 ? LEVEL_HALF : LEVEL_FULL);
        stars[1].setLevel(rating <= 1.25 ? LEVEL_EMPTY : rating <= 1.75 ? LEVEL_HALF : LEVEL_FULL);
        stars[2].setLevel(rating <= 2.25 ? LEVEL_EMPTY : rating <= 2.75 ? LEVEL_HALF : LEVEL_FULL);
        stars[3].setLevel(rating <= 3.25 ? LEVEL_EMPTY : rating <= 3.75 ? LEVEL_HALF : LEVEL_FULL);
        stars[4].setLevel(rating <= 4.25 ? LEVEL_EMPTY : rating <= 4.75 ? LEVEL_HALF : LEVEL_FULL);
    }
}
