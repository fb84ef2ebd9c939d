/*
 * Shows a place's description, passed as HTML in the intent's about extra, in a web view. A custom
 * action bar header titled with the about string sits above it. The header's back button and the
 * home item both leave the screen.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import roboguice.inject.InjectView;

import uz.yummy.android.R;

/**
 * Place about activity
 * 
 */
public class PlaceAboutActivity extends BaseActivity {
	
	@InjectView(R.id.webView)
	protected WebView webView;
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_view);
	
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    getSupportActionBar().setDisplayShowCustomEnabled(true);
	
        final View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        
        final TextView title = (TextView) headerView.findViewById(R.id.tvTitle);
        title.setText(R.string.about);
        
        final Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(headerView, lp);
        
        // Sets the default encoding for content that names no charset; the data loaded below also
        // declares utf-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Base64 keeps characters such as # or % in the HTML from being read as URL syntax by
        // loadData. getBytes uses the platform default charset, which on Android is UTF-8 and
        // matches the declared charset. The intent must carry the about extra.
        String encoded = Base64.encodeToString(getIntent().getStringExtra("about").getBytes(), Base64.DEFAULT);
        webView.loadData(encoded, "text/html; charset=utf-8", "base64");

	}


	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Home acts like the back key; any other item is left to the superclass.
		if (item.getItemId()==android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	
}
