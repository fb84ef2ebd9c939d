/*
 * Hosts BookmarkListFragment in the content frame and replaces the action bar with a custom
 * header. The header holds a localized title and a back button that finishes the activity. The
 * default title and home icon are hidden, so only the custom view shows.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import uz.yummy.android.R;

public class BookmarkListActivity extends DialogFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		Fragment mContent = new BookmarkListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		final ActionBar actionBar = getSupportActionBar();

		final View headerView = getLayoutInflater().inflate(
				R.layout.back_action_bar_view, null);
		TextView title = (TextView) headerView.findViewById(R.id.tvTitle);
		title.setText(R.string.my_bookmarks);

		Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// MATCH_PARENT in both directions lets the header fill the whole action bar.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(headerView, lp);
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		// The title and back button get the same custom font the list rows use.
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", title, btnBack);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The home item acts like the system back key.
	        case android.R.id.home:
	        	onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
