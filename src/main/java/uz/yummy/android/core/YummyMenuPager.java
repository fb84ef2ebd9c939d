/*
 * Keys YummyMenu resources for ResourcePager by the value each menu returns from getId.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.core.service.ResourcePager;

public abstract class YummyMenuPager extends ResourcePager<YummyMenu> {
	
	@Override
	protected Object getId(YummyMenu resource) {
		return resource.getId();
	}
}
