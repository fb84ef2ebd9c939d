package uz.yummy.android.widget.jazzy.effects;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import uz.yummy.android.widget.jazzy.JazzyEffect;

/**
 * A row coming into view starts turned a quarter about its horizontal middle, away from the side
 * it enters by, and flips flat.
 */
public class FlipEffect implements JazzyEffect {

    private static final float ANGLE = 90;

    @Override
    public void initView(View v, int position, int scrollDirection) {
        ViewHelper.setPivotX(v, v.getWidth() / 2f);
        ViewHelper.setPivotY(v, v.getHeight() / 2f);
        ViewHelper.setRotationX(v, -ANGLE * scrollDirection);
    }

    @Override
    public void setupAnimation(View view, int scrollDirection, int position, ViewPropertyAnimator animator) {
        animator.rotationX(0);
    }
}
