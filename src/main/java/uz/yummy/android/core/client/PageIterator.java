/*
 * Holds one page of results: an item list and a total count. The list is an empty list until
 * setItems is called, and the total defaults to zero until setTotal is called.
 */
package uz.yummy.android.core.client;

import java.util.Collections;
import java.util.List;

public class PageIterator<V> {

	private List<V> items = Collections.emptyList();
	protected int total;

	public List<V> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}

	public void setItems(List<V> items) {
		this.items = items;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
}
