/*
 * Shows the user's gifts as a paged list fetched from the public points service and handles taking
 * a gift. A row click or the adapter's button leads to takeGift, which checks the stored points
 * and then runs a GiftTask. On a SUCCESS reply it deducts the bonus, marks the item purchased,
 * redraws the list, and posts the points event that MyPointsActivity uses to update its title. The
 * adapter field is kept from createAdapter so these handlers can reach the rows.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import de.greenrobot.event.EventBus;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.PointPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.Gift;
import uz.yummy.android.core.domain.PointItem;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.ui.reviews.GiftTask;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;

/**
 * My points fragment
 * 
 */
public class MyPointsFragment extends PagedItemFragment<PointItem> {
	
	/**
	 * Injected service that the pager calls to fetch the points list.
	 */
	@Inject
	PublicService publicService;

	private MyPointsAdapter adapter;

	/**
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(R.string.no_points);
	}

	/**
	 * @see PagedItemFragment#createPager()
	 */
	@Override
	protected ResourcePager<PointItem> createPager() {
		// Each iterator comes from a single getPoints call; the limit argument is not passed to
		// it.
		return new PointPager() {

			@Override
			public PageIterator<PointItem> createIterator(long limit)
					throws Exception {
				return publicService.getPoints();
			}
		};
	}

	/**
	 * @see PagedItemFragment#getLoadingMessage()
	 */
	@Override
	protected int getLoadingMessage() {
		return R.string.loading;
	}

	/**
	 * @see PagedItemFragment#getErrorMessage(java.lang.Exception)
	 */
	@Override
	protected int getErrorMessage(final Exception exception) {
		return R.string.error;
	}

	/**
	 * @see PagedItemFragment#createAdapter(java.util.List)
	 */
	@Override
	protected SingleTypeAdapter<PointItem> createAdapter(final List<PointItem> items) {
		// Seeds the adapter with the total stored at this moment; later changes reach it only
		// through setPoints in takeGift.
		adapter = new MyPointsAdapter(getLayoutInflater(null), items, this,
				PreferenceUtils.getMyPoints());
		return adapter;
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position,
			final long id) {

		super.onListItemClick(l, v, position, id);
		
		long myPoints = PreferenceUtils.getMyPoints();
		PointItem item = adapter.getItem(position);
		
		// Available gifts go straight to takeGift, which checks the points itself. Purchased gifts
		// need enough points first, and not-available gifts do nothing. Any other status shows the
		// not-enough-points toast. Example: purchased, price 80, 50 points gives the toast.
		if (Gift.AVAILABLE.equals(item.getStatus())) {
			
			takeGift(item);
			
		} else if(!Gift.NOT_AVAILABLE.equals(item.getStatus())) {
			if(Gift.AVAILABLE_PURCHASED.equals(item.getStatus()) && myPoints >= item.getPriceInBonus()) {
				takeGift(item);
			} else {
				ToastUtils.show(getSherlockActivity(), R.string.not_enough_points);
			}
		}
	
	}
	
	public void takeGift(final PointItem pointItem) {
		
		long myPoints = PreferenceUtils.getMyPoints();
		
		// Example: 50 points against a price of 80 shows the toast and sends no request, while
		// exactly 80 points goes ahead.
		if(myPoints < pointItem.getPriceInBonus()) {
			ToastUtils.show(getSherlockActivity(), R.string.not_enough_points);
		} else {

			GiftTask task = new GiftTask(getSherlockActivity(), pointItem.getGift().getId()) {
			
				/* (non-Javadoc)
				 * @see uz.yummy.android.ui.reviews.GiftTask#onSuccess(uz.yummy.android.core.domain.ResponseResult)
				 */
				@Override
				protected void onSuccess(ResponseResult result) throws Exception {
					super.onSuccess(result);
					// Any status other than SUCCESS only shows the server's message and leaves
					// local points and status unchanged.
					if(result.getStatus().equals("SUCCESS")) {
						// change my points
						PreferenceUtils.updatePoints(-result.getBonus());
						// update points field in list
						adapter.setPoints(PreferenceUtils.getMyPoints());
						// Setting the status before notifyDataSetChanged lets update redraw this
						// row with the selected icon.
						pointItem.setStatus(Gift.AVAILABLE_PURCHASED);
						adapter.notifyDataSetChanged();
						// send event to update points in MyPointsActivity
						EventBus.getDefault().post(Constants.EVENT_POINTS);
						// show congratulations message
						ToastUtils.show(getSherlockActivity(), R.string.the_gift_is_yours);
					} else {
						ToastUtils.show(getSherlockActivity(), result.getMessage());
					}
				
				}
				
				/* (non-Javadoc)
				 * @see uz.yummy.android.ui.reviews.GiftTask#onException(java.lang.Exception)
				 */
				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
				}
	
			};
			
			// Starts the request; its outcome arrives in onSuccess or onException above.
			task.update();
			
		}
	}

}
