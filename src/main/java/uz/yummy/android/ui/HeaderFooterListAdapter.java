package uz.yummy.android.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListView.FixedViewInfo;

import java.util.ArrayList;

/**
 * List adapter that wraps another adapter and shows header and footer views around its rows.
 * Header and footer rows are not selectable.
 * 
 * @param <E>
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

	private final ListView list;

	private final ArrayList<FixedViewInfo> headers;

	private final ArrayList<FixedViewInfo> footers;

	private final E wrapped;

	/**
	 * Create header footer adapter
	 * 
	 * @param view
	 * @param adapter
	 */
	public HeaderFooterListAdapter(ListView view, E adapter) {
		this(new ArrayList<FixedViewInfo>(), new ArrayList<FixedViewInfo>(), view, adapter);
	}

	/**
	 * The lists are kept by the parent, so views added to them later show too.
	 */
	private HeaderFooterListAdapter(ArrayList<FixedViewInfo> headerViewInfos,
			ArrayList<FixedViewInfo> footerViewInfos, ListView view, E adapter) {
		super(headerViewInfos, footerViewInfos, adapter);

		headers = headerViewInfos;
		footers = footerViewInfos;
		list = view;
		wrapped = adapter;
	}

	/**
	 * Add header view
	 * 
	 * @param view
	 * @return this adapter
	 */
	public HeaderFooterListAdapter<E> addHeader(View view) {
		headers.add(createInfo(view));
		wrapped.notifyDataSetChanged();
		return this;
	}

	/**
	 * Add footer view
	 * 
	 * @param view
	 * @return this adapter
	 */
	public HeaderFooterListAdapter<E> addFooter(View view) {
		footers.add(createInfo(view));
		wrapped.notifyDataSetChanged();
		return this;
	}

	@Override
	public boolean removeFooter(View view) {
		boolean removed = super.removeFooter(view);
		if (removed)
			wrapped.notifyDataSetChanged();
		return removed;
	}

	@Override
	public E getWrappedAdapter() {
		return wrapped;
	}

	private FixedViewInfo createInfo(View view) {
		FixedViewInfo info = list.new FixedViewInfo();
		info.view = view;
		info.isSelectable = false;
		return info;
	}
}
