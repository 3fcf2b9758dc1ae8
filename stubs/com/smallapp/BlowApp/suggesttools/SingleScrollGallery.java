/*
 * Stand-in for SingleScrollGallery of the maker's suggest-tools library (not available here): a
 * Gallery inflated from XML that moves one item per fling.
 */
package com.smallapp.BlowApp.suggesttools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SingleScrollGallery extends Gallery {

	public SingleScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向右滑看上一张，向左滑看下一张，每次只移一张
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
