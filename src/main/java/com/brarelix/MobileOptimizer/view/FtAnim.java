/*
 * Hands out ready-made view animations for shaking, scaling, fading, sliding and horizontal
 * stretching. Each getter builds its animation on the first call, stores it in a static field and
 * returns that same object on every later call. All callers therefore share one instance, and any
 * setting one caller changes is seen by the rest. The getters are synchronized on the class, so
 * two threads calling one at once cannot both build it.
 */
package com.brarelix.MobileOptimizer.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class FtAnim {

	private static Animation shakeAnim;
	// 由大变小的动画
	private static Animation scaleSmallAnim;
	// 由小变大的动画
	private static Animation scaleBigAnim;
	private static Animation fadeInAnim;
	private static Animation fadeOutAnim;
	private static Animation slideLeftInAnim;
	private static Animation slideLeftOutAnim;
	private static Animation slideRightInAnim;
	private static Animation slideRightOutAnim;
	private static Animation slideTopInAnim;
	private static Animation slideTopOutAnim;
	private static Animation slideBottomInAnim;
	private static Animation slideBottomOutAnim;
	private static Animation translateLeftAnim;
	private static Animation translateRightAnim;

	// 左右摇晃动画效果
	public final static synchronized Animation getShakeAnim() {
		if (shakeAnim == null) {
			// Moves from 10% of its own width left of its place to 10% right, with no vertical
			// move; a repeat count of 5 means 6 passes of 100 ms, about 600 ms in all.
			shakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			shakeAnim.setDuration(100);
			shakeAnim.setRepeatCount(5);
		}
		return shakeAnim;
	}

	/**
	 * 缩小消失动画
	 */
	public final static synchronized Animation getScaleSmallAnim() {
		if (scaleSmallAnim == null) {
			// Shrinks both axes from full size to nothing about the view's center, since both
			// pivots are 0.5 of its own size.
			scaleSmallAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleSmallAnim.setDuration(1000);
		}
		return scaleSmallAnim;
	}

	/**
	 * 从小变大
	 */
	public final static synchronized Animation getScaleBigAnim() {
		if (scaleBigAnim == null) {
			// Reverse of getScaleSmallAnim: grows from nothing to full size about the same center
			// over 1000 ms.
			scaleBigAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnim.setDuration(1000);
		}
		return scaleBigAnim;
	}

	/**
	 * 渐现效果0到1
	 */
	public final static synchronized Animation getFadeInAnim() {
		if (fadeInAnim == null) {
			fadeInAnim = new AlphaAnimation(0f, 1.0f);
			fadeInAnim.setDuration(500);
		}

		return fadeInAnim;
	}

	/**
	 * 渐隐效果1到0
	 */
	public final static synchronized Animation getFadeOutAnim() {
		if (fadeOutAnim == null) {
			fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnim.setDuration(500);
		}

		return fadeOutAnim;
	}

	/**
	 * 左进
	 */
	public final static synchronized Animation getSlideLeftInAnim() {
		if (slideLeftInAnim == null) {
			// Starts one full view width to the left of its place and ends in place.
			slideLeftInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideLeftInAnim.setDuration(1000);

		}
		return slideLeftInAnim;
	}

	/**
	 * 左出
	 */
	public final static synchronized Animation getSlideLeftOutAnim() {
		if (slideLeftOutAnim == null) {
			// Ends one full width to the right of its place, the side getSlideRightInAnim starts
			// from.
			slideLeftOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideLeftOutAnim.setDuration(1000);
		}
		return slideLeftOutAnim;
	}

	/**
	 * 右进
	 */
	public final static synchronized Animation getSlideRightInAnim() {
		if (slideRightInAnim == null) {
			slideRightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideRightInAnim.setDuration(1000);
		}
		return slideRightInAnim;
	}

	/**
	 * 右出
	 */
	public final static synchronized Animation getSlideRightOutAnim() {
		if (slideRightOutAnim == null) {
			// Ends one full width to the left of its place, the side getSlideLeftInAnim starts
			// from.
			slideRightOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideRightOutAnim.setDuration(1000);

		}
		return slideRightOutAnim;
	}

	/**
	 * 水平方向从中心展开
	 */
	public final static synchronized Animation getTranslateLeftAnim() {
		if (translateLeftAnim == null) {
			// Stretches the width from 0 to full about the horizontal center while the height
			// stays fixed. The 500 ms start offset means that, if started together with
			// getTranslateRightAnim, it begins just as that 500 ms collapse ends and finishes at
			// 1000 ms.
			translateLeftAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateLeftAnim.setDuration(500);
			translateLeftAnim.setStartOffset(500);
		}
		return translateLeftAnim;
	}

	/**
	 * 水平方向向中心收缩
	 */
	public final static synchronized Animation getTranslateRightAnim() {
		if (translateRightAnim == null) {
			// Collapses the width from full to 0 about the horizontal center, with no start
			// offset.
			translateRightAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateRightAnim.setDuration(500);
		}
		return translateRightAnim;
	}

	/**
	 * 上进
	 */
	public final static synchronized Animation getSlideTopInAnim() {
		if (slideTopInAnim == null) {
			// Starts one full height above its place and ends in place.
			slideTopInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideTopInAnim.setDuration(1000);
		}
		return slideTopInAnim;
	}

	/**
	 * 上出
	 */
	public synchronized static Animation getSlideTopOutAnim() {
		if (slideTopOutAnim == null) {
			// Moves down by one full height, to the side getSlideBottomInAnim starts from.
			slideTopOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			slideTopOutAnim.setDuration(1000);
		}
		return slideTopOutAnim;
	}

	/**
	 * 下进
	 */
	public synchronized static Animation getSlideBottomInAnim() {
		if (slideBottomInAnim == null) {
			// Starts one full height below its place and ends in place.
			slideBottomInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			slideBottomInAnim.setDuration(1000);
		}
		return slideBottomInAnim;
	}

	/**
	 * 下出
	 */
	public synchronized static Animation getSlideBottomOutAnim() {
		if (slideBottomOutAnim == null) {
			// Moves up by one full height, to the side getSlideTopInAnim starts from.
			slideBottomOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			slideBottomOutAnim.setDuration(1000);
		}
		return slideBottomOutAnim;
	}
}
