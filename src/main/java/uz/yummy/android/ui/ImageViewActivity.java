/*
 * Picks a title and a list of photo URLs from the intent and shows the title in a custom action
 * bar whose back button finishes the activity. It then pages through the URLs, one
 * PhotoViewFragment per entry. All the setup happens once, in onCreate, and the pager adapter only
 * reads the list it was given.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Place;

/**
 * Photos full screen, one page each. Its extras are either "place" (its photos, titled with its
 * name) or "title" with "images" (a list of URLs); "image_index" picks the first page shown.
 */
public class ImageViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);

		String title;
		List<String> images;
		// When the extras hold a place, its name and images are used and the title and images
		// extras are not read.
		Place place = getSerializableExtra("place");
		if (place != null) {
			title = place.getName();
			images = place.getImages();
		} else {
			title = getStringExtra("title");
			images = getSerializableExtra("images");
		}

		ActionBar actionBar = getSupportActionBar();
		// Inflated with no parent; the match-parent params passed to setCustomView size it
		// instead.
		View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
		TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvTitle, btnBack);
		actionBar.setCustomView(headerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		// The custom view is switched on and the default title and home icon are switched off, so
		// the inflated header is the only action bar content.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter keeps this same list, so the list's size is the page count.
		pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), images));
		// getIntExtra gives -1 without an index.
		pager.setCurrentItem(Math.max(0, getIntExtra("image_index")));
	}

	private static class PhotoPagerAdapter extends FixedFragmentStatePagerAdapter {

		private final List<String> images;

		PhotoPagerAdapter(FragmentManager fm, List<String> images) {
			super(fm);
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Fragment getItem(int position) {
			return PhotoViewFragment.newInstance(images.get(position));
		}
	}
}
