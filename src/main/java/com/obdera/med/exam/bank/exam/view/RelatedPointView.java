/*
 * Shows one knowledge point linked to a question: its name, a star rating and a mastery percentage
 * in a ring. The constructor inflates the layout and styles the ring. bindPointInfo then fills the
 * three views from a PointInfo and falls back to fixed values when the strings do not parse.
 */
package com.obdera.med.exam.bank.exam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.model.PointInfo;
import com.obdera.med.exam.bank.widget.LoadingCircleView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 试题关联知识点view
 */
public class RelatedPointView extends RelativeLayout {

    private TextView nameView;
    private RatingBar starBar;
    private LoadingCircleView masterLevelView;

    public RelatedPointView(Context context) {
        super(context);
        initViews();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // Inflates straight into this view, so the children found below belong to it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_related_point,
                this, true);

        nameView = ((TextView) findViewById(R.id.related_point_name));
        starBar = ((RatingBar) findViewById(R.id.related_point_star));
        masterLevelView = (LoadingCircleView) findViewById(R.id.related_master_level);
        masterLevelView.setRingColor(R.color.point_master_circle_progressbg);
        masterLevelView.setProgressColor(R.color.title_bg);
        masterLevelView.setTextColor(R.color.point_master_circle_textcolor);
        masterLevelView.setTextSize(24);
    }

    public void bindPointInfo(PointInfo point) {
        nameView.setText(point.getPointName());
        // A null or non-numeric star level throws inside parseFloat and is shown as 3 stars.
        try {
            starBar.setRating(Float.parseFloat(point.getStarLevel()));
        } catch (Exception e) {
            e.printStackTrace();
            starBar.setRating(3.0f);
        }
        // Stays 15 when the mastery string is null or not a number; otherwise the fraction is
        // scaled to percent, e.g. "0.456" gives 45.6 and then 46.
        int masterLevel = 15;
        try {
            masterLevel = roundToInt(Double.parseDouble(point.getMasterLevel()) * 100d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        masterLevelView.setText(masterLevel + "%");
        masterLevelView.setProgress(masterLevel);
    }


    /**
     * Rounds half up on the exact binary value of the double, so 2.5 gives 3 but a product stored
     * just below .5 rounds down; parseInt throws when the result is outside the int range.
     */
    public int roundToInt(double v) {
        BigDecimal bigDecimal = new BigDecimal(v);
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        String sm = bigDecimal.toString();
        return Integer.parseInt(sm);
    }
}
