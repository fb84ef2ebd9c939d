/*
 * Hosts a PosterListFragment for one place and replaces the action bar with a custom header that
 * shows the place name and a back button. The place comes from the "place" extra of the launching
 * intent, and the fragment reads the same extra to filter its posters.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Place;

public class PosterListActivity extends DialogFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        Fragment mContent = new PosterListFragment();
        // A new fragment is made on each onCreate, and replace swaps out whatever fragment
        // content_frame already holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        
        // The home icon and up arrow are hidden, which leaves the header's own button as the way
        // back from the bar.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        TextView title = ((TextView) headerView.findViewById(R.id.tvTitle));

        // The launching intent must carry a Place under "place", since its name is read right
        // away.
        Place place = getSerializableExtra("place");
        title.setText(place.getName());

        Button btnBack = ((Button) headerView.findViewById(R.id.btnCancel));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this activity directly instead of going through
                // onBackPressed.
                finish();
            }
        });

        // MATCH_PARENT in both directions lets the header fill the whole action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        getSupportActionBar().setCustomView(headerView, lp);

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
}
