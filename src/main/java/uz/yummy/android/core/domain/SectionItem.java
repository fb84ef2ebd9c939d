/*
 * Base type for list entries that carry a name, category, image URL, numeric id, count and
 * resource id; Place and Offer fill its protected fields from JSON. isSection always returns true,
 * and no setter checks its input.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

public class SectionItem implements Serializable, Item {

	private int resourceId;
	protected String category;
    protected String imgUrl;
    protected String name;
	protected long id;
	protected int count;

	public SectionItem() {
	}

	public SectionItem(String name) {
		this.name = name;
	}


    public String getCategory() {
        return category;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

	public String getName() {
		return name;
	}

	@Override
	public boolean isSection() {
		return true;
	}

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Combines category, id, imgUrl and name with the multiply-by-31 step, with a null field
	 * counting as 0. count and resourceId are left out, so two items that differ only in those two
	 * fields hash alike. Place replaces this hash with its own.
	 */
	@Override
	public int hashCode() {
		int result = category != null ? category.hashCode() : 0;
		result = 31 * result + (int) (id ^ (id >>> 32));
		result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
