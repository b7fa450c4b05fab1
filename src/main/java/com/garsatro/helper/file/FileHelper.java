/*
 * Resolves paths and copies bytes. It gives a fixed folder under external storage and a screenshot
 * folder under the app's internal files, and it can create the parent folders of a file. Only
 * getLocalDirectory creates its folder by itself; callers of getSDCardFile call mkdirs before
 * writing.
 */
package com.garsatro.helper.file;

import android.os.Environment;

import com.garsatro.core.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app's folder on external storage, parent folders and byte copies.
 */
public class FileHelper {
	private static final String FOLDER = "vclock";
	private static final String SCREENSHOT = "screenshot";

	/**
	 * The file name in the app's folder on external storage; nothing is created.
	 */
	public static File getSDCardFile(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		return new File(folder, name);
	}

	/**
	 * Makes the parent folders of f, not f itself.
	 */
	public static void mkdirs(File f) {
		// f must include a folder part, because a bare relative name has no parent file.
		f.getParentFile().mkdirs();
	}

	/**
	 * Copies the bytes of from over to. The source is opened first, so a missing source leaves the
	 * target as it was.
	 */
	public static void copy(String from, String to) throws IOException {
		// Reads in 8192-byte chunks; read returns -1 at the end and may fill less than the buffer,
		// so only count bytes are written each time.
		InputStream in = new FileInputStream(from);
		try {
			// Opening the target truncates it, so an existing file is fully replaced. The nested
			// finally blocks close the output before the input.
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A folder in the app's internal files for debug screenshots, created when missing.
	 */
	public static File getLocalDirectory() {
		// mkdirs does nothing when the folder already exists, so repeated calls return the same
		// folder.
		File folder = new File(BaseApplication.getContext().getFilesDir(), SCREENSHOT);
		folder.mkdirs();
		return folder;
	}
}
