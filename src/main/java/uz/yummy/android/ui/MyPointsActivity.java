/*
 * Hosts the points list in a content frame under a custom action bar header whose title shows the
 * user's current point total. From onCreate until onDestroy the activity listens on the default
 * EventBus. When a gift purchase posts the points event, the title is rebuilt from the stored
 * total. The header's back button and the home item both leave the screen.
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

import de.greenrobot.event.EventBus;

import uz.yummy.android.R;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;

/**
 * My points activity
 */
public class MyPointsActivity extends DialogFragmentActivity {

	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		// Paired with the unregister in onDestroy, so the activity is on the bus only while it
		// exists.
		EventBus.getDefault().register(this);

		Fragment mContent = new MyPointsFragment();

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.commit();
		
		ActionBar actionBar = getSupportActionBar();

        final View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        
        // title must be assigned before setTitle runs, because setTitle does nothing while the
        // field is still null.
        title = (TextView) headerView.findViewById(R.id.tvTitle);

        setTitle();
        
        final Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        actionBar.setCustomView(headerView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // Applies the same bundled font to the header title and the back button.
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", title, btnBack);
	}
	
	private void setTitle() {
		// Fills the my_points string with the total read from preferences at the time of the call,
		// so each call shows the latest stored value.
		if(title!=null) title.setText(getString(R.string.my_points, PreferenceUtils.getMyPoints()));
	}

	/**
	 * EventBus calls this on the main thread for each posted Integer; only EVENT_POINTS triggers
	 * work, and any other id falls through the switch.
	 */
	public void onEventMainThread(Integer eventId) {
		switch (eventId) {
		// my points changed
		case Constants.EVENT_POINTS:
			setTitle();
			break;
		}
    }

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// Home behaves like the back key; other items go to the superclass, whose result is
			// returned.
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
