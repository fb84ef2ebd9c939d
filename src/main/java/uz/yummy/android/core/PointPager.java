/*
 * Keys PointItem resources for ResourcePager by their gift's id; an item with no gift gets the
 * string "0" as its key.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.PointItem;
import uz.yummy.android.core.service.ResourcePager;

public abstract class PointPager extends ResourcePager<PointItem> {
	
	@Override
	protected Object getId(PointItem item) {
		return item.getGift() != null ? item.getGift().getId() : "0";
	}
}
