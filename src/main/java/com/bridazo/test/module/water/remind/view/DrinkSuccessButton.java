package com.bridazo.test.module.water.remind.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drink button of the unlock reminder: the main screen's success button (its check-mark
 * animation), telling one listener when the animation has run its course.
 */
public class DrinkSuccessButton extends com.bridazo.test.main2.view.DrinkSuccessButton {

    public interface DrinkSuccessButtonListener {
        void onSuccess();
    }

    public DrinkSuccessButton(Context context) {
        super(context);
    }

    public DrinkSuccessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrinkSuccessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrinkSuccessButtonListener(final DrinkSuccessButtonListener listener) {
        setAnimationListener(new AnimationListener() {
            @Override
            public void onShowCheck() {
            }

            @Override
            public void onAnimationFinished() {
                listener.onSuccess();
            }

            @Override
            public void onFadeOut() {
            }
        });
    }
}
