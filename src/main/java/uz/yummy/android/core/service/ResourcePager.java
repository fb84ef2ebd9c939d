package uz.yummy.android.core.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uz.yummy.android.core.client.NoSuchPageException;
import uz.yummy.android.core.client.PageIterator;

/**
 * Pager to iterate over paged resources
 * 
 * @param <E> model type
 */
public abstract class ResourcePager<E> {

	/**
	 * Map to hold all resources in memory
	 */
	protected final Map<Object, E> resources = new LinkedHashMap<Object, E>();

	/**
	 * Count of iterations returning the same number of resources
	 */
	protected int count = 0;

	protected int oldSize = 0;

	/**
	 * Whether or not page has more resources to iterate
	 */
	protected boolean hasMore;

	/**
	 * Page number of latest iteration
	 */
	protected int page = 0;

	/**
	 * Total number of resources available
	 */
	protected int total;

	/**
	 * Create resource pager
	 */
	public ResourcePager() {
		// Default constructor
	}

	/**
	 * Reset pager
	 *
	 */
	public ResourcePager<E> reset() {
		return clear();
	}

	/**
	 * Clear the pager
	 * <p>
	 * This will reset all the internal caches
	 *
	 * @return this pager
	 */
	public ResourcePager<E> clear() {
		page = 0;
		count = 0;
		oldSize = 0;
		resources.clear();
		hasMore = true;
		return this;
	}

	/**
	 * Size of resources
	 *
	 * @return size of resources that have been loaded in the pager thus far
	 */
	public int size() {
		return resources.size();
	}

	/**
	 * Get total number of resources
	 *
	 * @return total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Get all loaded resources
	 *
	 * @return list of all resources currently loaded in pager
	 */
	public List<E> getResources() {
		return new ArrayList<E>(resources.values());
	}

	/**
	 * Iterate to next page
	 *
	 * @return true if iterator has more resources, false otherwise
	 * @throws Exception
	 */
	public boolean next() throws Exception {
		int currentSize = size();
		if(currentSize == oldSize)
			count++;
		else
			count = 0;

		oldSize = currentSize;
		if(count > 2)
			return (hasMore = false);

		page++;
		PageIterator<E> iterator = createIterator(currentSize);

		if(iterator == null)
			throw new IOException("Network not available");

		total = iterator.getTotal();

		try {
			for (E resource : iterator.getItems()) {
				resources.put(getId(resource), resource);
			}
		} catch (NoSuchPageException noSuchPage) {
			hasMore = false;
			throw noSuchPage.getCause();
		}
		hasMore = total > size();
		return hasMore;
	}

	/**
	 * @return true if more items can be loaded
	 */
	public boolean hasMore() {
		return hasMore;
	}

	/**
	 * Register resource request
	 *
	 * @param resource
	 * @return resource
	 */
	protected E register(E resource) {
		return resource;
	}

	/**
	 * Get id for resource
	 * <p>
	 * Id might be integer, string, object, whatever you want
	 * <p>
	 * The only requirement is that you be able to do a reliable {@link Map#get(Object)} using it
	 *
	 * @param resource
	 * @return
	 */
	protected abstract Object getId(E resource);

	/**
	 * Create the actual iterator pointing to the desired page
	 *
	 * @param size
	 * @return page iterator
	 * @throws Exception
     */
	public abstract PageIterator<E> createIterator(long size) throws Exception;
}
