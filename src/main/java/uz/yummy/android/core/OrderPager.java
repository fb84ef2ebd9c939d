/*
 * Keys MyOrder resources for ResourcePager by the order id read from the JSON id field.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.MyOrder;
import uz.yummy.android.core.service.ResourcePager;

public abstract class OrderPager extends ResourcePager<MyOrder> {
	
	@Override
	protected Object getId(MyOrder resource) {
		return resource.getId();
	}
}
