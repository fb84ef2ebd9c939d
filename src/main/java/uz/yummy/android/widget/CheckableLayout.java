/*
 * setChecked stores the flag, pushes it to each Checkable descendant, and refreshes the drawable
 * state, which onCreateDrawableState extends with state_checked while checked.
 */
package uz.yummy.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout that can be checked, as a list in multiple choice mode checks its rows. Its state
 * is passed to the Checkable views inside it and shows in its drawable state.
 */
public class CheckableLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    private boolean checked;

    public CheckableLayout(Context context) {
        super(context);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        check(this, checked);
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the single checked
        // state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    /**
     * Walks the tree depth first; a Checkable child is set and not descended into, so its own
     * children are left to it, while any other ViewGroup is searched.
     */
    private static void check(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                check((ViewGroup) child, checked);
            }
        }
    }
}
