/*
 * Screen that lists backup files and lets the user create a backup through a two-step button, and
 * restore or delete listed files. Each display starts mFileTask, which reads the backup folder
 * through BackupManager on a background thread and fills FileAdapter on the UI thread. The button
 * moves WAIT, then PROGRESS, then START: a tap in WAIT shows a progress bar, after 600 ms the
 * button turns red, and a tap in START runs mBackupTask. isRunning allows one backup or restore at
 * a time, and their UI-thread callbacks clear it and put the button back to WAIT.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatro.core.HolderViewAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.DelayTask;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.vclock.data.BackupManager;
import com.garsatro.vclock.view.FileItemView;
import com.garsatro.vclock.view.VCLayout;

import java.io.File;
import java.util.List;

public class BackupLayout extends VCLayout {
	private FileAdapter mFileAdapter;
	private ListView mListView;
	private TextView mTextView;
	private View mLayout;
	private View mProgressBar;
	/**
	 * Holds one of the ACTION_ constants and is written only by changeBackupState.
	 */
	public int mAction;
	/**
	 * While true, taps on restore and on the armed backup button are ignored.
	 */
	public boolean isRunning;

	@Override
	public View onAttach(LayoutInflater inflater) {
		// The views bound here are used by changeBackupState, so onAttach has to run before any
		// task finishes.
		View view = setContentView(inflater, R.layout.backup);
		mListView = (ListView) view.findViewById(R.id.list);
		mTextView = (TextView) view.findViewById(R.id.input);
		mLayout = view.findViewById(R.id.layout);
		mProgressBar = view.findViewById(R.id.progress);
		view.findViewById(R.id.button1).setOnClickListener(mOnClickListener);
		return view;
	}

	private SimpleTask mRestoreTask = new SimpleTask() {
		// Set on the background thread and read in onUIThread for the success message.
		private int version;

		@Override
		public Object onBGThread(Object... params) throws Exception {
			File file = (File) params[0];
			// The version is read from the file before restore runs.
			version = BackupManager.getBackupVersion(file);
			return BackupManager.restore(file);
		}

		@Override
		public void onUIThread(Object result, Object[] params) throws Exception {
			// A null result shows no message, but the flag and the button state are still reset.
			if (U.notNull(result)) {
				if ((Boolean) result) {
					T.show(APP.getStr(R.string.msg_restore_ok, version));
				} else {
					T.show(R.string.msg_restore_fail);
				}
			}
			isRunning = false;
			changeBackupState(ACTION_WAIT);
		}

		@Override
		public void onException(Exception exception, Object... params) {
			T.show(R.string.msg_restore_fail);
			isRunning = false;
			super.onException(exception, params);
		}
	};

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// The file list is reloaded every time the screen is shown.
		TaskManager.getInstance().async(mFileTask);
		super.onDisplay(callerName, view, flag, params);
	}

	private SimpleTask mFileTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			List<File> files = null;
			File file = BackupManager.getBackupFile();
			// If the folder is missing, the result is null and the list is left as it was, but the
			// button is still reset below.
			if (file.exists()) {
				files = BackupManager.getFilterBackup(file.listFiles());
			}
			return files;
		}

		@Override
		public void onUIThread(Object result, Object... params)
				throws Exception {
			if (U.notNull(result)) {
				List<File> files = (List<File>) result;
				// The adapter is created once. Later reloads clear and refill it, so the ListView
				// keeps the same adapter.
				if (U.isNull(mFileAdapter)) {
					mFileAdapter = new FileAdapter(files);
					mListView.setAdapter(mFileAdapter);
				} else {
					mFileAdapter.clear();
					mFileAdapter.addAll(files);
				}
			}
			// Also gives the button its WAIT look after the first load.
			changeBackupState(ACTION_WAIT);
		}
	};

	private SimpleTask mBackupTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			// Any non-null result counts as success, and on success the file list is reloaded.
			return BackupManager.backup();
		}

		@Override
		public void onUIThread(Object result, Object[] params) throws Exception {
			if (U.notNull(result)) {
				TaskManager.getInstance().async(mFileTask);
				T.show(R.string.msg_backup_ok);
			} else {
				T.show(R.string.msg_backup_fail);
			}
			isRunning = false;
			changeBackupState(ACTION_WAIT);
		}

	};

	/**
	 * Button states: WAIT is blue with the ready text, PROGRESS shows only the progress bar, START
	 * is red with the start text.
	 */
	private static final int ACTION_WAIT = 0;
	private static final int ACTION_PROGRESS = 1;
	private static final int ACTION_START = 2;

	private void changeBackupState(int action) {
		mAction = action;
		switch (mAction) {
		case ACTION_WAIT:
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.app_backup_getready);
			mLayout.setBackgroundResource(R.drawable.bg_table_blue_b);
			mTextView.setTextColor(APP.getResColor(R.color.blue));
			mProgressBar.setVisibility(View.INVISIBLE);
			break;
		case ACTION_PROGRESS:
			mTextView.setVisibility(View.INVISIBLE);
			mTextView.setText(R.string.app_backup_getready);
			mLayout.setBackgroundResource(R.drawable.bg_table_white);
			mProgressBar.setVisibility(View.VISIBLE);
			// After 600 ms the state always becomes START. Taps during the delay change nothing.
			TaskManager.getInstance().async(new DelayTask(600) {

				@Override
				public void onUIThread(Object result, Object... params)
						throws Exception {
					changeBackupState(ACTION_START);
				}
			});
			break;
		case ACTION_START:
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.app_backup_start);
			mLayout.setBackgroundResource(R.drawable.bg_table_red_b);
			mTextView.setTextColor(APP.getResColor(R.color.red));
			mProgressBar.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				// Taps during PROGRESS, or while a backup or restore runs, do nothing.
				if (mAction == ACTION_START) {
					// A second tap in START while a task runs is ignored, and the button stays
					// red.
					if (!isRunning) {
						isRunning = true;
						TaskManager.getInstance().async(mBackupTask);
					}
				} else if (mAction == ACTION_WAIT) {
					changeBackupState(ACTION_PROGRESS);
				}
				break;
			}
		}
	};

	private class FileAdapter extends HolderViewAdapter<File> implements
			FileItemView.OnClickExpandableItemListener {

		public FileAdapter(List<File> objects) {
			super(FileItemView.class, objects);
		}

		@Override
		protected void onAttachHolderView(View view) {
			FileItemView holderView = (FileItemView) view;
			holderView.setOnClickExpandableListener(this);
			super.onAttachHolderView(view);
		}

		@Override
		public void onClickDelete(File item, int postion) {
			// The position comes from the item view. The row leaves the adapter before the file is
			// deleted.
			remove(postion);
			item.delete();
			// Also disarms a button left in START.
			changeBackupState(ACTION_WAIT);
			T.show(R.string.msg_remove_ok);
		}

		@Override
		public void onClickRestore(File item, int postion) {
			// Taps while a backup or restore is running are ignored.
			if (!isRunning) {
				isRunning = true;
				TaskManager.getInstance().async(mRestoreTask, item);
			}
		}
	}
}
