/*
 * Holds search criteria whose three option flags are tri-state, with null meaning unset. The is
 * methods report an unset flag as false. isFilterEnabled is true as soon as any flag is set, even
 * to false. For example, setDelivery(false) makes isFilterEnabled true while isDelivery stays
 * false.
 */
package uz.yummy.android.core.domain;

public class SearchFilter {

	/**
	 * start, limit, text and location have no defaults and are null until set.
	 */
	private Integer start;
	private Integer limit;
	private String text;
	private Location location;
	private Boolean delivery;
	private Boolean takeOut;
	private Boolean goodForGroups;

	public Integer getLimit() {
		return limit;
	}

	public Location getLocation() {
		return location;
	}

	public Integer getStart() {
		return start;
	}

	public String getText() {
		return text;
	}

	public Boolean isDelivery() {
		return delivery != null ? delivery : false;
	}

	public boolean isFilterEnabled() {
		return delivery != null || takeOut != null || goodForGroups != null;
	}

	public Boolean isGoodForGroups() {
		return goodForGroups != null ? goodForGroups : false;
	}


	public Boolean isTakeOut() {
		return takeOut != null ? takeOut : false;
	}

	public void setDelivery(Boolean delivery) {
		this.delivery = delivery;
	}

	public void setGoodForGroups(Boolean goodForGroups) {
		this.goodForGroups = goodForGroups;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setStart(Integer start) {
		this.start = start;
	}


	public void setTakeOut(Boolean takeOut) {
		this.takeOut = takeOut;
	}

	public void setText(String text) {
		this.text = text;
	}
}
