/*
 * Builds alpha fade-in or fade-out animators for views and passes their start and end to an
 * IFadeAnimationListener, along with the fade mode. A single fade runs by calling initAnimation
 * and then startFade. Several fades run at once when initialised instances are added to a
 * coordinator with addFadeAnimation and startMutilAnimation plays their animators together in an
 * AnimatorSet. The mode is fixed at construction and defaults to FADE_IN (0); any value other than
 * FADE_IN acts as a fade-out.
 */
package com.teltario.supernote.quicknote;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;

public class FadeAnimationImpl implements Animator.AnimatorListener {
	
	private ObjectAnimator mAnimator = null;
	
	private IFadeAnimationListener fadeAnimationListener = null;
	
	/**
	 * Null until the first addFadeAnimation; holds the child fades played together by
	 * startMutilAnimation.
	 */
	private LinkedList<FadeAnimationImpl> mutilAnimations = null;
	
	public static final int FADE_IN = 0;
	public static final int FADE_OUT = 1;
	private int mMode = 0;
	private final float Z_ALPHA = 0.0f;
	private final float N_ALPHA = 1.0f;
	
	public FadeAnimationImpl(int mode) {
		super();
		mMode = mode;
	}
	
	public FadeAnimationImpl() {
		super();
	}
	/**
	 * Returns this so calls can chain; it does not initialise the child, so initAnimation must run
	 * on each child before startMutilAnimation.
	 */
	public FadeAnimationImpl addFadeAnimation(final FadeAnimationImpl ani) {
		if(null == mutilAnimations) {
			mutilAnimations = new LinkedList<FadeAnimationImpl>();
		}
		mutilAnimations.add(ani);
		return this;
	}
	
	/**
	 * Does nothing when there are no children. The listener is stored on this coordinator, which
	 * also listens to the set, so fadeBegin and fadeEnd report the coordinator's own mode rather
	 * than each child's.
	 */
	public void startMutilAnimation(final IFadeAnimationListener listener) {
		if(mutilAnimations != null &&
				mutilAnimations.size() > 0) {
			this.setFadeAnimationListener(listener);
			AnimatorSet set = new AnimatorSet();
			ArrayList<Animator> temp = new ArrayList<Animator>(mutilAnimations.size());
			for(FadeAnimationImpl animation : mutilAnimations) {
				temp.add(animation.getAnimator());
			}
			set.addListener(this);
			set.playTogether(temp);
			set.start();
		}
	}
	
	public Animator getAnimator() {
		return mAnimator;
	}
	
	/**
	 * Sets the starting alpha and makes the view visible before building the animator; for
	 * example, FADE_OUT with time 300 goes from 1.0 to 0.0 over 300 ms and leaves the view VISIBLE
	 * at alpha 0. A null view leaves mAnimator unchanged, and only useListener true hooks this
	 * instance's callbacks.
	 */
	public FadeAnimationImpl initAnimation(View view,
			int time, boolean useListener) {
		if(view != null) {
			switch(mMode) {
			case FADE_IN:
				view.setAlpha(0);
				view.setVisibility(View.VISIBLE);
				mAnimator = ObjectAnimator.ofFloat(view, "alpha", Z_ALPHA, N_ALPHA);
				break;
			case FADE_OUT:
			default:
				view.setAlpha(1);
				view.setVisibility(View.VISIBLE);
				mAnimator = ObjectAnimator.ofFloat(view, "alpha", N_ALPHA, Z_ALPHA);
				break;
			}
			mAnimator.setDuration(time);
			if(useListener)mAnimator.addListener(this);
		}
		return this;
	}
	
	public FadeAnimationImpl setFadeAnimationListener(final IFadeAnimationListener listener) {
		this.fadeAnimationListener = listener;
		return this;
	}
	
	/**
	 * Does nothing until initAnimation has built an animator.
	 */
	public FadeAnimationImpl startFade() {
		if(null != mAnimator) {
			mAnimator.start();
		}
		return this;
	}

	public void cancelAnimation() {
		if(null != mAnimator) {
			mAnimator.cancel();
		}
	}
	
	/**
	 * Cancelling an Animator also fires onAnimationEnd, so fadeEnd still reaches the listener
	 * after cancelAnimation; this handler adds nothing.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if(fadeAnimationListener != null) {
			fadeAnimationListener.fadeEnd(mMode);
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if(fadeAnimationListener != null) {
			fadeAnimationListener.fadeBegin(mMode);
		}
	}
	
	/**
	 * Receives the mode constant so one listener can tell a fade-in from a fade-out.
	 */
	public interface IFadeAnimationListener {
		void fadeBegin(int mode);
		
		void fadeEnd(int mode);
	}

}
