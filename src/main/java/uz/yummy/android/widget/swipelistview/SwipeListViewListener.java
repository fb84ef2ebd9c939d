/*
 * Callbacks for a swipeable list: open and close with direction, dismissal of positions in reverse
 * sorted order, front and back clicks, reaching either end, choice-mode changes, scrolling, moves,
 * and an int swipe mode per position.
 */
package uz.yummy.android.widget.swipelistview;

import android.widget.AbsListView;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onDismiss(int[] reverseSortedPositions);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onFirstListItem();

	void onLastListItem();

	void onChoiceStarted();

	void onChoiceEnded();
	
	void onChoiceChanged(int position, boolean selected);
	
	void onScroll(AbsListView view, int first, int visible, int total);

	void onMove(int position, float x);

	int onChangeSwipeMode(int position);
}
