/*
 * Keys Review resources for ResourcePager by the value each review returns from getId.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.service.ResourcePager;

public abstract class ReviewPager extends ResourcePager<Review> {
	
	@Override
	protected Object getId(Review resource) {
		return resource.getId();
	}
}
