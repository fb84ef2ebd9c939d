package uz.yummy.android.widget.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.HashSet;
import java.util.Set;

import uz.yummy.android.R;
import uz.yummy.android.widget.jazzy.JazzyEffect;

/**
 * ListView whose rows slide their front view sideways to show the back view behind it, and slide
 * it back to close. Each row holds the views named by the swipeFrontView and swipeBackView
 * attributes; a row without the front view does not swipe and is clicked as a plain list row.
 * swipeMode (none, both, right, left; default both) limits the directions of rows for which the
 * listener answers -1. A tap on the front or back view goes to the listener, which also receives
 * the list's scroll events. While the list scrolls, rows coming into view can be animated with a
 * JazzyEffect.
 */
public class SwipeListView extends ListView {

	// swipe modes, as answered by SwipeListViewListener.onChangeSwipeMode and the swipeMode attribute
	private static final int MODE_DEFAULT = -1;
	private static final int MODE_BOTH = 1;
	private static final int MODE_RIGHT = 2;
	private static final int MODE_LEFT = 3;

	// the one swipe action this list has: reveal the back view
	private static final int ACTION_REVEAL = 0;

	private static final long EFFECT_TIME = 600;

	private final int frontId;
	private final int backId;
	private final int swipeMode;
	private final int touchSlop;
	private final long animTime;

	private SwipeListViewListener listener;
	private JazzyEffect effect;
	private boolean onlyAnimateFling;

	/**
	 * Open rows by list position; the value tells whether the front moved to the right.
	 */
	private final SparseBooleanArray opened = new SparseBooleanArray();
	/**
	 * Fronts being animated, which row syncing leaves alone.
	 */
	private final Set<View> moving = new HashSet<View>();

	// the gesture in progress
	private float downX, downY;
	private int downPosition;
	private int downMode;
	private View downRow, downFront;
	private boolean swiping;

