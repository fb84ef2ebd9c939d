/*
 * Shows a swipeable, paged list of places for the current category and filter, and lets the user
 * review, check in, photograph or bookmark a place from the list or from a bottom menu of modes.
 * Pages come from a SectionPager whose iterator loads categories, sub-categories, offers and
 * places; onLoadFinished then syncs the host's title, spinner and home or drawer icons with the
 * filter. The shared fields place and checkedMode steer every action: a row tap sets place, and
 * placeClicked picks the action from checkedMode. A nested dialog edits the ListingFilter and
 * posts it on EventBus, and onEventMainThread applies it and reloads. Facebook UiLifecycleHelper
 * calls are forwarded from each lifecycle method, and share results come back through
 * onActivityResult.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.inject.Inject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uz.yummy.android.R;
import uz.yummy.android.core.SectionPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.AddPlace;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.PhotoUpload;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.SectionItem;
import uz.yummy.android.core.domain.UserCheckIn;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.reviews.BookmarkTask;
import uz.yummy.android.ui.reviews.CheckInTask;
import uz.yummy.android.ui.reviews.ReviewPollDialog;
import uz.yummy.android.ui.reviews.UploadPhotoTask;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.OnReviewUpdateListener;
import uz.yummy.android.widget.jazzy.effects.FlipEffect;
import uz.yummy.android.widget.swipelistview.BaseSwipeListViewListener;
import uz.yummy.android.widget.swipelistview.SwipeListView;

/**
 * Host activity must be a HomeActivity, since onViewCreated casts to it; the adapter must be a
 * CatListAdapter, as configureList casts the wrapped adapter.
 */
public class CatListFragment extends PagedMultiItemFragment implements View.OnClickListener, OnBtnClickListener {

	private static final String TAG_LOG = CatListFragment.class.getSimpleName();

	@Inject
	DataManager dataManager;

	private HomeActivity homeActivity;
	private SwipeListView swipeListView;

	private Category category;
	/** for camera */
	private Uri outputFileUri = null;

	private TextView btnReview, btnCheckIn, btnPhoto;

	private boolean isEnglish;
	private LinearLayout bottomMenu;
	private Spinner spinner;

	/**
	 * The place that the next action acts on; each row click or row button overwrites it before
	 * acting, and uploads or check-ins use whatever it holds when they run.
	 */
	private Place place;
	/**
	 * Id-to-category lookup, filled once by createIterator and read by getCategoryById; empty
	 * until the first page loads.
	 */
	private Map<Long, Category> categoryMap = new HashMap<Long, Category>();

	private ReviewPollDialog reviewDialog;

	/**
	 * The top-level category followed by its children, rebuilt in createIterator and fed to the
	 * spinner in setCategories.
	 */
	private List<Category> subCategories = new ArrayList<Category>();

