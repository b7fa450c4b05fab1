// Stand-in for za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter of the PinnedHeaderListView
// library, which is not served.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A {@link BaseAdapter} whose rows are each section's header followed by that section's items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	/**
	 * position is the row of the list, section the section and location the item in it, -1 for
	 * the header.
	 */
	public abstract long getItemId(int position, int section, int location);

	/**
	 * position is the row of the list, section the section and child the item in it.
	 */
	public abstract View getItemView(int position, int section, int child, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	/**
	 * The section the given row belongs to, its header included.
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			start += getCountForSection(section) + 1;
			if (position < start) {
				return section;
			}
		}
		return -1;
	}

	/**
	 * The item of its section the given row shows, -1 for the section header.
	 */
	private int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int size = getCountForSection(section) + 1;
			if (position < start + size) {
				return position - start - 1;
			}
			start += size;
		}
		return -1;
	}

	boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		int child = getPositionInSectionForPosition(position);
		return child == -1 ? null : getItem(getSectionForPosition(position), child);
	}

	@Override
	public long getItemId(int position) {
		return getItemId(position, getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int child = getPositionInSectionForPosition(position);
		if (child == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(position, section, child, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
