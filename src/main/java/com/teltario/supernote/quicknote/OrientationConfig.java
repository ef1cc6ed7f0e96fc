/*
 * Holds the left- or right-hand preference and the drag handle image ids. Listeners hear only of
 * real changes. Handle ids are stored as right-hand values, and for left hand the expanded and
 * collapsed ids swap, since the panel opens from the other side. Example: left hand and expanded
 * returns mDragViewResUnExp. An id of -1 means it was never set.
 */
package com.teltario.supernote.quicknote;

import java.util.LinkedList;

public class OrientationConfig {

	private boolean mRightHand=true;

	public void setRightHand(boolean rightHand){
		// Setting the same value again notifies no one.
		if(rightHand!=mRightHand){
			mRightHand=rightHand;
			for(ILeftRightHandChanged c:mListenter){
				c.onLeftRightHandChanged(rightHand);
			}
		}
	}
	
	public boolean isRightHand(){
		return mRightHand;
	}
	
	/**
	 * Listeners are never removed and are called in the order they were added.
	 */
	private LinkedList<ILeftRightHandChanged>  mListenter=new LinkedList<OrientationConfig.ILeftRightHandChanged>();
	public interface ILeftRightHandChanged{
		void onLeftRightHandChanged(boolean rightHand);
	}
	
	public void addLeftRightChangedListener(ILeftRightHandChanged listener){
		mListenter.add(listener);
	}
	
	private int mDragViewResExp=-1; // right hand, expanded status then drag view id
	private int mDragViewResUnExp=-1;
	private int mDragViewResExpDrag=-1;
	private int mDragViewResUnExpDrag=-1;
	private int mDragViewBackgroundRight=-1;
	private int mDragViewBackgroundLeft=-1;
	public int getDragViewResNormal(boolean isExpanded){
		return isExpanded ? (mRightHand?mDragViewResExp:mDragViewResUnExp):(mRightHand ? mDragViewResUnExp:mDragViewResExp);
	}
	public int getDragViewResDrag(boolean isExpanded){
		return isExpanded?(mRightHand?mDragViewResExpDrag:mDragViewResUnExpDrag):(mRightHand ? mDragViewResUnExpDrag:mDragViewResExpDrag);
	}
	public void setDragViewResAsRightHandNormal(boolean isExpanded,int resId){
		if(isExpanded){
			mDragViewResExp = resId;
		}else{
			mDragViewResUnExp = resId;
		}
	}
	public void setDragViewResAsRightHandDrag(boolean isExpanded,int resId){
		if(isExpanded){
			mDragViewResExpDrag = resId;
		}else{
			mDragViewResUnExpDrag = resId;
		}
	}
	public void setDragViewBackgroundLeftRight(int leftResId,int rightResId){
		mDragViewBackgroundLeft=leftResId;
		mDragViewBackgroundRight = rightResId;
	}
	public int getCurrentDragViewBackground(){
		return mRightHand ? mDragViewBackgroundRight : mDragViewBackgroundLeft;
	}
}