	/**
	 * Cleared after the first load so the initial scroll in onLoadFinished happens only once per
	 * fragment instance.
	 */
	private boolean firstTime = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout params from a container are not applied to the root
		// view.
		return inflater.inflate(R.layout.cat_list, null);
	}

	private UiLifecycleHelper uiHelper;

	/**
	 * Receives native share dialog results forwarded through uiHelper in onActivityResult; only a
	 * completed share triggers the check-in.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d(TAG_LOG, String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			checkInPlace();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The inherited content view is assigned before super runs, so it is set during
		// super.onViewCreated; the keyboard listener also measures it.
		this.content = view.findViewById(R.id.content);
		super.onViewCreated(view, savedInstanceState);

		isEnglish = "en".equals(PreferenceUtils.getLanguage());
		// Matched by the unregister in onDestroyView; while registered, posted ListingFilter
		// objects reach onEventMainThread.
		EventBus.getDefault().register(this);
		homeActivity = (HomeActivity) getSherlockActivity();
		spinner = homeActivity.getSpinner();

		setEmptyText(R.string.no_places);

		// The helper must be created here because onPause, onResume, onSaveInstanceState,
		// onDestroy and onActivityResult all call into it.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		btnReview = (TextView) view.findViewById(R.id.btnReview);
		btnReview.setOnClickListener(this);

		btnCheckIn = (TextView) view.findViewById(R.id.btnCheckIn);
		btnCheckIn.setOnClickListener(this);

		btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
		btnPhoto.setOnClickListener(this);

		bottomMenu = (LinearLayout) view.findViewById(R.id.bottomMenu);

		View llFilter = view.findViewById(R.id.llFilter);
		View llQrCode = view.findViewById(R.id.llQrCode);
		View llMap = view.findViewById(R.id.llMap);
		
		llFilter.setOnClickListener(this);
		llQrCode.setOnClickListener(this);
		llMap.setOnClickListener(this);

		TextView btnFilter = (TextView) view.findViewById(R.id.btnFilter);
		TextView btnQrCode = (TextView) view.findViewById(R.id.btnQrCode);
		TextView btnMap = (TextView) view.findViewById(R.id.btnMap);
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", btnQrCode, btnFilter, btnMap);
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", btnCheckIn, btnPhoto, btnReview);

		setListenerToRootView();
	}

	/**
	 * True while the keyboard is judged open, so the hide-and-scroll step runs once per opening
	 * rather than on every layout pass.
	 */
	boolean isOpened = false;
	/**
	 * Kept so onDestroyView can remove this exact listener from the activity's root view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener rootListener;

	public void setListenerToRootView() {
		final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(rootListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The review dialog's own keyboard must not hide or show the bottom menu.
				if (reviewDialog != null && reviewDialog.isShowing()) {
					return;
				}
				// Root height minus content height grows when the content is squeezed; for example
				// 1920 minus 1500 gives 420, above the threshold, while 1920 minus 1800 gives 120.
				int heightDiff = activityRootView.getRootView().getHeight() - content.getHeight();

				if (heightDiff > 300) { // Big enough to be the keyboard
					// If the menu was already hidden elsewhere, such as by hideBottomMenu, nothing
					// is done and isOpened stays unchanged, so closing the keyboard will not
					// re-show it.
					if (bottomMenu.getVisibility() == View.GONE) {
						return;
					}
					if (!isOpened) {
						ViewUtils.setGone(bottomMenu, true);
						scrollToPlaceList();
						notifyCheckedMode();
					}
					isOpened = true;
				} else if (isOpened) {
					isOpened = false;
					ViewUtils.setGone(bottomMenu, false);
					notifyCheckedMode();
				}
			}
		});
	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);

		// getListAdapter returns a wrapper; the CatListAdapter built in createAdapter sits inside,
		// and its row buttons report back through onBtnClick and onBtnLongClick.
		final CatListAdapter placeListAdapter = (CatListAdapter) getListAdapter().getWrappedAdapter();
		placeListAdapter.setOnBtnClickListener(this);

		swipeListView = (SwipeListView) listView;
		swipeListView.setShouldOnlyAnimateFling(true);
		swipeListView.setTransitionEffect(new FlipEffect());

		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				super.onOpened(position, toRight);
				// While a row is swiped open the sliding menu ignores touches above the content,
				// so a drag cannot move both; onClosed restores full-screen touch.
				homeActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				super.onClosed(position, fromRight);
				homeActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Other opened rows are closed before a new one opens, so at most one row stays
				// open after a swipe.
				swipeListView.closeOpenedItems();
				super.onStartOpen(position, action, right);
			}

			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// Front-view taps act only on Place rows; offers, categories and the add-place row
				// go through onListItemClick instead.
				if (getListAdapter().getItem(position) instanceof Place) {
					place = (Place) getListAdapter().getItem(position);
					placeClicked();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The swipe listener takes over scroll events, so they are passed to the
				// fragment's own onScroll by hand.
				CatListFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public int onChangeSwipeMode(int position) {
				// only place rows can be swiped
				if (placeListAdapter.hasItemAtPosition(position)) {
					if (placeListAdapter.getItemViewType(position) == CatListAdapter.TYPE_ITEM) {
						// Returns 3 for rows of type TYPE_ITEM and -1 for every other row or for a
						// position the adapter has no item at.
						return 3;
					}
				}
				return -1;
			}
		});
	}

	// =====================
	// for categories
	//

	@Override
	protected ResourcePager<SectionItem> createPager() {
		return new SectionPager() {
			@Override
			public PageIterator<SectionItem> createIterator(long start) throws Exception {
				// Categories and each one's sub-categories are read from dataManager only while
				// the cached list is empty, so later pages reuse them; the map is cleared first so
				// it is reloaded below.
				if (categories.isEmpty()) {
					categoryMap.clear();
					categories = dataManager.getCategories();
					for (Category category : categories) {
						category.setSubCategories(dataManager.getSubCategories(category.getId()));
					}
				}

				if (category != null) {
					// Only a top-level category (parent id null or 0) rebuilds the spinner list:
					// its children with the category itself placed at index 0, so a parent with
					// children A and B gives [parent, A, B].
					if (category.getParentId() == null || category.getParentId() == 0) {
						subCategories = dataManager.getSubCategories(category.getId());
						subCategories.add(0, category);
					}
				}

				if (categoryMap.isEmpty()) {
					categoryMap = dataManager.getCategoryMap();
				}

				// The filter is shared with the whole fragment, so the start offset written here
				// is also what the dialog and onLoadFinished later see.
				filter.setStart(start);
				final PageIterator<Place> placeIt = publicService.getPlaces(filter);
				
				// Offers are fetched only for the first page, only while none are cached, and only
				// when no search text is set; the first offer is marked so it can be drawn as the
				// first item.
				if (start == 0 && offerList.isEmpty() && TextUtils.isEmpty(filter.getText())) {
					offerList = publicService.getOffers(filter).getItems();
					if (offerList != null && !offerList.isEmpty()) {
						offerList.get(0).setFirstItem(true);
					}
				}

				// The returned page holds only places; its total comes from the place iterator,
				// which is what the pager uses to decide whether more pages exist.
				PageIterator<SectionItem> it = new PageIterator<SectionItem>();
				List<SectionItem> sectionItems = new ArrayList<SectionItem>();
				sectionItems.addAll(placeIt.getItems());
				it.setItems(sectionItems);
				it.setTotal(placeIt.getTotal());
				return it;
			}
		};
	}

	/**
	 * Rebuilds the spinner from subCategories on each load that shows a top-level category,
	 * replacing the previous adapter and listener.
	 */
	private void setCategories() {
		SpinnerAdapter adapter = new CategoryArrayAdapter(
				getSherlockActivity(),
				android.R.layout.simple_spinner_item,
				subCategories);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				// Index 0 is the parent category itself, so the spinner's first selection names
				// the category already on screen.
				Category selectedItem = (Category) adapterView.getSelectedItem();

				if (selectedItem != null) {
					// With no current category the selection is ignored; otherwise a different id
					// switches category, writes it into the filter and reloads.
					if (category != null) {
						if (selectedItem.getId() != category.getId()) {
							category = selectedItem;
							filter.setCategory(category.getId());
							refreshWithProgress();
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	@Override
	protected int getLoadingMessage() {
		return R.string.app_name;
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_places_load;
	}

	@Override
	protected MultiTypeAdapter createAdapter(List<SectionItem> items) {
		// The items argument is not used; rows are supplied later through the multi-type adapter.
		return new CatListAdapter(getLayoutInflater(null), this);
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, long id) {
		Object object = l.getItemAtPosition(position);
		if (object instanceof Offer) {
			Offer offer = (Offer) object;
			// An offer is opened by building a Place that carries only the offer's place id, so
			// the detail screen loads the rest.
			Intent intent = new Intent(getSherlockActivity(), PlaceViewActivity.class);
			Place place = new Place();
			place.setPid(offer.getPlace());
			intent.putExtra("place", place);
			startActivity(intent);
		} else if (object instanceof Place) {
			place = (Place) object;
			placeClicked();
		} else if (object instanceof AddPlace) {
			// The add-place screen is started for a result; onActivityResult refreshes the list
			// whenever that request code returns, whatever the result code.
			swipeListView.closeOpenedItems();
			Intent intent = new Intent(getSherlockActivity(), PlaceAddActivity.class);
			startActivityForResult(intent, Constants.Extra.REQUEST_ADD_PLACE);
		} else if (object instanceof Category) {
			// Tapping a category drills into it: the filter is narrowed to its id, the title uses
			// the English or Russian name, and a reload with progress follows.
			category = (Category) object;

			filter.setCategory(category.getId());
			homeActivity.setTitleText(isEnglish ? category.getName() : category.getName_ru());
			refreshWithProgress();
		}
	}

	@Override
	public void onLoadFinished(Loader<List<SectionItem>> loader, List<SectionItem> items) {
		super.onLoadFinished(loader, items);

		// Any category other than 0, search text, enabled filter or sort, or QR mode shows the
		// home icon and hides the drawer icon; a plain listing does the reverse.
		if ((filter.getCategory() != null && filter.getCategory() != 0) || !TextUtils.isEmpty(filter.getText()) || filter.isFilterEnabled()
				|| filter.isSortEnabled() || isQrCode()) {
			homeActivity.hideIvHome(false);
			homeActivity.hideIvDrawer(true);
		} else {
			homeActivity.hideIvHome(true);
			homeActivity.hideIvDrawer(false);
		}
		
		if(bottomMenu.getVisibility() == View.GONE){
			ViewUtils.setGone(bottomMenu, false);
		}

		if (firstTime) {
			firstTime = false;
			// Scrolls once so the row at categories.size() minus 3 is at the top; with 10
			// categories that is position 7.
			swipeListView.smoothScrollToPositionFromTop(categories.size() - 3, 0, 0);
		}

		// A top-level category shows the spinner in place of the title; no category shows the
		// title and hides the spinner; a sub-category leaves both as they were.
		if (category != null) {
			if (category.getParentId() == null || category.getParentId() == 0) {
				ViewUtils.setGone(spinner, false);
				ViewUtils.setGone(homeActivity.getTvTitle(), true);
				setCategories();
			}
		} else {
			ViewUtils.setGone(homeActivity.getTvTitle(), false);
			ViewUtils.setGone(spinner, true);
		}
	}

	/**
	 * checkedMode selects the action for a tapped place: 0 opens the detail screen, 1 the review
	 * dialog, 2 the share and check-in flow, 3 the photo picker.
	 */
	private void placeClicked() {
		if (checkedMode == 0) {
			startDetailView();
		} else if (checkedMode == 1) {
			createReviewView(place, 0);
		} else if (checkedMode == 2) {
			facebookAction();
		} else if (checkedMode == 3) {
			outputFileUri = ApiUtils.choosePhoto(this);
		}
	}

	private void startDetailView() {
		Intent intent = new Intent(getSherlockActivity(), PlaceViewActivity.class);
		intent.putExtra("place", place);
		// The category is passed along with the place; it may be null when no category is
		// selected.
		intent.putExtra("category", category);
		startActivity(intent);
		swipeListView.closeOpenedItems();
	}

	private void bookmarkPlace() {
		BookmarkItem bookmarkItem = new BookmarkItem();
		bookmarkItem.setPlace(place);
		bookmarkItem.setBookmark(true);
		BookmarkTask task = new BookmarkTask(getSherlockActivity(), bookmarkItem) {
			@Override
			protected void onSuccess(ResponseResult result) throws Exception {
				super.onSuccess(result);
				// EVENT_POINTS is posted on each successful bookmark so listeners can update the
				// user's points; a positive bonus shows the points dialog instead of the plain
				// toast.
				EventBus.getDefault().post(Constants.EVENT_POINTS);
				swipeListView.closeOpenedItems();
				
				if (result.getBonus() > 0) {
					ApiUtils.showSuccessPointsDialog(getSherlockActivity(), result);
				} else {
					ToastUtils.show(getSherlockActivity(), R.string.message_add_bookmark_success);
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastUtils.show(getSherlockActivity(), R.string.error_add_bookmark);
			}
		};
		task.update();
	}

	private void checkInPlace() {
		UserCheckIn userCheckIn = new UserCheckIn();
		// Uses the place id of whatever place holds when called; from the share callbacks that is
		// the place set before the share started.
		userCheckIn.setPlace(place.getPid());
		CheckInTask task = new CheckInTask(getSherlockActivity(), userCheckIn) {
			@Override
			protected void onSuccess(ResponseResult result) throws Exception {
				super.onSuccess(result);
				EventBus.getDefault().post(Constants.EVENT_POINTS);
				if (result.getBonus() > 0) {
					ApiUtils.showSuccessPointsDialog(getSherlockActivity(), result);
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastUtils.show(getSherlockActivity(), R.string.error);
			}
		};
		task.update();
	}

	@Override
	public void onClick(View view) {
		// The filter dialog, QR scanner and map are plain launches; the three mode buttons below
		// toggle checkedMode.
		switch (view.getId()) {
			case R.id.llFilter:
				CustomDialogFragment dialogFragment = new CustomDialogFragment();
				dialogFragment.setFilter(filter);
				dialogFragment.show(getFragmentManager(), "filter");
				break;
			case R.id.llQrCode:
				homeActivity.startBarCodeScanner();
				break;
			case R.id.llMap:
				Intent intent = new Intent(homeActivity, MapLocationActivity.class);
				startActivity(intent);
				break;
			case R.id.btnReview:
				// Pressing the active mode's button again returns to mode 0 and restores its icon;
				// pressing it while another mode is active switches to this mode, showing a cancel
				// icon on it.
				if (checkedMode == 1) {
					checkedMode = 0;
					btnReview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_review_active), null, null);
				} else {
					// The list jumps to its top whenever a mode is entered, not when it is
					// cancelled.
					scrollToTop();
					checkedMode = 1;
					btnReview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_cancel), null, null);
				}
				// The other two buttons always get their normal icons back, so at most one button
				// shows the cancel icon.
				btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_checkin_active), null, null);
				btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_photo_active), null, null);

				notifyCheckedMode();
				break;
			case R.id.btnCheckIn:
				if (checkedMode == 2) {
					checkedMode = 0;
					btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_checkin_active), null, null);
				} else {
					scrollToTop();
					checkedMode = 2;
					btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_cancel), null, null);
				}
				btnReview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_review_active), null, null);
				btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_photo_active), null, null);

				notifyCheckedMode();
				break;
			case R.id.btnPhoto:
				if (checkedMode == 3) {
					checkedMode = 0;
					btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_photo_active), null, null);
				} else {
					scrollToTop();
					checkedMode = 3;
					btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_cancel), null, null);
				}
				btnReview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_review_active), null, null);
				btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_checkin_active), null, null);

				notifyCheckedMode();
				break;

			default:
				break;
		}
	}

	@Override
	public void onBtnLongClick(View view, Object object) {
		place = (Place) object;
		// A long press opens the review dialog with 1 as its position argument, where a plain
		// review-button press passes 0.
		createReviewView(place, 1);
	}

	@Override
	public void onBtnClick(View view, Object object) {
		// Row buttons act on their own row's place regardless of checkedMode.
		place = (Place) object;
		switch (view.getId()) {
			case R.id.btnReview:
				createReviewView(place, 0);
				break;
			case R.id.btnCheckIn:
				facebookAction();
				break;
			case R.id.btnPhoto:
				outputFileUri = ApiUtils.choosePhoto(this);
				break;
			// The row button with the btnCall id triggers a bookmark.
			case R.id.btnCall:
				bookmarkPlace();
				break;

			default:
				break;
		}

	}

	private void createReviewView(Place place, int position) {
		// The dialog is kept in reviewDialog so the keyboard listener can tell when it is showing;
		// after an update the detail screen opens, after the points dialog is dismissed when a
		// bonus was earned.
		reviewDialog = new ReviewPollDialog(getSherlockActivity(), publicService, new OnReviewUpdateListener() {

			@Override
			public void onUpdate(ResponseResult result) {
				if (result.getBonus() > 0) {
					Dialog dialog = ApiUtils.showSuccessPointsDialog(getSherlockActivity(), result);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							startDetailView();
						}
					});
				} else {
					startDetailView();
				}
			}
		}, place, position);
		reviewDialog.show();
	}

	/**
	 * EventBus delivers this on the main thread for each posted ListingFilter; the nested filter
	 * dialog is one sender.
	 */
	public void onEventMainThread(ListingFilter listingFilter) {
		if (listingFilter != null) {
			filter.setHalal(listingFilter.getHalal());
			filter.setDelivery(listingFilter.getDelivery());
			filter.setGoodForGroups(listingFilter.getGoodForGroups());
			filter.setTakeOut(listingFilter.getTakeOut());

			filter.setByDistance(listingFilter.getByDistance());
			filter.setByRating(listingFilter.getByRating());
			filter.setAsc(listingFilter.getAsc());

			// Location is cleared on every filter change from this event.
			filter.setLocation(null);
		}
		// Reloads even when the posted filter is null.
		refreshWithProgress();
	}

	/**
	 * Full-screen dialog for the four amenity check boxes and the sort choice; it edits the
	 * ListingFilter handed to setFilter, not a copy, and posts that object on apply.
	 */
	public static class CustomDialogFragment extends DialogFragmentHelper implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

		/**
		 * Replaced by setFilter; if it is never called the dialog edits this fresh, unshared
		 * filter.
		 */
		private ListingFilter filter = new ListingFilter();
		private Button btnBack, btn_apply;
		private LinearLayout llConvenient, llTakeaway, llDelivery, llXalol;
		private CheckBox chbConvenient, chbDelivery, chbTakeaway, chbHalol;
		private RadioButton rbNearest, rbFathers, rbBest, rbWorst;

		public void setFilter(ListingFilter filter) {
			this.filter = filter;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.right_menu_content, container, false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The window exists by now because onCreateDialog has already built it, so the
			// animation style can be set here.
			getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			btnBack = (Button) view.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(this);

			btn_apply = (Button) view.findViewById(R.id.btn_apply);

			llConvenient = (LinearLayout) view.findViewById(R.id.llConvenient);
			llConvenient.setOnClickListener(this);
			llTakeaway = (LinearLayout) view.findViewById(R.id.llTakeaway);
			llTakeaway.setOnClickListener(this);
			llDelivery = (LinearLayout) view.findViewById(R.id.llDelivery);
			llDelivery.setOnClickListener(this);
			llXalol = (LinearLayout) view.findViewById(R.id.llXalol);
			llXalol.setOnClickListener(this);

			chbConvenient = (CheckBox) view.findViewById(R.id.chbConvenient);
			chbDelivery = (CheckBox) view.findViewById(R.id.chbDelivery);
			chbTakeaway = (CheckBox) view.findViewById(R.id.chbTakeaway);
			chbHalol = (CheckBox) view.findViewById(R.id.chbHalol);

			// Boxes are pre-checked only when the filter reports itself enabled; a null Boolean
			// counts as unchecked.
			if (filter.isFilterEnabled()) {
				chbConvenient.setChecked(filter.getGoodForGroups() != null && filter.getGoodForGroups());
				chbDelivery.setChecked(filter.getDelivery() != null && filter.getDelivery());
				chbTakeaway.setChecked(filter.getTakeOut() != null && filter.getTakeOut());
				chbHalol.setChecked(filter.getHalal() != null && filter.getHalal());
			}

			btn_apply.setOnClickListener(this);

			rbNearest = (RadioButton) view.findViewById(R.id.rbNearest);
			rbFathers = (RadioButton) view.findViewById(R.id.rbFathers);
			rbBest = (RadioButton) view.findViewById(R.id.rbBest);
			rbWorst = (RadioButton) view.findViewById(R.id.rbWorst);

			if (filter.isSortEnabled()) {
				if (filter.getByDistance() != null) {
					// Sort by distance ascending selects Nearest and descending the farther
					// option; sort by rating descending selects Best and ascending Worst.
					rbNearest.setChecked(filter.getByDistance() && filter.getAsc());
					rbFathers.setChecked(filter.getByDistance() && !filter.getAsc());
				}

				if (filter.getByRating() != null) {
					rbBest.setChecked(filter.getByRating() && !filter.getAsc());
					rbWorst.setChecked(filter.getByRating() && filter.getAsc());
				}
			}

			RadioGroup sortGroup = (RadioGroup) view.findViewById(R.id.sortGroup);
			// The listener is attached after the pre-checks above, so restoring the saved choice
			// does not run onCheckedChanged.
			sortGroup.setOnCheckedChangeListener(this);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// An empty match-parent layout, no title bar and a white background make the dialog
			// fill the screen.
			RelativeLayout root = new RelativeLayout(getActivity());
			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Dialog dialog = new Dialog(getActivity());

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(root);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBack:
					dismiss();
					break;
				case R.id.llConvenient:
					// Tapping a whole row toggles its box, so the row and the box stay in step.
					chbConvenient.setChecked(!chbConvenient.isChecked());
					break;
				case R.id.llTakeaway:
					chbTakeaway.setChecked(!chbTakeaway.isChecked());
					break;
				case R.id.llDelivery:
					chbDelivery.setChecked(!chbDelivery.isChecked());
					break;
				case R.id.llXalol:
					chbHalol.setChecked(!chbHalol.isChecked());
					break;
				case R.id.btn_apply:
					// An unchecked box writes null rather than false, so only checked amenities
					// are set on the filter.
					if (chbHalol.isChecked()) {
						filter.setHalal(chbHalol.isChecked());
					} else {
						filter.setHalal(null);
					}

					if (chbDelivery.isChecked()) {
						filter.setDelivery(chbDelivery.isChecked());
					} else {
						filter.setDelivery(null);
					}

					if (chbConvenient.isChecked()) {
						filter.setGoodForGroups(chbConvenient.isChecked());
					} else {
						filter.setGoodForGroups(null);
					}

					if (chbTakeaway.isChecked()) {
						filter.setTakeOut(chbTakeaway.isChecked());
					} else {
						filter.setTakeOut(null);
					}
					// Posting the filter sends it to onEventMainThread, which copies the fields
					// and reloads.
					EventBus.getDefault().post(filter);
					dismiss();
					break;

				default:
					break;
			}
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// All three sort fields are cleared first, so an id matching no case leaves the filter
			// unsorted.
			filter.setByRating(null);
			filter.setByDistance(null);
			filter.setAsc(null);

			switch (checkedId) {
				case R.id.rbNearest:
					filter.setByDistance(true);
					filter.setAsc(true);
					break;

				case R.id.rbFathers:
					filter.setByDistance(true);
					filter.setAsc(false);
					break;

				case R.id.rbBest:
					filter.setByRating(true);
					filter.setAsc(false);
					break;

				case R.id.rbWorst:
					filter.setByRating(true);
					filter.setAsc(true);
					break;

				default:
					break;
			}
		}
	}

	public void scrollToTop() {
		if (swipeListView != null) {
			// Posted so it runs after pending layout; the list is hidden, moved to row 0 and shown
			// again, then its first child takes focus if one exists.
			swipeListView.post(new Runnable() {
				@Override
				public void run() {
					ViewUtils.setGone(swipeListView, true);
					swipeListView.setSelection(0);
					ViewUtils.setGone(swipeListView, false);
					View v = swipeListView.getChildAt(0);
					if (v != null) {
						v.requestFocus();
					}
				}
			});
		}
	}

	public void scrollToPlaceList() {
		if (swipeListView != null) {
			// Scrolls so the row at index nonPlaceItemSize reaches the top.
			swipeListView.smoothScrollToPositionFromTop(nonPlaceItemSize, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picture result is uploaded only on RESULT_OK; a cancelled picture request falls to the
		// last branch and goes to uiHelper.
		if (requestCode == Constants.Extra.REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
			uploadPhoto(data);
		} else if (requestCode == Constants.Extra.REQUEST_ADD_PLACE) {
			refresh();
		} else {
			// Other results go to the Facebook helper, which reports share outcomes to
			// dialogCallback.
			uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register in onViewCreated so a destroyed view no longer receives filters.
		EventBus.getDefault().unregister(this);
		// the next view adds its own listener to the activity's root
		getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver()
				.removeGlobalOnLayoutListener(rootListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The uiHelper calls here and in the lifecycle methods below follow the fragment's own
		// callbacks, as UiLifecycleHelper requires.
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * The Intent's data Uri is used when present, and a null Intent or one without a Uri, as the
	 * camera's, falls back to outputFileUri. The photo is attached to whatever place holds when
	 * the result arrives.
	 */
	private void uploadPhoto(Intent data) {
		File file = null;

		if (data != null && data.getData() != null) {
			file = ApiUtils.getFileFromMediaUri(getSherlockActivity(), data.getData());
		} else if (outputFileUri != null) {
			try {
				file = new File(new URI(outputFileUri.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		// Without a file an error toast is shown and nothing is uploaded.
		if (file != null) {
			PhotoUpload photoUpload = new PhotoUpload();
			photoUpload.setPlace(place.getPid());
			photoUpload.setFile(file);

			final File finalFile = file;
			UploadPhotoTask task = new UploadPhotoTask(getSherlockActivity(), photoUpload) {
				@Override
				protected void onSuccess(ResponseResult result) throws Exception {
					super.onSuccess(result);
					// A null result is treated like a failure; otherwise points are posted and the
					// follow-up waits for the bonus dialog to close when there is a bonus.
					if (result == null) {
						ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
					} else {
						EventBus.getDefault().post(Constants.EVENT_POINTS);
						if (result.getBonus() > 0) {
							Dialog dialog = ApiUtils.showSuccessPointsDialog(getSherlockActivity(), result);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									photoUploaded(finalFile);
								}
							});
						} else {
							photoUploaded(finalFile);
						}
					}
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
				}
			};
			task.upload();
		} else {
			ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
		}
	}

	private void photoUploaded(File finalFile) {
		ToastUtils.show(getSherlockActivity(), getString(R.string.message_photo_added_successfully));
		// Null when that package is not installed; the share path runs only when it is present and
		// the share preference is on, else the detail screen opens.
		Intent intent = getSherlockActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");

		if (PreferenceUtils.getShareInstagram() && intent != null) {
			ApiUtils.instagramAction(getSherlockActivity(), finalFile, place);
		} else {
			startDetailView();
		}
	}

	@Override
	public void notifyCheckedMode() {
		// Swiped rows are closed before the mode change is passed on.
		swipeListView.closeOpenedItems();
		super.notifyCheckedMode();
	}

	public boolean isQrCode() {
		return qrCode;
	}

	public void setQrCode(boolean qrCode) {
		this.qrCode = qrCode;
	}

	public void hideBottomMenu(boolean hide) {
		// Hiding the menu here also stops the keyboard listener from toggling it until it is shown
		// again.
		ViewUtils.setGone(bottomMenu, hide);
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	// =====================
	// for Facebook Share
	//

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Only logs session changes; check-ins are triggered from the dialog callbacks, not from here.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.d(TAG_LOG, "Logged in...");
		} else if (state.isClosed()) {
			Log.d(TAG_LOG, "Logged out...");
		}
	}

	private void facebookAction() {
		// Uses the native share dialog when ApiUtils.canShare allows it, else the web feed dialog.
		swipeListView.closeOpenedItems();
		if (ApiUtils.canShare(getSherlockActivity())) {
			String image = ApiUtils.getPlaceImageUrl(place);

			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(getActivity())
					.setName(getString(R.string.checked_in, place.getName())).setLink("http://places.example/place/" + place.getAlias() + ".html");

			// The description is the HTML-stripped about text, then the HTML-stripped description,
			// then the plain name, taking the first that is not empty.
			if (!TextUtils.isEmpty(place.getAbout())) {
				builder.setDescription(Html.fromHtml(place.getAbout()).toString());
			} else if (!TextUtils.isEmpty(place.getDescription())) {
				builder.setDescription(Html.fromHtml(place.getDescription()).toString());
			} else if (!TextUtils.isEmpty(place.getName())) {
				builder.setDescription(place.getName());
			}

			if (!TextUtils.isEmpty(image)) {
				builder.setPicture(image);
			} else {
				builder.setPicture("https://static.example/static/no-image.png");
			}

			FacebookDialog shareDialog = builder.build();
			// The pending call is tracked so its result, delivered through onActivityResult,
			// reaches dialogCallback and can trigger checkInPlace.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			publishFeedDialog();
		}
	}

	private void publishFeedDialog() {
		String image = ApiUtils.getPlaceImageUrl(place);

		Bundle params = new Bundle();
		params.putString("name", getString(R.string.checked_in, place.getName()));
		params.putString("link", "http://places.example/place/" + place.getAlias() + ".html");
		if (!TextUtils.isEmpty(place.getAbout())) {
			params.putString("description", Html.fromHtml(place.getAbout()).toString());
		} else if (!TextUtils.isEmpty(place.getDescription())) {
			params.putString("description", Html.fromHtml(place.getDescription()).toString());
		} else if (!TextUtils.isEmpty(place.getName())) {
			params.putString("description", place.getName());
		}

		if (!TextUtils.isEmpty(image)) {
			params.putString("picture", image);
		} else {
			params.putString("picture", "https://static.example/static/no-image.png");
		}

		// Uses the active session; the completion listener checks in only when there is no error
		// and a post id comes back.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error == null) {
					final String postId = values.getString("post_id");
					// no post id means the user cancelled
					if (postId != null) {
						checkInPlace();
					}
				}
			}
		}).build();
		feedDialog.show();
	}

	public Category getCategoryById(Long categoryId) {
		// Returns null for an unknown id or before the first page has filled the map.
		return categoryMap.get(categoryId);
	}
	
	private static class ViewHolder {
		/**
		 * Holder kept as the row view's tag so recycled views skip the lookups and font setup.
		 */
		TextView text;
		ImageView icon;
	}
	
	private static class CategoryArrayAdapter extends ArrayAdapter<Category> {
		private List<Category> mInfos;
		private LayoutInflater mLayoutInflater;
		private boolean isEnglish = false;

		public CategoryArrayAdapter(Context context, int textViewResourceId, List<Category> infos) {
			// The base class gets an array copy of the list, while getView and getDropDownView
			// read names from mInfos, the list itself.
			super(context, textViewResourceId, infos.toArray(new Category[infos.size()]));

			mInfos = infos;
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Read once when the adapter is built; rows show the English name when the language is
			// "en" and the Russian name otherwise.
			isEnglish = "en".equals(PreferenceUtils.getLanguage());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a new row is inflated and given the font; a recycled row reuses its tagged
			// holder.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.category_spinner_item, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(android.R.id.text1);

				TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", holder.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(isEnglish ? mInfos.get(position).getName() : mInfos.get(position).getName_ru());

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Drop-down rows use their own layout but the same holder and name choice as
				// getView.
				convertView = mLayoutInflater.inflate(R.layout.category_spinner_dropdown_item, null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(android.R.id.text1);

				TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", holder.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(isEnglish ? mInfos.get(position).getName() : mInfos.get(position).getName_ru());

			return convertView;
		}
	}
}
