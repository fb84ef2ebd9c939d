/*
 * Hosts the order list screen. onCreate sets a frame layout, puts a new OrderListFragment into it,
 * and replaces the action bar's home area with a custom header. The header's title shows the
 * my-orders string, and its cancel button finishes the activity. onOptionsItemSelected turns the
 * home item into back navigation and passes every other item to the superclass.
 */
package uz.yummy.android.ui.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;
import uz.yummy.android.ui.DialogFragmentActivity;

public class OrderListActivity extends DialogFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // The layout has to be set before the transaction, because replace targets
        // R.id.content_frame inside it.
        setContentView(R.layout.content_frame);

        // A fresh fragment is put into the frame on every onCreate; replace swaps out whatever the
        // frame already holds.
        Fragment mContent = new OrderListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        // The home icon and up arrow are turned off and custom view display is turned on, so the
        // inflated header takes the bar's place.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Inflated with a null parent; its size comes from the LayoutParams passed to
        // setCustomView below.
        View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.my_orders);

        // The view with id btnCancel acts as the back button; clicking it finishes the activity
        // directly instead of going through onBackPressed.
        Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(headerView, lp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		// The android.R.id.home item calls onBackPressed and returns true to mark it consumed; any
		// other id returns whatever the superclass decides.
		switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
