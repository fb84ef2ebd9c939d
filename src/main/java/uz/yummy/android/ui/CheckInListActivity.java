/*
 * Hosts the check-ins list screen. onCreate puts a new CheckInsListFragment into the content
 * frame. It then swaps the action bar's own title and home icon for a custom view that holds a
 * title and a back button, and the button finishes the activity.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import uz.yummy.android.R;

public class CheckInListActivity extends DialogFragmentActivity {

    private Fragment mContent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        mContent = new CheckInsListFragment();
        // A new fragment is made on every onCreate, and replace removes whatever already sits in
        // content_frame, including a fragment restored from savedInstanceState.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        ActionBar ab = getSupportActionBar();
        // The view is inflated with a null parent because the action bar attaches it through
        // setCustomView below, and the MATCH_PARENT params there stretch it across the whole bar.
        View view = getLayoutInflater().inflate(
                R.layout.back_action_bar_view, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.my_check_ins);

        Button btnBack = (Button) view.findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ab.setCustomView(view, layout);
        // The custom view is shown while the default title and home icon are hidden, so its own
        // title and back button take their place.
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvTitle, btnBack);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Only the home item is handled here, and it acts like the back key. Every other item
            // goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
