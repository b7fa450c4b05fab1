// Stand-in for za.co.immedia.pinnedheaderlistview.PinnedHeaderListView of the PinnedHeaderListView
// library, which is not served.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A {@link ListView} that draws the header of the section at its top pinned over the rows; the
 * next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private SectionedBaseAdapter mAdapter;
	private View mCurrentHeader;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	/**
	 * The adapter the pinned headers are read from; its rows must line up with the list's.
	 */
	public void setPinnedSectionedHeaderAdapter(SectionedBaseAdapter adapter) {
		mAdapter = adapter;
		mCurrentHeader = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAdapter == null || visibleItemCount == 0 || firstVisibleItem >= mAdapter.getCount()) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		// The header is never added to the list, so it gets the list's row params itself.
		if (mCurrentHeader.getLayoutParams() == null) {
			mCurrentHeader.setLayoutParams(generateDefaultLayoutParams());
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mCurrentHeader.layout(0, 0, width, mCurrentHeader.getMeasuredHeight());
		mHeaderOffset = 0;
		// The next section's header pushes the pinned one up.
		if (firstVisibleItem + 1 < mAdapter.getCount() && mAdapter.isSectionHeader(firstVisibleItem + 1)
				&& getChildCount() > 1) {
			int top = getChildAt(1).getTop() - getPaddingTop();
			mHeaderOffset = Math.min(0, top - mCurrentHeader.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
