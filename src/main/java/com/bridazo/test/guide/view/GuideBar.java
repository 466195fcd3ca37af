/*
 * A three-step progress bar for a guide flow. It inflates its layout into itself and keeps the
 * three step labels and two check icons. setState then restyles them to show which step is
 * current. Nothing resets the bar, so it only moves forward.
 */
package com.bridazo.test.guide.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;

public class GuideBar extends RelativeLayout {
    private TextView firstText;
    private AppCompatImageView firstIcon;
    private TextView secondText;
    private AppCompatImageView secondIcon;
    private TextView thirdText;

    public GuideBar(Context context) {
        super(context);
        initViews(context);
    }

    public GuideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing true attaches the layout's views to this bar, so the findViewById lookups below
        // search inside it. They must run after this inflate.
        LayoutInflater.from(context).inflate(R.layout.guide_bar, this, true);
        firstText = (TextView) findViewById(R.id.eu);
        secondText = (TextView) findViewById(R.id.je);
        thirdText = (TextView) findViewById(R.id.l8);
        firstIcon = (AppCompatImageView) findViewById(R.id.ev);
        secondIcon = (AppCompatImageView) findViewById(R.id.jf);

    }

    /**
     * State 2 marks step one done and step two current. State 3 marks steps one and two done and
     * step three current. Any other value, including 1, leaves the views as they are. No case
     * makes a label visible again, so calling 2 after 3 still shows step two as done.
     */
    public void setState(int state){
        switch (state) {
            case 2:
                firstText.setVisibility(INVISIBLE);
                firstIcon.setVisibility(VISIBLE);
                secondText.setBackgroundResource(R.drawable.guide_bar_step_current);
                secondText.setTextColor(getResources().getColor(R.color.ak));
                break;
            case 3:
                firstText.setVisibility(INVISIBLE);
                firstIcon.setVisibility(VISIBLE);
                secondText.setVisibility(INVISIBLE);
                secondIcon.setVisibility(VISIBLE);
                thirdText.setBackgroundResource(R.drawable.guide_bar_step_current);
                thirdText.setTextColor(getResources().getColor(R.color.ak));

                break;
        }
    }
}
