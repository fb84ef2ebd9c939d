/*
 * Keys Poster resources for ResourcePager by the value each poster returns from getId.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.Poster;
import uz.yummy.android.core.service.ResourcePager;

public abstract class PosterPager extends ResourcePager<Poster> {
	
	@Override
	protected Object getId(Poster resource) {
		return resource.getId();
	}
}
