/*
 * Captures the activity that LayoutManager currently holds. Its window's decor view is drawn into
 * a full-size ARGB bitmap, which is compressed to JPEG in the folder given to newInstance. Nothing
 * here creates that folder, so it must already exist.
 */
package com.garsatro.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garsatro.layout.LayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the current activity's screen as a JPEG file in a folder.
 */
public class ViewFetcher {
	private File mFolder;

	private ViewFetcher(File folder) {
		mFolder = folder;
	}

	public static ViewFetcher newInstance(File folder) {
		return new ViewFetcher(folder);
	}

	/**
	 * Draws the decor view of LayoutManager's activity into name + ".jpg"; quality is 0 to 100.
	 */
	public void takeScreenshot(String name, int quality) throws IOException {
		Activity activity = LayoutManager.getInstance().getActivity();
		View view = activity.getWindow().getDecorView();
		// Uses the decor view's current laid-out size; before layout the width or height is 0, and
		// createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(mFolder, name + ".jpg"));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			// The stream is closed and the bitmap recycled even when compression throws; the
			// bitmap can't be used after recycle.
			out.close();
			bitmap.recycle();
		}
	}
}
