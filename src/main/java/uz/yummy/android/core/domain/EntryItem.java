/*
 * List entry that is never a section, with a fixed numeric id, a mutable title and an icon id. The
 * icon id stays 0 when the two-argument constructor is used.
 */
package uz.yummy.android.core.domain;

public class EntryItem implements Item {

	public final int id;
	public String title;
	private int iconId;

	public EntryItem(int id, String title) {
		this.id = id;
		this.title = title;
	}
	
	public EntryItem(int id, String title, int iconId) {
		this.id = id;
		this.title = title;
		this.iconId = iconId;
	}

	@Override
	public boolean isSection() {
		return false;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}


}
