/*
 * Keys CheckIn resources for ResourcePager by the check-in id, which CheckIn builds from date and
 * place pid.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.CheckIn;
import uz.yummy.android.core.service.ResourcePager;

public abstract class CheckInPager extends ResourcePager<CheckIn> {
	
	@Override
	protected Object getId(CheckIn resource) {
		return resource.getId();
	}
}
