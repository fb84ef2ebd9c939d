package uz.yummy.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard opens or closes, from its own height: as the
 * root of a window that resizes for the keyboard, it shrinks by the keyboard's height when the
 * keyboard opens and grows back when it closes.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {

    /**
     * Smaller height changes, in dp, are not taken for the keyboard.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 100;

    public interface OnKeyboardChangedListener {

        void onOpened();

        void onClosed();
    }

    private OnKeyboardChangedListener listener;
    private boolean opened;

    public KeyboardAwareLinearLayout(Context context) {
        super(context);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangedListener(OnKeyboardChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size, and a change of width (the screen turned), tell nothing of the keyboard.
        if (oldh == 0 || w != oldw) {
            return;
        }
        float min = KEYBOARD_MIN_HEIGHT * getResources().getDisplayMetrics().density;
        if (!opened && oldh - h > min) {
            opened = true;
            if (listener != null) {
                listener.onOpened();
            }
        } else if (opened && h - oldh > min) {
            opened = false;
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
