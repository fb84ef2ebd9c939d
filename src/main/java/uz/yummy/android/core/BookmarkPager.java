/*
 * Keys BookmarkItem resources for ResourcePager by the bookmark's own id string, as returned by
 * getId.
 */
package uz.yummy.android.core;

import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.service.ResourcePager;

public abstract class BookmarkPager extends ResourcePager<BookmarkItem> {
	
	@Override
	protected Object getId(BookmarkItem resource) {
		return resource.getId();
	}
}
