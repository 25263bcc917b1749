/*
 * Drives a ViewSwitcher between its children with horizontal slide animations. Each slide method
 * first stores the requested duration in a static field. It then builds an enter and an exit
 * TranslateAnimation, installs them on the switcher, and moves the switcher forward or back. Every
 * builder reads that shared duration when it runs, so calling a builder on its own uses whatever
 * duration was stored last, or 0 before any slide call.
 */
package util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

public class SlideAnimation {
	private static int animationDuration;
	public static final int SLIDE_DURATION_200 = 200;

	public static void slideInFromRightOutToLeft(ViewSwitcher viewSwitcher, final int duration,
			final AnimationListener inAnimationListener, final AnimationListener outAnimationListener) {
		// The duration must be stored before the builders below run, because they read this field
		// instead of taking the duration as an argument.
		animationDuration = duration;
		viewSwitcher.setInAnimation(SlideAnimation.inFromRightAnimation(inAnimationListener));
		viewSwitcher.setOutAnimation(SlideAnimation.outToLeftAnimation(outAnimationListener));
		// The new child enters from the right (x offset +1 parent width to 0) while the old one
		// leaves to the left (0 to -1 parent width).
		viewSwitcher.showNext();
	}

	public static void slideInFromLeftOutToRight(ViewSwitcher viewSwitcher, final int duration,
			final AnimationListener inAnimationListener, final AnimationListener outAnimationListener) {
		animationDuration = duration;
		viewSwitcher.setInAnimation(SlideAnimation.inFromLeftAnimation(inAnimationListener));
		viewSwitcher.setOutAnimation(SlideAnimation.outToRightAnimation(outAnimationListener));
		// This mirrors the forward slide: the incoming child comes from -1 parent width and the
		// outgoing one moves to +1, then the switcher steps back.
		viewSwitcher.showPrevious();
	}

	public static Animation inFromRightAnimation(AnimationListener listener) {

		// Offsets are fractions of the parent's width, so +1.0 starts the view one full parent
		// width to the right and 0.0 is its resting place; Y stays at 0 throughout.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setAnimationListener(listener);
		inFromRight.setDuration(animationDuration);
		// The accelerating curve starts slowly and speeds up toward the end of the slide.
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToLeftAnimation(AnimationListener listener) {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setAnimationListener(listener);
		outtoLeft.setDuration(animationDuration);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromLeftAnimation(AnimationListener listener) {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setAnimationListener(listener);
		inFromLeft.setDuration(animationDuration);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation(AnimationListener listener) {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setAnimationListener(listener);
		outtoRight.setDuration(animationDuration);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
