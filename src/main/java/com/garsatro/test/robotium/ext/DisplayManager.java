/*
 * Replays recorded UI actions from a mining database through a Robotium Solo, and can also log the
 * rows of such a database. display builds the database path from the SD-card folder for a title,
 * reads every row with MiningSQLHelper.findAll, and for each row with f equal to 2 sleeps for the
 * time gap and then performs the action picked by a. print reads rows from a given path and logs
 * t, f and a of each row. One shared instance is handed out by getInstance.
 */
package com.garsatro.test.robotium.ext;

import android.view.KeyEvent;

import com.garsatro.core.L;
import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.Data;
import com.garsatro.layout.MiningManager;
import com.garsatro.layout.MiningSQLHelper;
import com.robotium.solo.Solo;

import java.util.List;

public class DisplayManager {
	private Solo mSolo;
	private static DisplayManager mInstance;

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DisplayManager getInstance() {
		if (U.isNull(mInstance)) {
			mInstance = new DisplayManager();
		}
		return mInstance;
	}

	private DisplayManager() {

	}

	public void print(String path) throws IllegalAccessException,
			InstantiationException {
		MiningSQLHelper helper = new MiningSQLHelper(path);
		List<Data> list = helper.findAll();
		if (U.notNull(list) && !list.isEmpty()) {
			for (Data d : list) {
				// Each row is logged as t, f and a joined by colons, with a trailing colon.
				L.i(S.joint(d.t, ":", U.toString(d.f), ":", U.toString(d.a),
						":"));
			}
		} else {
			L.i();
		}

	}

	public void display(Solo solo, String title) throws IllegalAccessException,
			InstantiationException {
		if (U.notNull(title)) {
			// The path is the absolute path of the File that FileHelper.getSDCardFile returns for
			// the title, then a slash, then MiningManager.DATABASE.
			StringBuffer path = new StringBuffer(FileHelper.getSDCardFile(
					title).getAbsolutePath());
			path.append("/").append(MiningManager.DATABASE);
			MiningSQLHelper helper = new MiningSQLHelper(
					path.toString());
			int time;
			Long previousTime, rowTime;
			List<Data> list = helper.findAll();
			if (U.notNull(list) && !list.isEmpty()) {
				// previousTime starts at the t of the list's first row, whatever its f, so the
				// first replayed row waits from that point. Example: rows t=1000 (f=2), 1500
				// (f=1), 2300 (f=2) give waits of 0 and then 1300.
				previousTime = Long.valueOf(list.get(0).t);
				for (Data d : list) {
					// Only rows with f == 2 are replayed. Other rows are skipped and do not move
					// previousTime.
					switch (d.f) {
					// timed record
					case 2:
						rowTime = Long.valueOf(d.t);
						// The difference of the two longs is cast to int before it is passed to
						// solo.sleep.
						time = (int) (rowTime - previousTime);
						previousTime = rowTime;
						solo.sleep(time);
						switch (d.a) {
						// click on screen coordinates
						case 11:
							// s1 and s2 must parse as floats, or the parse exception ends the
							// whole replay.
							float x = Float.parseFloat(d.s1);
							float y = Float.parseFloat(d.s2);
							solo.clickOnScreen(x, y);
							break;
						// click a line in a list
						case 12:
							int id = Integer.parseInt(d.s1);
							int line = Integer.parseInt(d.s2);
							// s2 goes in as the first argument and s1 as the second.
							solo.clickInList(line, id);
							break;
						// enter text
						case 13:
							int _id = Integer.parseInt(d.s1);
							solo.enterText(_id, d.s2);
							break;
						case 15:
							// The back and menu key actions do not read s1 or s2.
							solo.sendKey(KeyEvent.KEYCODE_BACK);
							break;
						case 16:
							solo.sendKey(KeyEvent.KEYCODE_MENU);
							break;
						// An unknown action still uses up its sleep and moves previousTime
						// forward.
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			} else {
				L.i();
			}

		}
	}
}
