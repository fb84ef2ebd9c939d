/*
 * A dialog that announces points won and then closes itself. The Activity-and-points constructor
 * applies CustomDialogTheme and keeps the points. onCreate formats them into the you_just_won
 * string, and show schedules a dismiss four seconds later.
 */
package uz.yummy.android.ui.reviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import uz.yummy.android.R;

public class PointsDialog extends Dialog {
    /**
     * Only the Activity-and-points constructor sets this; the other constructors leave it null,
     * and onCreate formats that null into the message.
     */
    private Long points;
    public PointsDialog(Context context) {
        super(context);
    }

    public PointsDialog(Activity context, Long points) {
        super(context, R.style.CustomDialogTheme);
        this.points = points;
    }

    protected PointsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_points_layout);
        // The window takes the full width and wraps its height; this is set after setContentView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        // points fills the format argument of you_just_won.
        tvContent.setText(getContext().getString(R.string.you_just_won, points));
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a new timer, and the dismiss runs 4000 ms later on that timer's thread,
        // which then ends.
        final Timer timer = new Timer("ss");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                PointsDialog.this.dismiss();
                timer.cancel();
            }
        }, 4000);
    }
}
