/*
 * Shows the signed-in user's bookmarks as a paged, swipeable list. The pager asks PublicService
 * for each page through a shared ListingFilter whose start and user are reset on every request.
 * The adapter reports delete-button clicks back here, and a successful DeleteBookmarkTask closes
 * the swiped row and forces a reload. Tapping a row, either directly or through the swipe list's
 * front view, opens PlaceViewActivity with the bookmark's place.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.BookmarkPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.ui.reviews.DeleteBookmarkTask;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.swipelistview.BaseSwipeListViewListener;
import uz.yummy.android.widget.swipelistview.SwipeListView;

public class BookmarkListFragment extends PagedItemFragment<BookmarkItem>
		implements OnBtnClickListener {

	@Inject
	PublicService publicService;

	/**
	 * One filter instance is reused and mutated by every page request.
	 */
	private ListingFilter filter = new ListingFilter();
	private SwipeListView swipeListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bookmark_list, null);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(R.string.no_bookmarks);
	}

	@Override
	protected ResourcePager<BookmarkItem> createPager() {
		return new BookmarkPager() {
			@Override
			public PageIterator<BookmarkItem> createIterator(long page)
					throws Exception {
				// Start is set to the page number passed in, and the user id is read fresh from
				// preferences on each request.
				filter.setStart(page);
				filter.setUser(PreferenceUtils.getUser().getId());
				return publicService.getBookmarks(filter);
			}
		};
	}

	@Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        // The cast requires the list view to be a SwipeListView; any other ListView throws
        // ClassCastException here.
        swipeListView = (SwipeListView) listView;
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Opened items are closed before a new one starts opening, so at most one row is
                // swiped open at a time.
                swipeListView.closeOpenedItems();
                super.onStartOpen(position, action, right);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The scroll event is forwarded to the fragment's own onScroll, so its scroll
                // handling still runs while this listener is installed.
                BookmarkListFragment.this.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }

            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                // Positions from the swipe list index the wrapped adapter directly, not the outer
                // list adapter.
                openPlaceView(getListAdapter().getWrappedAdapter().getItem(position));
            }
        });
    }

	@Override
	protected int getLoadingMessage() {
		return R.string.loading;
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error;
	}

	private BookmarkListAdapter adapter;

	@Override
	protected SingleTypeAdapter<BookmarkItem> createAdapter(
			List<BookmarkItem> items) {
		// The adapter is kept in a field and wired to this fragment so delete clicks arrive in
		// onBtnClick.
		adapter = new BookmarkListAdapter(getLayoutInflater(null), items,
				getActivity());
		adapter.setOnBtnClickListener(this);
		return adapter;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BookmarkItem item = (BookmarkItem) l.getItemAtPosition(position);
		openPlaceView(item);
	}

	private void openPlaceView(BookmarkItem item) {
		Intent intent = new Intent(getSherlockActivity(),
				PlaceViewActivity.class);
		intent.putExtra("place", item.getPlace());
		startActivity(intent);
	}

	@Override
	public void onBtnLongClick(View view, Object item) {

	}

	@Override
	public void onBtnClick(View view, Object data) {
		// Only the delete button is handled; clicks from any other view id are ignored.
		switch (view.getId()) {
		case R.id.btnDelete:
			final BookmarkItem bookmarkItem = (BookmarkItem) data;
			deleteBookmark(bookmarkItem);
			break;

		default:
			break;
		}
	}

	private void deleteBookmark(final BookmarkItem bookmarkItem) {
		DeleteBookmarkTask task = new DeleteBookmarkTask(
				getSherlockActivity(), bookmarkItem) {
			@Override
			protected void onSuccess(Boolean aBoolean) throws Exception {
				super.onSuccess(aBoolean);

				// If the list view is not set, the row steps and the refresh are skipped, but the
				// toast still shows.
				if (swipeListView != null) {
					// close the swiped-open item
					swipeListView.clearChoices();
					// The row is found by the bookmark's position in the current items, read
					// before forceRefresh reloads the list.
					int currentPos = items.indexOf(bookmarkItem);
					swipeListView.closeAnimate(currentPos);

					swipeListView.requestFocusFromTouch();

					forceRefresh();
				}

				ToastUtils.show(getSherlockActivity(), R.string.bookmark_deleted);
			}
		};
		task.update();
	}
}
