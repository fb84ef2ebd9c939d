package uz.yummy.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import uz.yummy.android.R;
import uz.yummy.android.util.Constants;

/**
 * Shows the current user's reviews in a ReviewListFragment, under a custom action bar header with
 * a fixed title and a back button. When a result comes back with REQUEST_REVIEW_EDIT and
 * RESULT_OK, the fragment is told to refresh.
 */
public class ReviewListActivity extends DialogFragmentActivity {

    /**
     * The fragment created in onCreate. onActivityResult reaches it through getmContent.
     */
    private Fragment mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        mContent = new ReviewListFragment();
        // A new fragment is made on each onCreate and replaces whatever content_frame already
        // holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        ActionBar actionBar = getSupportActionBar();

        View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        TextView title = ((TextView) headerView.findViewById(R.id.tvTitle));

        title.setText(R.string.my_reviews);

        Button btnBack = ((Button) headerView.findViewById(R.id.btnCancel));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        // Because the built-in title and home views are hidden, the custom header is the only
        // thing the bar shows.
        actionBar.setCustomView(headerView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // The title and the back button get the same font the list rows use.
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", title, btnBack);

    }

    public Fragment getmContent() {
        return mContent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {
            onBackPressed();
            return true;
        }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three conditions must hold, e.g. RESULT_CANCELED skips the refresh. The instanceof
        // check also rejects a null fragment.
        if (requestCode == Constants.Extra.REQUEST_REVIEW_EDIT && resultCode == RESULT_OK && getmContent() instanceof ReviewListFragment) {
            ((ReviewListFragment) getmContent()).refresh();
        }
    }

}
