package com.teltario.supernote.editable;

import android.content.Context;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.DoodleView;

import java.util.ArrayList;

/**
 * The editor of one page. Here: its drawing layer and what that layer reports to the screen.
 */
public class PageEditor {

	public interface onEditorBoldChangeListener {
		void onBoldChange(int boldMode);
	}

	public interface onEditorColorChangeListener {
		void onColorChange(int color);
	}

	public interface onDoodleItemSelectListener {
		void onSelect(boolean onGroup, boolean onUnGroup);

		void onUnSelect();
	}

	public interface onDoodleItemAvailableListener {
		void onAvailableChange(boolean isAvailable);
	}

	public interface onUndoStackAvailableListener {
		void onNoteUndoStackAvailableChange(boolean isAvailable);

		void onDoodleUndoStackAvailableChange(boolean isAvailable);

		void onBoxUndoStackAvailableChange(boolean isAvailable);
	}

	public interface onRedoStackAvailableListener {
		void onNoteRedoStackAvailableChange(boolean isAvailable);

		void onDoodleRedoStackAvailableChange(boolean isAvailable);

		void onBoxRedoStackAvailableChange(boolean isAvailable);
	}

	public DoodleView mDoodleView;
	public int mViewWidth;
	public int mViewHeight;
	public onDoodleItemSelectListener mDoodleItemSelectListener;
	public onDoodleItemAvailableListener mDoodleItemAvailableListener;
	public onUndoStackAvailableListener mUndoStackAvailableListener;
	public onRedoStackAvailableListener mRedoStackAvailableListener;
	/** Pages the page holds, at least 1. */
	private int mPageNum = 1;
	private final ArrayList<String> mAttachmentAddNameList = new ArrayList<String>();

	public PageEditor(Context context) {
		mDoodleView = new DoodleView(context, this);
	}

	public DoodleView getDoodleView() {
		return mDoodleView;
	}

	public int getPageNum() {
		return mPageNum;
	}

	public void setPageNum(int pageNum) {
		mPageNum = pageNum;
	}

	public int getViewHeight() {
		return mViewHeight;
	}

	/** Records an attachment file that is on the page again, so that saving keeps it. */
	public void updateAttachmentAddNameList(String fileName) {
		if (!mAttachmentAddNameList.contains(fileName)) {
			mAttachmentAddNameList.add(fileName);
		}
	}

	/** Reports to the undo and redo buttons whether the drawing has steps to undo and to redo. */
	public void setDoodleUndoEmpty(boolean isEmpty) {
		if (mUndoStackAvailableListener != null) {
			mUndoStackAvailableListener.onDoodleUndoStackAvailableChange(!isEmpty);
		}
		if (mRedoStackAvailableListener != null) {
			mRedoStackAvailableListener.onDoodleRedoStackAvailableChange(mDoodleView.canRedo());
		}
	}

	public DoodleItem getDoodleItem(NotePage page) {
		return mDoodleView.getDoodleItem(page);
	}

	public boolean isDoodleModified() {
		return mDoodleView.isModified();
	}

	public void setDoodleModified() {
		mDoodleView.setModified(true);
	}

	public void setIsAutoRecognizerShape(boolean isAutoRecognizerShape) {
		mDoodleView.setIsAutoRecognizerShape(isAutoRecognizerShape);
	}
}
