/*
 * Lists one backup file with its version and modification time, plus a hidden panel that the arrow
 * button toggles and that offers delete and restore actions. bindItemView records the bound file
 * and position. The panel's two buttons hand these to an OnClickExpandableItemListener and then
 * toggle the panel again, so an action taken from the open panel closes it. The listener is
 * optional and can be set at any time.
 */
package com.garsatro.vclock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.core.BaseHolderView;
import com.garsatro.core.U;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.R;
import com.garsatro.vclock.data.BackupManager;

import java.io.File;

public class FileItemView extends BaseHolderView<File> implements View.OnClickListener {
	private TextView mNameView;
	private TextView mTimeView;
	private View mExpandable;
	private ImageView mImageView;
	/**
	 * File from the last bind. The next bind compares against it to decide whether to reset the
	 * panel, and clicks pass it to the listener.
	 */
	private File mItem;
	private OnClickExpandableItemListener mOnClickExpandableItemListener;
	private int mPosition;

	public FileItemView(Context context) {
		super(context);
	}
	
	public void setOnClickExpandableListener(OnClickExpandableItemListener onClickExpandableItemListener){
		mOnClickExpandableItemListener = onClickExpandableItemListener;
	}

	@Override
	public View onAttach(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.file_item,
				null);
		mNameView = (TextView) view.findViewById(R.id.text);
		mTimeView = (TextView) view.findViewById(R.id.time);
		mExpandable = view.findViewById(R.id.expandable);
		mImageView = (ImageView) view.findViewById(R.id.arrow);
		// Click handlers are attached once per inflated row. They read mItem and mPosition, so
		// they act on whatever was bound last.
		view.findViewById(R.id.button).setOnClickListener(this);
		view.findViewById(R.id.undo_row_comform).setOnClickListener(this);
		view.findViewById(R.id.undo_row_undobutton).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button:
			expandLayout();
			break;
		case R.id.undo_row_comform:
			if(U.notNull(mOnClickExpandableItemListener)){
				mOnClickExpandableItemListener.onClickDelete(mItem, mPosition);
			}
			expandLayout();
			break;
		case R.id.undo_row_undobutton:
			if(U.notNull(mOnClickExpandableItemListener)){
				mOnClickExpandableItemListener.onClickRestore(mItem, mPosition);
			}
			expandLayout();
			break;
		}
	}

	/**
	 * Switches between an open panel with a down arrow and a closed panel with a right arrow,
	 * based only on the panel's current visibility.
	 */
	private void expandLayout() {
		if (mExpandable.getVisibility() == View.GONE) {
			mExpandable.setVisibility(View.VISIBLE);
			mImageView.setImageResource(R.drawable.down);
		} else {
			mExpandable.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.right);
		}
	}

	@Override
	public void bindItemView(View view, ViewGroup parent, int position,
			File item, Object... extras) {
		// A reused row starts closed when it shows another file.
		if (!item.equals(mItem)) {
			mExpandable.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.right);
		}
		int version = BackupManager.getBackupVersion(item);
		mNameView.setText(APP.getStr(R.string.app_backup_name, version));
		mTimeView.setText(APP.getStr(R.string.app_backup_time, APP.getSecondFormat(item.lastModified())));
		// Assigned only after the comparison above, which must see the previously bound file. On
		// the first bind mItem is null, so the panel is reset.
		mItem = item;
		mPosition = position;
	}
	
	public interface OnClickExpandableItemListener{
		/**
		 * Both callbacks receive the file and position from the most recent bind.
		 */
		void onClickDelete(File item,int position);
		void onClickRestore(File item,int position);
	}

}
