/*
 * Toast helper: each show call reuses one lazily created T and hands the message to PopupManager,
 * which passes it back in params to onAttach to set the text view.
 */
package com.garsatro.vclock;

import android.view.View;
import android.widget.TextView;

import com.garsatro.core.U;
import com.garsatro.layout.PopupManager;
import com.garsatro.layout.view.SimpleToast;

public class T extends SimpleToast {

	public static final int OK = 7;
	public static final int FAIL = 9;
	private static T mInstance;

	public static void show(int id) {
		show(APP.getStr(id));
	}

	public static void show(String string) {
		if (U.isNull(mInstance)) {
			mInstance = new T();
		}
		PopupManager.getInstance().show(mInstance, string);
	}

	@Override
	public View onAttach(View layout, Object... params) {
		// The message is set only when U.size(1, params) holds; otherwise the layout keeps the
		// text it already has.
		if (U.size(1, params)) {
			String message = (String) params[0];
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(message);
		}
		return layout;
	}

}
