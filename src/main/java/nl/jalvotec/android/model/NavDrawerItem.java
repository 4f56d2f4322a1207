/*
 * Holds the data for one drawer row as plain fields that an adapter reads. The constructor used
 * decides what kind of row it is. Any field that constructor leaves alone keeps its default: count
 * "0", flags false, icon and sub-icon 0.
 */
package nl.jalvotec.android.model;

/**
 * One row of a navigation drawer: a menu item with an icon and an optional counter, a section
 * header, or a checkbox. The sub-icon is the sort arrow shown beside a chosen sort item.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private int subicon;
	private boolean subIconVisible = false;
	private String count = "0";
	private boolean counterVisible = false;
	private boolean header = false;
	private boolean checkBox = false;
	private boolean checked = false;

	/**
	 * Menu item with an icon; the counter shows only when isCounterVisible is true.
	 */
	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.title = title;
		this.icon = icon;
		this.counterVisible = isCounterVisible;
		// The count is stored exactly as given, so a null here replaces the default "0".
		this.count = count;
	}

	/**
	 * Section header, drawn in the header font.
	 */
	public NavDrawerItem(boolean isHeader, String title) {
		this.header = isHeader;
		this.title = title;
	}

	/**
	 * Checkbox row, checked or not.
	 */
	public NavDrawerItem(String title, boolean isCheckBox, boolean isChecked) {
		this.title = title;
		this.checkBox = isCheckBox;
		this.checked = isChecked;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getSubicon() {
		return subicon;
	}

	/**
	 * Only the sub-icon and its visibility can change after construction; the title, count and row
	 * kind are fixed.
	 */
	public void setSubicon(int subicon) {
		this.subicon = subicon;
	}

	public boolean isSubIconVisible() {
		return subIconVisible;
	}

	public void setSubIconVisible(boolean subIconVisible) {
		this.subIconVisible = subIconVisible;
	}

	public String getCount() {
		return count;
	}

	public boolean getCounterVisibility() {
		return counterVisible;
	}

	public boolean isHeader() {
		return header;
	}

	public boolean isCheckBox() {
		return checkBox;
	}

	public boolean isChecked() {
		return checked;
	}
}
