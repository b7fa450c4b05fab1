/*
 * Records UI and task events into a bounded queue, and a background thread drains them into a
 * MiningSQLHelper database inside a timestamp-named SD-card folder. Events are recorded only after
 * start() sets the static isActive flag. init() then queues an application-start event and
 * launches the drain thread once. The thread inserts in batches of mBufferCapacity (5) and sleeps
 * mIntervalTime whenever the queue is empty. destroy() clears isStart, so the thread flushes what
 * remains in one final insert and then discards the queue and the singleton.
 */
package com.garsatro.layout;

import android.view.MotionEvent;

import com.garsatro.core.U;
import com.garsatro.helper.Sleeper;
import com.garsatro.helper.file.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class MiningManager {
	public static final String DATABASE = "minning";
	/**
	 * Read only when getQueue first builds the queue, so setCapacity has effect only if called
	 * before the first event is recorded.
	 */
	private int mQueueCapacity = 50;
	private int mBufferCapacity = 5;
	private int mIntervalTime = 1000;
	private static MiningManager mInstance;
	/**
	 * volatile because destroy() clears it from another thread while the drain thread reads it on
	 * every loop pass.
	 */
	private volatile boolean isStart;
	private LinkedBlockingQueue<Data> mQueue;
	/**
	 * Static and never reset here, so it outlives an instance that the drain thread discards;
	 * every recorder method does nothing while it is false.
	 */
	private static boolean isActive = false;
	private MiningSQLHelper mSQLHelper;

	private MiningManager() {
	}

	public void start() {
		isActive = true;
	}

	public void setIntervalTime(int time) {
		mIntervalTime = time;
	}

	private MiningSQLHelper getSQHelper() {
		if (U.isNull(mSQLHelper)) {
			// 存储文件路径
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
			String filename = sdf.format(new Date());
			File file = FileHelper.getSDCardFile(filename);
			FileHelper.mkdirs(file);
			file.mkdir();
			File dbFile = new File(file, DATABASE);
			if (U.notNull(dbFile))
				mSQLHelper = new MiningSQLHelper(dbFile.getAbsolutePath());
			else if (isActive) {
				throw new IllegalAccessError();
			}
		}
		return mSQLHelper;
	}

	void init() {
		startApplication();
		// isStart keeps a second init() from starting another drain thread; if start() was not
		// called first, no thread starts at all.
		if (!isStart && isActive) {
			isStart = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					int size = mBufferCapacity;
					ArrayList<Data> list = new ArrayList<Data>(size);
					while (U.notNull(list)) {
						if (isStart) {
							Data d = getQueue().poll();
							// poll() does not block; when the queue is empty the thread sleeps
							// mIntervalTime, so an event may wait that long before a batch fills.
							if (U.notNull(d)) {
								list.add(d);
								// Only full batches are written: with size 5, the fifth polled
								// event triggers one insert of five items, and then the list is
								// emptied for reuse.
								if (list.size() == size) {
									getSQHelper().insert(list);
									list.clear();
								}
							} else
								Sleeper.sleep(mIntervalTime);
						} else {
							// After destroy(), drains every remaining event, including a partial
							// batch of fewer than 5, into one final insert before the loop exits.
							while (true) {
								Data d = getQueue().poll();
								if (U.notNull(d)) {
									list.add(d);
								} else
									break;
							}
							getSQHelper().insert(list);
							break;
						}
					}
					// Dropping the queue and the singleton makes the next getInstance() build a
					// fresh manager, queue and database helper.
					getQueue().clear();
					mQueue = null;
					mInstance = null;
				}
			}).start();
		}
	}

	public static MiningManager getInstance() {
		if (U.isNull(mInstance))
			mInstance = new MiningManager();
		return mInstance;
	}

	void destroy() {
		isStart = false;
	}

	public void setCapacity(int capacity) {
		mQueueCapacity = capacity;
	}

	/**
	 * Created lazily with the capacity in force at that moment; later setCapacity calls do not
	 * resize an existing queue.
	 */
	private LinkedBlockingQueue<Data> getQueue() {
		if (U.isNull(mQueue))
			mQueue = new LinkedBlockingQueue<Data>(mQueueCapacity);
		return mQueue;
	}

	/**
	 * Queues a touch with its x and y coordinates converted to strings.
	 */
	void click(MotionEvent ev) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 2;
			d.a = 11;
			d.s1 = U.toString(ev.getX());
			d.s2 = U.toString(ev.getY());
			// Once the queue holds mQueueCapacity (50 by default) unwritten events, offer() drops
			// the new one instead of throwing on the caller's thread.
			getQueue().offer(d);
		}
	}

	public void clickItem(int id, int line) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 2;
			d.a = 12;
			d.s1 = U.toString(id);
			d.s2 = U.toString(line);
			getQueue().offer(d);
		}
	}

	/**
	 * The text is stored exactly as passed, including null.
	 */
	public void input(int id, String text) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 2;
			d.a = 13;
			d.s1 = U.toString(id);
			d.s2 = text;
			getQueue().offer(d);
		}
	}

	/**
	 * startTask, singleTask, finishTask and exceptionTask share the same first code and differ
	 * only in the second code and in whether a second string is set.
	 */
	public void startTask(String tag) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 3;
			d.a = 21;
			d.s1 = tag;
			getQueue().offer(d);
		}
	}
	
	public void singleTask(String tag) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 3;
			d.a = 24;
			d.s1 = tag;
			getQueue().offer(d);
		}
	}

	public void finishTask(String tag, String respone) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 3;
			d.a = 22;
			d.s1 = tag;
			d.s2 = respone;
			getQueue().offer(d);
		}
	}

	public void exceptionTask(String tag, String status) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 3;
			d.a = 23;
			d.s1 = tag;
			d.s2 = status;
			getQueue().offer(d);
		}
	}

	void displayLayout(String name) {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 1;
			d.a = 1;
			d.s1 = name;
			getQueue().offer(d);
		}
	}

	void resumeLayout() {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 1;
			d.a = 2;
			getQueue().offer(d);
		}
	}

	void pauseLayout() {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 1;
			d.a = 3;
			getQueue().offer(d);
		}
	}

	/**
	 * init() calls this first, so when start() came earlier, this event is the first one in the
	 * queue.
	 */
	void startApplication() {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 1;
			d.a = 4;
			getQueue().offer(d);
		}
	}

	void stopApplication() {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 1;
			d.a = 5;
			getQueue().offer(d);
		}
	}

	void clickKeyBack() {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 2;
			d.a = 15;
			getQueue().offer(d);
		}
	}

	void clickKeyMenu() {
		if (isActive) {
			Data d = new Data();
			d.t = U.toString(System.currentTimeMillis());
			d.f = 2;
			d.a = 16;
			getQueue().offer(d);
		}
	}

}
