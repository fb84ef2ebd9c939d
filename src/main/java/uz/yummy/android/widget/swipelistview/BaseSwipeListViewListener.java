/*
 * Every SwipeListViewListener callback has an empty body, and only onChangeSwipeMode returns a
 * value.
 */
package uz.yummy.android.widget.swipelistview;

import android.widget.AbsListView;

/**
 * SwipeListViewListener that does nothing; subclasses override what they need. The swipe mode -1
 * leaves each row to the list's own swipeMode.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public int onChangeSwipeMode(int position) {
		// SwipeListView compares this result with its MODE_DEFAULT (-1) when a row is touched. On
		// -1 it falls back to the list's swipeMode attribute. Returning 1, 2 or 3 instead lets
		// that row open both ways, to the right only or to the left only.
		return -1;
	}
}
