/*
 * Animation effect contract that sets up an item view's initial state, then configures a
 * NineOldAndroids ViewPropertyAnimator for its position and scroll direction.
 */
package uz.yummy.android.widget.jazzy;

import android.view.View;

import com.nineoldandroids.view.ViewPropertyAnimator;

public interface JazzyEffect
{
    public void initView( View v, int position, int scrollDirection);

    public void setupAnimation(View view, int scrollDirection, int position, ViewPropertyAnimator animator);
}
