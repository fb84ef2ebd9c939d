package uz.yummy.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;

import java.util.Collections;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.util.ToastUtils;

/**
 * Fragment to control an indeterminate progress along with a list of items of one type
 * 
 * @param <E>
 */
public abstract class ItemListFragment<E> extends DialogFragment
		implements LoaderManager.LoaderCallbacks<List<E>> {

	protected ProgressBar progressBar;
	protected TextView emptyView;
	protected ListView listView;

	protected List<E> items = Collections.emptyList();

	/**
	 * Encapsulates creating the adapter for the list view
	 * 
	 * @param items
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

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

		// A recreated view with items kept from before shows them at once.
		if (!items.isEmpty())
			setListShown(true);

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_list, null);
	}

	@Override
	public void onDestroyView() {
		emptyView = null;
		progressBar = null;
		listView = null;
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
				ItemListFragment.this.onListItemClick((ListView) parent, view,
						position, id);
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		configureList(getActivity(), getListView());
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
		restart();
	}

	/**
	 * Refresh the list of items
	 */
	public void refresh() {
		restart();
	}

	private void restart() {
		if (isUsable())
			getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {
		// Results arriving after the fragment stops being usable are ignored.
		if (!isUsable())
			return;

		Exception exception = getException(loader);
		if (exception != null) {
			// On error the previous contents stay and the list is shown anyway, so the progress
			// bar does not spin forever.
			showError(exception, getErrorMessage(exception));
			showList();
			return;
		}

		this.items = items;
		getListAdapter().getWrappedAdapter().setItems(items);
		showList();
	}

	/**
	 * Create adapter to wrap the data in
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
	}

	/**
	 * Show list and hide loading indicator
	 */
	protected void showList() {
		setListShown(true);
	}

	@Override
	public void onLoaderReset(final Loader<List<E>> loader) {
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
	 * Get exception from loader; clearing it means each failure is reported only once
	 * 
	 * @param loader
	 * @return exception if present, null if not
	 */
	protected Exception getException(final Loader<List<E>> loader) {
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
	@SuppressWarnings("unchecked")
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	protected ItemListFragment<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private ItemListFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set the list to be shown. The list counts as empty when it has no rows at all, so a list
	 * with a header stays shown without items.
	 * 
	 * @param shown
	 * @return this fragment
	 */
	public ItemListFragment<E> setListShown(final boolean shown) {
		if (!isUsable() || listView == null)
			return this;

		if (!shown)
			hide(listView).hide(emptyView).show(progressBar);
		else if (listView.getAdapter().getCount() == 0)
			hide(progressBar).hide(listView).show(emptyView);
		else
			hide(progressBar).hide(emptyView).show(listView);
		return this;
	}

	/**
	 * Set empty text from resource id
	 * 
	 * @param resId
	 */
	protected ItemListFragment<E> setEmptyText(final int resId) {
		if (emptyView != null)
			emptyView.setText(resId);
		return this;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
