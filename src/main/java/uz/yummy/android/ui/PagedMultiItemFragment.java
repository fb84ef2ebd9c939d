package uz.yummy.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.domain.SectionItem;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.widget.swipelistview.SwipeListView;

/**
 * Fragment for displaying items incrementally loaded. Subclasses must
 * implement a {@link ResourcePager} so data is displayed as requested.
 */
public abstract class PagedMultiItemFragment extends MultiItemListFragment
        implements AbsListView.OnScrollListener {

    /**
     * Pager for resources
     */
    protected ResourcePager<SectionItem> pager;

    /**
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pager is created before any loader runs, because loadData and onScroll both use it.
        pager = createPager();
    }

    /**
     * @see MultiItemListFragment#configureList(android.app.Activity,
     *      android.widget.ListView)
     */
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

    }

    /**
     * @see MultiItemListFragment#onActivityCreated(android.os.Bundle)

     */
    public void onActivityCreated(Bundle savedInstanceState) {
        // With a SwipeListView this fragment is not its scroll listener: the list's own listener
        // passes scrolling on to onScroll below.
        super.onActivityCreated(savedInstanceState);

        // don't use this listener if listView is SwipeListView (use its own listener for scrolling)

          if(!(getListView() instanceof SwipeListView)) getListView().setOnScrollListener(this);
    }

    protected abstract int getLoadingMessage();

    protected abstract ResourcePager<SectionItem> createPager();

    /**
     * @see MultiItemListFragment#onCreateLoader(int,
     *      android.os.Bundle)
     */
    @Override
    public Loader<List<SectionItem>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<SectionItem>>(getActivity(), items) {

            /**
             * @see uz.yummy.android.ThrowableLoader#loadData()
             */
            @Override
            public List<SectionItem> loadData() throws Exception {
                // next() is called before reading, so every load asks the pager for a further
                // page.
                pager.next();

                return pager.getResources();
            }
        };
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     *      int)
     */
    public void onScrollStateChanged(final AbsListView view,
            final int scrollState) {
        // Do nothing
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     *      int, int, int)
     */
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        if (!isUsable())
            return;

        // Loads only when more pages exist and no loader is running, so repeated scroll callbacks
        // don't start duplicate loads. Positions count the rows before the places too: with 13 of
        // them and 20 places, the next page loads when the last visible position is 32.
        if (pager.hasMore() && !getLoaderManager().hasRunningLoaders()) {
        	if(filter.getCategory()!=null) {
        	}
            if (listView != null 
            		&& listView.getLastVisiblePosition() + 1 >= nonPlaceItemSize + pager.size())
                showMore();
        }
    }

    protected void forceRefresh() {
        // The pager is emptied before the parent refresh so the reload starts with no resources.
        pager.clear();
        super.forceRefresh();
    }

    private void showMore() {
        refresh();
    }

    @Override
    public void onLoadFinished(Loader<List<SectionItem>> loader,
            List<SectionItem> items) {
        // hasMore is set before the parent handles the result, so the parent sees the pager's
        // current state.
        hasMore = pager.hasMore();
        super.onLoadFinished(loader, items);
    }

    /**
     * @see MultiItemListFragment#refreshWithProgress()
     */
    @Override
    protected void refreshWithProgress() {
        // The old pager is reset and replaced, so a refresh with progress starts again from the
        // first page.
        pager.reset();
        pager = createPager();
        super.refreshWithProgress();
    }
}