	// scroll state for the transition effect
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int lastFirst = -1, lastLast = -1;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		frontId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
		backId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, MODE_BOTH);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Also called after each layout, so recycled rows get their own open state here.
				syncRows();
				animateNewRows(first, visible);
				if (listener != null) {
					listener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setTransitionEffect(JazzyEffect effect) {
		this.effect = effect;
	}

	/**
	 * With true, rows coming into view are animated only while the list flings.
	 */
	public void setShouldOnlyAnimateFling(boolean onlyAnimateFling) {
		this.onlyAnimateFling = onlyAnimateFling;
	}

	/**
	 * Slides an open row shut; a row that is not open is left alone.
	 */
	public void closeAnimate(int position) {
		int index = opened.indexOfKey(position);
		if (index < 0) {
			return;
		}
		boolean right = opened.valueAt(index);
		opened.removeAt(index);
		View row = getChildAt(position - getFirstVisiblePosition());
		View front = frontOf(row);
		if (front != null) {
			animateFront(front, position, false, right, true);
		} else if (listener != null) {
			listener.onClosed(position, right);
		}
	}

	public void closeOpenedItems() {
		while (opened.size() > 0) {
			closeAnimate(opened.keyAt(0));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/**
	 * Follows a gesture on a row; returns true while the gesture is a swipe, which the list then
	 * keeps from its children and from its own scrolling.
	 */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downFront == null) {
					return false;
				}
				float dx = ev.getX() - downX;
				if (!swiping) {
					if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)
							|| scrollState != OnScrollListener.SCROLL_STATE_IDLE || !allowed(dx)) {
						return false;
					}
					startSwipe(ev, dx > 0);
				}
				ViewHelper.setTranslationX(downFront, clamp(startX() + dx));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean wasSwiping = swiping;
				if (swiping) {
					endSwipe();
				}
				swiping = false;
				downFront = null;
				return wasSwiping;
		}
		return swiping;
	}

	private void startGesture(MotionEvent ev) {
		swiping = false;
		downX = ev.getX();
		downY = ev.getY();
		downPosition = pointToPosition((int) downX, (int) downY);
		downRow = getChildAt(downPosition - getFirstVisiblePosition());
		downFront = frontOf(downRow);
		if (downFront == null) {
			return;
		}
		// Taps on the front and back views go to the listener for the row touched now.
		final int position = downPosition;
		downFront.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickFrontView(position);
				}
			}
		});
		View back = backOf(downRow);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickBackView(position);
					}
				}
			});
		}
		int mode = listener != null ? listener.onChangeSwipeMode(position) : MODE_DEFAULT;
		downMode = mode == MODE_DEFAULT ? swipeMode : mode;
	}

	/**
	 * An open row may always move back towards closed; a closed row opens only the ways its
	 * mode allows.
	 */
	private boolean allowed(float dx) {
		if (isOpen(downPosition)) {
			return opened.get(downPosition) != dx > 0;
		}
		return downMode == MODE_BOTH || (downMode == MODE_RIGHT && dx > 0)
				|| (downMode == MODE_LEFT && dx < 0);
	}

	private void startSwipe(MotionEvent ev, boolean right) {
		swiping = true;
		// The list drops its own tap and scroll handling of this gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (isOpen(downPosition)) {
			if (listener != null) {
				listener.onStartClose(downPosition, opened.get(downPosition));
			}
		} else {
			showBack(downRow, true);
			if (listener != null) {
				listener.onStartOpen(downPosition, ACTION_REVEAL, right);
			}
		}
	}

	/**
	 * A row moved more than a third of the way from where it started changes state; otherwise it
	 * goes back.
	 */
	private void endSwipe() {
		float x = ViewHelper.getTranslationX(downFront);
		boolean wasOpen = isOpen(downPosition);
		boolean moved = Math.abs(x - startX()) > downFront.getWidth() / 3f;
		boolean open = wasOpen != moved;
		boolean right = wasOpen ? opened.get(downPosition) : x > 0;
		if (open) {
			opened.put(downPosition, right);
		} else {
			opened.delete(downPosition);
		}
		animateFront(downFront, downPosition, open, right, moved);
	}

	private void animateFront(final View front, final int position,
			final boolean open, final boolean right, final boolean notify) {
		moving.add(front);
		ViewPropertyAnimator.animate(front).translationX(open ? openX(front, right) : 0)
				.setDuration(animTime).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						moving.remove(front);
						// The row may show another position by now.
						syncRows();
						if (notify && listener != null) {
							if (open) {
								listener.onOpened(position, right);
							} else {
								listener.onClosed(position, right);
							}
						}
					}
				});
	}

	/**
	 * Puts each shown row's front where its position's state says, as rows are reused.
	 */
	private void syncRows() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = frontOf(row);
			if (front == null || moving.contains(front) || (swiping && front == downFront)) {
				continue;
			}
			boolean open = isOpen(first + i);
			ViewHelper.setTranslationX(front, open ? openX(front, opened.get(first + i)) : 0);
			showBack(row, open);
		}
	}

	/**
	 * Animates the rows that came into view at the top (direction -1) or bottom (1) since the
	 * last scroll event.
	 */
	private void animateNewRows(int first, int visible) {
		int last = first + visible - 1;
		if (effect != null && lastFirst >= 0 && scrollState != OnScrollListener.SCROLL_STATE_IDLE
				&& (!onlyAnimateFling || scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
			for (int p = first; p < lastFirst && p <= last; p++) {
				animateRow(p, -1);
			}
			for (int p = Math.max(lastLast + 1, first); p <= last; p++) {
				animateRow(p, 1);
			}
		}
		lastFirst = first;
		lastLast = last;
	}

	private void animateRow(int position, int direction) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		ViewPropertyAnimator animator = ViewPropertyAnimator.animate(row).setDuration(EFFECT_TIME)
				.setInterpolator(new AccelerateDecelerateInterpolator());
		effect.initView(row, position, direction);
		effect.setupAnimation(row, direction, position, animator);
		animator.start();
	}

	private boolean isOpen(int position) {
		return opened.indexOfKey(position) >= 0;
	}

	private float startX() {
		return isOpen(downPosition) ? openX(downFront, opened.get(downPosition)) : 0;
	}

	private float openX(View front, boolean right) {
		return (right ? 1 : -1) * front.getWidth();
	}

	/**
	 * Keeps the front between its open places on the sides the row may go to.
	 */
	private float clamp(float x) {
		float full = downFront.getWidth();
		boolean open = isOpen(downPosition);
		boolean left = open ? !opened.get(downPosition) : downMode == MODE_BOTH || downMode == MODE_LEFT;
		boolean right = open ? opened.get(downPosition) : downMode == MODE_BOTH || downMode == MODE_RIGHT;
		return Math.max(left ? -full : 0, Math.min(right ? full : 0, x));
	}

	private View frontOf(View row) {
		return row == null || frontId == 0 ? null : row.findViewById(frontId);
	}

	private View backOf(View row) {
		return row == null || backId == 0 ? null : row.findViewById(backId);
	}

	/**
	 * The back view is hidden while its row is closed, so its buttons take no taps then.
	 */
	private void showBack(View row, boolean show) {
		View back = backOf(row);
		if (back != null) {
			back.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}
}
