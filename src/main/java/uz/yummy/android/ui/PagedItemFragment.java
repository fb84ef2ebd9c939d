package uz.yummy.android.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.AbsListView;

import java.util.List;

import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.widget.swipelistview.SwipeListView;

/**
 * Fragment for displaying items of one type incrementally loaded. Subclasses must implement a
 * {@link ResourcePager} so data is displayed as requested.
 * 
 * @param <E>
 */
public abstract class PagedItemFragment<E> extends ItemListFragment<E>
		implements AbsListView.OnScrollListener {

	/**
	 * Pager for resources
	 */
	protected ResourcePager<E> pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The pager is created before any loader runs, because loadData and onScroll both use it.
		pager = createPager();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A SwipeListView keeps its own scroll listener, which forwards to onScroll.
		if (!(getListView() instanceof SwipeListView))
			getListView().setOnScrollListener(this);
	}

	protected abstract int getLoadingMessage();

	protected abstract ResourcePager<E> createPager();

	@Override
	public Loader<List<E>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<E>>(getActivity(), items) {

			@Override
			public List<E> loadData() throws Exception {
				// Every load asks the pager for a further page.
				pager.next();

				return pager.getResources();
			}
		};
	}

	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Do nothing
	}

	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		if (!isUsable())
			return;

		// Loads only when more pages exist and no loader is running, once the last row is
		// visible.
		if (pager.hasMore() && !getLoaderManager().hasRunningLoaders()
				&& listView != null
				&& listView.getLastVisiblePosition() + 1 >= pager.size())
			refresh();
	}

	@Override
	protected void forceRefresh() {
		// The pager is emptied first so the reload starts with no resources.
		pager.clear();
		super.forceRefresh();
	}

	@Override
	protected void refreshWithProgress() {
		// The old pager is reset and replaced, so the reload starts again from the first page.
		pager.reset();
		pager = createPager();
		super.refreshWithProgress();
	}
}
