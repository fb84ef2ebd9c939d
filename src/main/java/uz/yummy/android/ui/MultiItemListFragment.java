package uz.yummy.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.domain.AddPlace;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.SectionItem;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.util.ToastUtils;

/**
 * Fragment to control either indeterminate or horizontal progress along with a list
 */
public abstract class MultiItemListFragment extends DialogFragment
		implements LoaderManager.LoaderCallbacks<List<SectionItem>> {

	/**
	 * Bundle key read by isForceRefresh; a null bundle counts as no refresh.
	 */
	private static final String FORCE_REFRESH = "forceRefresh";
	protected boolean listShown;
	protected ProgressBar progressBar;
	protected TextView emptyView;
	protected ListView listView;
	protected View content;
	protected ListingFilter filter = new ListingFilter();
	/**
	 * Any value other than 0 hides the category and offer rows in notifyCheckedMode.
	 */
	protected int checkedMode = 0;
	protected boolean qrCode = false;
	public void setSearchOpen(boolean searchOpen) {
		this.searchOpen = searchOpen;
	}

	protected boolean searchOpen = false;

	@Inject
	PublicService publicService;

	protected List<SectionItem> items = Collections.<SectionItem> emptyList();
	protected List<SectionItem> placeList = Collections.<SectionItem> emptyList();
	protected List<Offer> offerList = Collections.<Offer> emptyList();
	protected List<Category> categories = Collections.<Category> emptyList();
	private AddPlace addPlace = new AddPlace();

	protected boolean hasMore = false;
	/**
	 * Rows placed before the first place: categories, offers and one section row, e.g. 6
	 * categories and 2 offers give 9.
	 */
	protected int nonPlaceItemSize = 0;

	/**
	 * Was this a request to refresh the list data?
	 * 
	 * @param bundle
	 * @return true if refresh was requested false otherwise
	 */
	protected static boolean isForceRefresh(final Bundle bundle) {
		return bundle != null && bundle.getBoolean(FORCE_REFRESH, false);
	}

	/**
	 * Encapsulates creating the adapter for the list view
	 * 
	 * @param items
	 * @return adapter
	 */
	protected abstract MultiTypeAdapter createAdapter(List<SectionItem> items);

	/**
	 * Get error message to show to user
	 * 
	 * @param exception
	 * @return error resource id
	 */
	protected abstract int getErrorMessage(Exception exception);

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A recreated view with items kept from before shows them at once, without animation.
		if (!items.isEmpty())
			setListShown(true, false);

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		return inflater.inflate(
				R.layout.item_list,
				null);
	}

	@Override
	public void onDestroyView() {
		// Views are dropped with the view, and listShown resets so the next view starts from the
		// progress state.
		listShown = false;
		emptyView = null;
		progressBar = null;
		listView = null;
		content = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MultiItemListFragment.this.onListItemClick((ListView) parent, view,
						position, id);
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		configureList(getActivity(), getListView());
		// Subclasses may set content before this; otherwise the list itself is what gets shown and
		// hidden.
		if (content == null)
			content = listView;
	}

	protected void configureList(final Activity activity, final ListView listView) {
		listView.setAdapter(createAdapter());
	}

	/**
	 * Force a refresh of the items displayed.
	 * <p>
	 * This is distinct from {@link #refresh()} so that it does not directly call
	 * through to an overridden {@link #refresh()} method.
	 * </p>
	 */
	protected void forceRefresh() {
		Bundle args = new Bundle();
		args.putBoolean(FORCE_REFRESH, true);
		refresh(args);
	}

	/**
	 * Refresh the list of items
	 */
	public void refresh() {
		refresh(null);
	}

	/**
	 * Refresh list passing given arguments to loader
	 * 
	 * @param args
	 */
	private void refresh(final Bundle args) {
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<SectionItem>> loader,
			final List<SectionItem> items) {
		// Results arriving after the fragment stops being usable are ignored.
		if (isUsable()) {
			Exception exception = getException(loader);
			if (exception != null) {
				// On error the previous contents stay and the list is shown anyway, so the
				// progress bar does not spin forever.
				showError(exception, getErrorMessage(exception));
				showList();
			} else {
				placeList = items;
				notifyCheckedMode();
				showList();
			}
		}
	}

	/**
	 * Rebuilds items and the adapter from categories, offers and placeList in display order. items
	 * must mirror the adapter rows, since list state is judged by it. View types used: 0
	 * categories, 1 offers, 5 section row, 2 places, 3 add-place row.
	 */
	public void notifyCheckedMode() {
		if (getListAdapter() != null) {
			MultiTypeAdapter adapter = getListAdapter()
					.getWrappedAdapter();
			this.items = new ArrayList<SectionItem>();
			nonPlaceItemSize = 0;
			adapter.clear();
			// Categories and offers are shown only when no mode, search, sort or filter is active
			if (checkedMode == 0
					&& !searchOpen
					&& !filter.isSortEnabled()
					&& !filter.isFilterEnabled()
					&& TextUtils.isEmpty(filter.getText())
					&& (filter.getCategory() == null || filter.getCategory() == 0)
					&& !qrCode) {
				SectionItem section = new SectionItem();
				items.addAll(categories);
				items.addAll(offerList);
				items.add(section);
				adapter.addItems(CatListAdapter.TYPE_CAT, categories);
				adapter.addItems(CatListAdapter.TYPE_OFFER, offerList);
				adapter.addItem(CatListAdapter.TYPE_EMPTY, section);
				nonPlaceItemSize = (categories != null ? categories.size() : 0)
						+ (offerList != null ? offerList.size() : 0) + 1;
			}
			items.addAll(placeList);
			adapter.addItems(CatListAdapter.TYPE_ITEM, placeList);
			// The add-place row appears only when no further pages are expected.
			if (!hasMore) {
				items.add(addPlace);
				adapter.addItem(CatListAdapter.TYPE_ADD, addPlace);
			}
		}
	}

	/**
	 * Create adapter to wrap the data in
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<MultiTypeAdapter> createAdapter() {
		MultiTypeAdapter wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<MultiTypeAdapter>(getListView(),
				wrapped);
	}

	/**
	 * Show list and hide loading indicator
	 */
	protected void showList() {
		setListShown(true, isResumed());
	}

	@Override
	public void onLoaderReset(final Loader<List<SectionItem>> loader) {
	}

	/**
	 * Show an error toast
	 * 
	 * @param e
	 * @param defaultMessage
	 */
	protected void showError(final Exception e, final int defaultMessage) {
		ToastUtils.show(getActivity(), e, defaultMessage);
	}

	/**
	 * Get exception from loader
	 * 
	 * @param loader
	 * @return exception if present, null if not
	 */
	protected Exception getException(final Loader<List<SectionItem>> loader) {
		// Clearing the stored exception means each failure is reported only once.
		return loader instanceof ThrowableLoader ? ((ThrowableLoader<?>) loader)
				.clearException() : null;
	}

	/**
	 * Clear the items and refresh with the progress indicator shown
	 */
	protected void refreshWithProgress() {
		items.clear();
		setListShown(false);
		refresh();
	}

	/**
	 * Get ListView managed by this fragment
	 * 
	 * @return List view
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Get list adapter from list view
	 * 
	 * @return Typed list adapter
	 */
	protected HeaderFooterListAdapter<MultiTypeAdapter> getListAdapter() {
		return listView != null ? (HeaderFooterListAdapter<MultiTypeAdapter>) listView
				.getAdapter() : null;
	}

	/**
	 * Notify the adapter wrapped by the header/footer adapter that its data changed
	 * 
	 * @return this fragment
	 */
	protected MultiItemListFragment notifyDataSetChanged() {
		HeaderFooterListAdapter<MultiTypeAdapter> root = getListAdapter();
		if (root != null) {
			MultiTypeAdapter adapter = root.getWrappedAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		return this;
	}

	/**
	 * Set list adapter
	 * 
	 * @param adapter
	 */
	protected MultiItemListFragment setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	private MultiItemListFragment fadeIn(final View view, final boolean animate) {
		return this;
	}

	private MultiItemListFragment show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private MultiItemListFragment hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set the list to be shown
	 * 
	 * @param shown
	 * @return this fragment
	 */
	public MultiItemListFragment setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Set the list to be shown
	 * 
	 * @param shown
	 * @param animate
	 * @return this fragment
	 */
	public MultiItemListFragment setListShown(final boolean shown, final boolean animate) {
		if (!isUsable())
			return this;
		// Even with no change in shown state, the item count may have changed, so content and the
		// empty view are swapped again.
		if (shown == listShown) {
			if (shown)
				if (items.isEmpty())
					hide(content).show(emptyView);
				else
					hide(emptyView).show(content);
			return this;
		}

		listShown = shown;
		// Showing picks content or the empty view by whether items is empty; hiding brings back
		// the progress bar.
		if (shown)
			if (!items.isEmpty()) {
				hide(progressBar).hide(emptyView).fadeIn(content, animate)
						.show(content);
			} else
				hide(progressBar).hide(content).fadeIn(emptyView, animate)
						.show(emptyView);
		else
			hide(content).hide(emptyView).fadeIn(progressBar, animate).show(progressBar);
		return this;
	}

	/**
	 * Set the empty text
	 * 
	 * @param message
	 * @return this fragment
	 */
	protected MultiItemListFragment setEmptyText(final String message) {
		if (emptyView != null)
			emptyView.setText(message);
		return this;
	}

	/**
	 * Set empty text from resource id
	 * 
	 * @param resId
	 */
	protected MultiItemListFragment setEmptyText(final int resId) {
		if (emptyView != null)
			emptyView.setText(resId);
		return this;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public boolean onListItemLongClick(ListView l, View v, int position, long id) {
		return false;
	}

	public ListingFilter getFilter() {
		return filter;
	}

	public void setFilter(ListingFilter filter) {
		this.filter = filter;
	}


}
