package uz.yummy.android.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.qrcode.CaptureActivity;
import uz.yummy.android.util.Constants;

/**
 * Main screen: the home list (CatListFragment) under a sliding menu, with LeftMenuFragment on the
 * left and RightMenuSortFragment as the secondary (right) menu. Its custom action bar holds the
 * title, the category spinner, the home button (back to the full list) and the drawer button.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private SlidingMenu slidingMenu;
	private CatListFragment catListFragment;

	private TextView tvTitle;
	private Spinner spinner;
	private ImageView ivHome;
	private ImageView ivDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar comes first: the list fragment takes its spinner when its view is created.
		setActionBar();

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(getLayoutInflater().inflate(R.layout.content_frame, null));
		slidingMenu.setMenu(getLayoutInflater().inflate(R.layout.menu_frame, null));
		slidingMenu.setSecondaryMenu(getLayoutInflater().inflate(R.layout.secondary_menu_frame, null));
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setContentView(slidingMenu);

		if (savedInstanceState == null) {
			catListFragment = new CatListFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, catListFragment)
					.replace(R.id.menu_frame, new LeftMenuFragment())
					.replace(R.id.secondary_menu_frame, new RightMenuSortFragment())
					.commit();
		} else {
			catListFragment = (CatListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
	}

	private void setActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		View headerView = getLayoutInflater().inflate(R.layout.home_action_bar_view, null);

		tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.app_name);
		spinner = (Spinner) headerView.findViewById(R.id.spinner);
		ivHome = (ImageView) headerView.findViewById(R.id.ivHome);
		ivDrawer = (ImageView) headerView.findViewById(R.id.ivDrawer);

		ivHome.setOnClickListener(this);
		ivDrawer.setOnClickListener(this);
		headerView.findViewById(R.id.search).setOnClickListener(this);

		// Until the first load finishes: the title with the drawer button, no spinner.
		ViewUtils.setGone(spinner, true);
		hideIvHome(true);
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", tvTitle);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(headerView, lp);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDrawer:
			toggle();
			break;
		case R.id.ivHome:
			showFullList();
			break;
		case R.id.search:
			onSearchRequested();
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the category, search text, QR code, filter and sort. The posted empty filter clears the
	 * right menu's boxes and makes the list copy its flags and reload with progress.
	 */
	private void showFullList() {
		tvTitle.setText(R.string.app_name);
		catListFragment.setCategory(null);
		catListFragment.setQrCode(false);
		catListFragment.setSearchOpen(false);
		catListFragment.getFilter().setCategory(null);
		catListFragment.getFilter().setText(null);
		EventBus.getDefault().post(new ListingFilter());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			// The query is saved as a recent suggestion before the list is searched with it.
			ProductSearchSuggestionsProvider.save(this, query);
			catListFragment.setSearchOpen(true);
			searchList(query);
		}
	}

	private void searchList(String text) {
		tvTitle.setText(text);
		catListFragment.getFilter().setText(text);
		catListFragment.refreshWithProgress();
	}

	/**
	 * Scans a product code; the result searches the list by it.
	 */
	public void startBarCodeScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, Constants.Extra.REQUEST_PRODUCT_BAR_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of requests that fragments started carry the fragment's index in the high bits;
		// super delivers those to the fragment.
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode & 0xffff0000) != 0) {
			return;
		}
		if (requestCode == Constants.Extra.REQUEST_PRODUCT_BAR_CODE) {
			if (resultCode == RESULT_OK) {
				catListFragment.setQrCode(true);
				searchList(data.getStringExtra(CaptureActivity.RESULT));
			}
		} else {
			// The Facebook share dialog reports to the activity; the list fragment's UiLifecycleHelper
			// handles it.
			catListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public CatListFragment getCatListFragment() {
		return catListFragment;
	}

	public Spinner getSpinner() {
		return spinner;
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public View getTvTitle() {
		return tvTitle;
	}

	public void hideIvHome(boolean hide) {
		ViewUtils.setGone(ivHome, hide);
	}

	public void hideIvDrawer(boolean hide) {
		ViewUtils.setGone(ivDrawer, hide);
	}
}
