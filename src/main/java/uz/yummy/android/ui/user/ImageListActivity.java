/*
 * Screen that shows ImageGalleryFragment in the content_frame layout. It swaps the action bar's
 * standard home area for a custom header titled with the my_photos string. The header's cancel
 * button finishes the activity, while a home menu item is routed to onBackPressed.
 */
package uz.yummy.android.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;
import uz.yummy.android.ui.DialogFragmentActivity;

public class ImageListActivity extends DialogFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        Fragment mContent = new ImageGalleryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        // The icon and up arrow are turned off and custom-view display is turned on, so the header
        // set at the end is the only content in the bar.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Inflated without a parent, so its size comes from the layout params passed with
        // setCustomView below.
        View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);

        TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.my_photos);

        Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MATCH_PARENT on both axes makes the header span the whole bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
        );

        getSupportActionBar().setCustomView(headerView, lp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
