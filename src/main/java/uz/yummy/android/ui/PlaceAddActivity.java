/*
 * Shows the add-place layout from place_add_view with no setup of its own. The home item calls
 * onBackPressed, and other menu items go to the superclass.
 */
package uz.yummy.android.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;

/**
 * Add place activity
 * 
 */
public class PlaceAddActivity extends DialogFragmentActivity {

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.place_add_view);

	}

	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Returning true tells the menu system the home press was handled, so it is not passed on.
		if (item.getItemId()==android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	
}
