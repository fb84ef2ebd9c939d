/*
 * Shows one offer passed in the launching intent: its name in both the action bar header and the
 * page title, its description, and its image. The header's back button and the home item both
 * leave the screen. The image options use the no-photo drawable when the URL is empty or loading
 * fails, cache on disk, and scale exactly to the view.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import roboguice.inject.InjectView;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Offer;

/**
 * Offer view activity
 * 
 */
public class OfferViewActivity extends BaseActivity {
	
	@InjectView(R.id.image)
	protected ImageView image;
	@InjectView(R.id.textView)
	protected TextView textView;
	@InjectView(R.id.tvTitle)
	protected TextView tvTitle;

	protected DisplayImageOptions options;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.offer_view);
		
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_photo)
			.showImageOnFail(R.drawable.no_photo)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    getSupportActionBar().setDisplayShowCustomEnabled(true);
	
        final View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        
        final TextView title = (TextView) headerView.findViewById(R.id.tvTitle);
        
        final Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(headerView, lp);
		
        // The intent must carry a serialized Offer under the key offer, because the lines below
        // use it without a null check.
        Offer offer = getSerializableExtra("offer");
        
        // title lives in the action bar header and tvTitle in the content layout, so the name
        // appears in both places.
        title.setText(offer.getName());
        tvTitle.setText(offer.getName());
        textView.setText(offer.getDescription());

        // Uses the shared ImageLoader with the options built above, so an empty URL shows the
        // no-photo drawable.
        ImageLoader.getInstance().displayImage(offer.getImgUrl(), image, options);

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
