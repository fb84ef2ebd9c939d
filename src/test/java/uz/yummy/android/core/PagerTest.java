package uz.yummy.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.MyOrder;

/**
 * ResourcePager's paging and stop rules, through the orders list's pager.
 */
public class PagerTest {

	/** Serves ids [start, start + 2) of the given ones, with the given total. */
	private static class Server extends OrderPager {
		final String[] ids;
		final int total;
		final List<Long> starts = new ArrayList<Long>();

		Server(int total, String... ids) {
			this.total = total;
			this.ids = ids;
		}

		@Override
		public PageIterator<MyOrder> createIterator(long start) {
			starts.add(start);
			List<MyOrder> page = new ArrayList<MyOrder>();
			for (long i = start; i < Math.min(start + 2, ids.length); i++) {
				MyOrder order = new MyOrder();
				order.setId(ids[(int) i]);
				page.add(order);
			}
			PageIterator<MyOrder> iterator = new PageIterator<MyOrder>();
			iterator.setItems(page);
			iterator.setTotal(total);
			return iterator;
		}
	}

	@Test
	public void pagesFromLoadedCountUntilTotal() throws Exception {
		Server pager = new Server(5, "a", "b", "c", "d", "e");
		assertTrue(pager.next());
		assertTrue(pager.next());
		assertFalse(pager.next());
		assertEquals(5, pager.size());
		assertEquals("[0, 2, 4]", pager.starts.toString());
	}

	@Test
	public void stopsWhenLoadsAddNothing() throws Exception {
		// The server claims more than it serves; an id seen again counts once
		Server pager = new Server(10, "a", "a");
		while (pager.next() && pager.starts.size() < 10) {
		}
		// One load that adds "a", then three that add nothing; the next call ends it
		assertFalse(pager.hasMore());
		assertEquals(1, pager.size());
		assertEquals("[0, 1, 1, 1]", pager.starts.toString());
	}
}
