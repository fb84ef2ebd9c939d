/*
 * Keys Place resources for ResourcePager by their pid rather than by any other identifier.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.service.ResourcePager;

public abstract class PlacePager extends ResourcePager<Place> {
	
	@Override
	protected Object getId(Place resource) {
		return resource.getPid();
	}
}
