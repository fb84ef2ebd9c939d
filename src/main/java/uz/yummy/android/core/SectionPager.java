/*
 * Keys mixed SectionItem resources for ResourcePager, choosing the key by runtime type. An Offer
 * is keyed by its place joined to its name, a Place by its pid, and any other item by getId.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.SectionItem;
import uz.yummy.android.core.service.ResourcePager;

public abstract class SectionPager extends ResourcePager<SectionItem> {
	
	@Override
	protected Object getId(SectionItem resource) {
		Object id;
		if (resource instanceof Offer) {
			Offer offer = (Offer)resource;
			id = offer.getPlace() + offer.getName();
		} else if (resource instanceof Place) {
			id = ((Place)resource).getPid();
		} else {
			id = resource.getId();
		}
		return id;
	}
}
