/*
 * A SimpleLayout whose onAttach returns null, so it provides no content view of its own.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.layout.view.SimpleLayout;

public class SplashLayout extends SimpleLayout {

	@Override
	public View onAttach(LayoutInflater layout) {
		return null;
	}

}
