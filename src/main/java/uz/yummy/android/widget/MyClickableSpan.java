/*
 * A clickable text span whose click does nothing and which leaves the text paint unchanged.
 */
package uz.yummy.android.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {

    }

    @Override
    public void onClick(View widget) {

    }
}
