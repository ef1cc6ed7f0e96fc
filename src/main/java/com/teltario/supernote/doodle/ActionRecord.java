/*
 * Records one reversible edit on a DoodleView so it can be undone and redone. Each record keeps an
 * action code and the drawn items it touched. Transform records also keep the matrix that was
 * applied, and shape-recognition records keep an index into the view's shape document list. undo()
 * and redo() switch on the action code and call private helpers that change the view's mDrawList,
 * its page-ordered draw list and its page count directly. Several helpers treat the first entry of
 * mDrawList as the group they act on, so they depend on that entry being unchanged since the edit
 * was recorded.
 */
package com.teltario.supernote.doodle;

import android.graphics.Matrix;
import android.graphics.Paint;

import com.teltario.supernote.doodle.shape.ShapeGroup;
import com.teltario.supernote.doodle.brush.GroupBrush;
import com.teltario.supernote.doodle.shape.AttachmentItem;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.StrokeItem;
import com.visionobjects.myscript.shape.ShapeDocument;

import java.util.Collection;
import java.util.LinkedList;

public class ActionRecord {

	public static final int ACTION_ADD = 0; // add stroke
	public static final int ACTION_DELETE = 1; // delete stroke
	public static final int ACTION_GROUP = 2; // group
	public static final int ACTION_UNGROUP = 3; // ungroup
	public static final int ACTION_TRANSFORM = 4; // transform shapegroup
	public static final int ACTION_GROUP_ADD = 5; // add shape to the latest group
	public static final int ACTION_GROUP_ADD_NEW = 6; // group existing shape &
													  // newly drawn stroke
	public static final int ACTION_SHAPE = 7; // select shape of a stroke
	public static final int ACTION_SHAPE_AUTO_ADD = 8; // auto create shape
													   // after drawing a stroke

	final DoodleView doodleView;
	/**
	 * Touched items, in an order some actions rely on: for ACTION_GROUP_ADD the newly added shape
	 * is last, and for ACTION_GROUP_ADD_NEW the container is first.
	 */
	LinkedList<DrawItem> mReferences;
	int mAction;
	/**
	 * Applied by transform; the reference is stored as passed in, so later changes to that Matrix
	 * object change what replay applies.
	 */
	private Matrix mMatrix;
	/**
	 * -1 means no shape document; only the index constructor sets another value, so the shape
	 * helpers and clearShapeDocument do nothing for records built by the other constructors.
	 */
	private int mShapeDocumentIndex = -1;

	public ActionRecord(DoodleView doodleView, int action, int index) {
		this.doodleView = doodleView;
		this.mReferences = new LinkedList<DrawItem>();
		mAction = action;
		mShapeDocumentIndex = index;
	}

	public ActionRecord(DoodleView doodleView, int action, DrawItem item,
			Matrix matrix) {
		this.doodleView = doodleView;
		this.mReferences = new LinkedList<DrawItem>();
		mAction = action;
		mReferences.add(item);
		mMatrix = matrix;
	}

	public ActionRecord(DoodleView doodleView, int action,
			Collection<DrawItem> collection, Matrix matrix) {
		this.doodleView = doodleView;
		this.mReferences = new LinkedList<DrawItem>();
		mAction = action;
		mReferences.addAll(collection);
		mMatrix = matrix;
	}

	/**
	 * Disposes the document at this record's index and removes it from the view's list, returning
	 * true; returns false when there is no index or no list.
	 */
	public Boolean clearShapeDocument() {
		if (mShapeDocumentIndex != -1 && doodleView.mShapeDocumentList != null) {
			ShapeDocument shapeDocument = doodleView.mShapeDocumentList.get(mShapeDocumentIndex);
			shapeDocument.dispose();
			doodleView.mShapeDocumentList.remove(mShapeDocumentIndex);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Restores the document state before this step. Index 0 has no predecessor, so the recogniser
	 * and shape draw list are cleared; otherwise the previous document is reinstalled and redrawn,
	 * e.g. index 3 restores document 2.
	 */
	private void shape_undo() {
		if (mShapeDocumentIndex != -1 
				&& doodleView.mAsusShape != null
				&& doodleView.mDrawInfoForShapeList != null 
				&& doodleView.mShapeDocumentList != null) {
			if (mShapeDocumentIndex == 0) {
				doodleView.mAsusShape.clear();
				doodleView.deleteAllFromPageOrderedShapeDrawList();
				doodleView.setDoodleItemIsEmpty();
			} else {
				ShapeDocument shapeDocument = doodleView.mShapeDocumentList.get(mShapeDocumentIndex - 1);
				doodleView.mAsusShape.setShapeDocument(shapeDocument);
				doodleView.doDrawShapeDocument(doodleView.mAsusShape.getShapeDocument());
			}
		}
	}

	/**
	 * Reinstalls and redraws this record's own document, the state reached by the step.
	 */
	private void shape_redo() {
		if (mShapeDocumentIndex != -1 
				&& doodleView.mAsusShape != null
				&& doodleView.mShapeDocumentList != null) {
			ShapeDocument shapeDocument = doodleView.mShapeDocumentList.get(mShapeDocumentIndex);
			doodleView.mAsusShape.setShapeDocument(shapeDocument);
			doodleView.doDrawShapeDocument(doodleView.mAsusShape.getShapeDocument());
		}
	}

	/**
	 * The head of mDrawList is replaced only when it is a group whose size equals the reference
	 * count. Otherwise nothing changes. Example: references A, B, C and a head group of size 3
	 * give a new head group of A and B.
	 */
	private void group_add_undo() {
		// Get the latest added ShapeGroup and delete it
		if (doodleView.mDrawList == null || doodleView.mDrawList.size() == 0) {
			return;
		}
		DrawItem shape = doodleView.mDrawList.get(0);
		if (shape != null && shape instanceof ShapeGroup
				&& ((ShapeGroup) shape).size() == mReferences.size()) {
			// Delete this shapeGroup
			doodleView.deleteFromPageOrderedDrawList(doodleView.mDrawList.get(0));
			doodleView.mDrawList.removeFirst();

			// Re-create the last ShapeGroup without the last shape
			ShapeGroup shapeGroup = new ShapeGroup(new GroupBrush(), new Paint());
			for (int i = 0; i < mReferences.size() - 1; i++) {
				shapeGroup.addShape(mReferences.get(i), true);
			}

			// A page index past the current count grows the page editor and reports the new page;
			// the same check follows every add below.
			int pageIndex = doodleView.addToPageOrderedDrawList(shapeGroup);
			if (pageIndex > doodleView.mPageEditor.getPageNum()) {
				doodleView.mPageEditor.setPageNum(pageIndex);
				doodleView.onNewPageAdded();
			}
			doodleView.mDrawList.addFirst(shapeGroup);
			doodleView.mLatestDrawInfoGroup = shapeGroup;
		}
	}

	/**
	 * Appends the last reference to the head group only when that group holds exactly one fewer
	 * item than the references. Then it updates the page lists for both the item and the group.
	 */
	private void group_add_redo() {
		// Get the latest added ShapeGroup and re-add this shape
		DrawItem shape = (DrawItem) doodleView.mDrawList.get(0);
		if (shape != null && shape instanceof ShapeGroup) {
			ShapeGroup shapeGroup = (ShapeGroup) shape;
			if (shapeGroup.size() == mReferences.size() - 1) {
				shapeGroup.addShape(mReferences.getLast(), true);

				int pageIndex = doodleView.addToPageOrderedDrawList(mReferences.getLast());
				if (pageIndex > doodleView.mPageEditor.getPageNum()) {
					doodleView.mPageEditor.setPageNum(pageIndex);
					doodleView.onNewPageAdded();
				}

				pageIndex = doodleView.updatePageOrderedShapeDrawList(shapeGroup);
				if (pageIndex > doodleView.mPageEditor.getPageNum()) {
					doodleView.mPageEditor.setPageNum(pageIndex);
					doodleView.onNewPageAdded();
				}
			}
		}
	}

	/**
	 * Takes the head of mDrawList to be the group made by the edit, removes it, restores the
	 * container at the head and clears the latest-group pointer.
	 */
	private void group_add_new_undo() {
		// Delete this ShapeGroup and re-add the container shape to the drawList
		if (doodleView.mDrawList == null || doodleView.mDrawList.size() == 0) {
			return;
		}

		DrawItem shapeGroup = (DrawItem) doodleView.mDrawList.get(0);
		doodleView.deleteFromPageOrderedDrawList(shapeGroup);
		doodleView.mDrawList.removeFirst();

		// The first reference is the container, other references are group
		// shapes
		DrawItem container = mReferences.getFirst();
		int pageIndex = doodleView.addToPageOrderedDrawList(container);
		if (pageIndex > doodleView.mPageEditor.getPageNum()) {
			doodleView.mPageEditor.setPageNum(pageIndex);
			doodleView.onNewPageAdded();
		}
		doodleView.mDrawList.addFirst(container);

		doodleView.mLatestDrawInfoGroup = null;
	}

	/**
	 * Takes the container out of both lists, then rebuilds a group from every reference, container
	 * first, and places it at the head.
	 */
	private void group_add_new_redo() {
		// Re-create the ShapeGroup and delete the container from the drawlist
		DrawItem container = mReferences.getFirst();
		doodleView.deleteFromPageOrderedDrawList(container);
		doodleView.mDrawList.remove(container);

		ShapeGroup shapeGroup = new ShapeGroup(new GroupBrush(), new Paint());
		for (DrawItem item : mReferences) {
			shapeGroup.addShape(item, false);
		}

		int pageIndex = doodleView.addToPageOrderedDrawList(shapeGroup);
		if (pageIndex > doodleView.mPageEditor.getPageNum()) {
			doodleView.mPageEditor.setPageNum(pageIndex);
			doodleView.onNewPageAdded();
		}
		doodleView.mDrawList.addFirst(shapeGroup);
	}

	/**
	 * Removes the head group and pushes its members onto the head. With references A, B, C, undo
	 * leaves A, B, C at the front, and redo leaves C, B, A.
	 */
	private void ungroup(int direction) { // direction 0:undo, 1:redo
		// Delete the ShapeGroup and insert the shapes in the reference list
		int size = mReferences.size();
		// Delete this ShapeGroup
		doodleView.deleteFromPageOrderedDrawList(doodleView.mDrawList.get(0));
		doodleView.mDrawList.removeFirst();

		// re-add the shape in the shapeGroup to the drawlist
		if (direction == 0) { // undo
			for (int i = size - 1; i >= 0; i--) {
				DrawItem child = mReferences.get(i);
				int pageIndex = doodleView.addToPageOrderedDrawList(child);
				if (pageIndex > doodleView.mPageEditor.getPageNum()) {
					doodleView.mPageEditor.setPageNum(pageIndex);
					doodleView.onNewPageAdded();
				}
				doodleView.mDrawList.addFirst(child);
			}
		} else { // Redo
			for (int i = 0; i < size; i++) {
				DrawItem child = mReferences.get(i);
				int pageIndex = doodleView.addToPageOrderedDrawList(child);
				if (pageIndex > doodleView.mPageEditor.getPageNum()) {
					doodleView.mPageEditor.setPageNum(pageIndex);
					doodleView.onNewPageAdded();
				}
				doodleView.mDrawList.addFirst(child);
			}
		}
	}

	/**
	 * Moves every reference out of both lists into one new group at the head. The addShape flag is
	 * true on redo and false on undo.
	 */
	private void group(int direction) {
		// direction 0:undo, 1: redo
		ShapeGroup shapeGroup = new ShapeGroup(new GroupBrush(), new Paint());
		for (DrawItem remove : mReferences) {
			doodleView.deleteFromPageOrderedDrawList(remove);
			doodleView.mDrawList.remove(remove);
			shapeGroup.addShape(remove, direction == 1 ? true : false);
		}
		int pageIndex = doodleView.addToPageOrderedDrawList(shapeGroup);
		if (pageIndex > doodleView.mPageEditor.getPageNum()) {
			doodleView.mPageEditor.setPageNum(pageIndex);
			doodleView.onNewPageAdded();
		}
		doodleView.mDrawList.addFirst(shapeGroup);
	}

	/**
	 * Puts each item back at the head of mDrawList. A stroke is also reattached as a child of
	 * every object in mObjectList.
	 */
	private void add() {
		for (DrawItem item : mReferences) {
			// Children are read before the stroke is reattached.
			LinkedList<StrokeItem> shapes = item.getChildren();
			if (item instanceof StrokeItem) {
				for (DrawItem obj : doodleView.mObjectList) {
					obj.addChild((StrokeItem) item, true);
				}
			}

			int pageIndex = doodleView.addToPageOrderedDrawList(item);
			if (pageIndex > doodleView.mPageEditor.getPageNum()) {
				doodleView.mPageEditor.setPageNum(pageIndex);
				doodleView.onNewPageAdded();
			}
			doodleView.mDrawList.addFirst(item);

			// re-add these shapes
			if (shapes != null && shapes.size() > 0) {
				for (StrokeItem shape : shapes) {
					if (!doodleView.mDrawList.contains(shape)) {
						DrawItem newShape = shape.copy();
						pageIndex = doodleView.addToPageOrderedDrawList(newShape);
						if (pageIndex > doodleView.mPageEditor.getPageNum()) {
							doodleView.mPageEditor.setPageNum(pageIndex);
							doodleView.onNewPageAdded();
						}
						// Copies of missing children are appended at the tail, not the head.
						doodleView.mDrawList.add(newShape);
					}
				}
			}

			// update mAttachmentAddNameList while adding attachment item back.
			// if there are 2 or more in mDrawList with the same file name,
			// should not insert mAttachmentAddNameList.
			if (item instanceof AttachmentItem) {
				String attname = ((AttachmentItem) item).getFileName();
				// The item was just added to mDrawList, so it counts once itself. The count stops
				// at 2, so the name list is updated only when no other attachment with the same
				// name, ignoring case, is present.
				int count = 0;
				for (DrawItem parent : doodleView.mDrawList) {
					if (parent instanceof AttachmentItem
							&& ((AttachmentItem) parent).getFileName()
									.equalsIgnoreCase(attname)) {
						count++;
					}
					if (count >= 2) {
						break;
					}
				}
				if (count < 2) {
					doodleView.mPageEditor.updateAttachmentAddNameList(attname);
				}
			}
		}

		doodleView.setDoodleItemIsEmpty();
	}

	/**
	 * Removes each item from both lists. A stroke is first hidden in every object of mObjectList,
	 * and for a group it is hidden in each of the group's shapes rather than in the group.
	 */
	private void delete() {
		for (DrawItem item : mReferences) {
			if (item instanceof StrokeItem) {
				for (DrawItem obj : doodleView.mObjectList) {
					if (obj instanceof ShapeGroup) {
						for (DrawItem shape : ((ShapeGroup) obj)
								.getShapesReversed()) {
							shape.hideChild((StrokeItem) item);
						}
					} else {
						obj.hideChild((StrokeItem) item);
					}
				}
			}
			doodleView.deleteFromPageOrderedDrawList(item);
			doodleView.mDrawList.remove(item);
		}
		// Refreshed once after all removals, as add does.
		doodleView.setDoodleItemIsEmpty();
	}

	/**
	 * Undo applies the inverse matrix, e.g. a scale of 2 is undone by a scale of 0.5. When the
	 * matrix cannot be inverted, undo leaves the items as they are.
	 */
	public void transform(boolean undo) {
		if (undo) {
			Matrix inverse = new Matrix();
			if (mMatrix.invert(inverse)) {
				for (DrawItem item : mReferences) {
					item.transform(inverse);
				}
			}
		} else {
			for (DrawItem item : mReferences) {
				item.transform(mMatrix);
			}
		}
	}

	/**
	 * Removes the head of mDrawList, taken to be the group created automatically after the stroke.
	 */
	private void shape_auto_add_undo(){
		doodleView.deleteFromPageOrderedDrawList(doodleView.mDrawList.get(0));
		doodleView.mDrawList.removeFirst();
	}
	
	/**
	 * Rebuilds that group from the references and puts it back at the head.
	 */
	private void shape_auto_add_redo(){
		ShapeGroup shapeGroup = new ShapeGroup(new GroupBrush(), new Paint());
		for (DrawItem item : mReferences) {
			shapeGroup.addShape(item, true);
		}

		int pageIndex = doodleView.addToPageOrderedDrawList(shapeGroup);
		if (pageIndex > doodleView.mPageEditor.getPageNum()) {
			doodleView.mPageEditor.setPageNum(pageIndex);
			doodleView.onNewPageAdded();
		}
		doodleView.mDrawList.addFirst(shapeGroup);
	}
	
	public int getAction() {
		return mAction;
	}

	/**
	 * Runs the opposite of the recorded action: an add is undone by delete, a group by ungroup.
	 * Unknown codes do nothing.
	 */
	public void undo() {
		switch (mAction) {
		case ACTION_ADD:
			delete();
			break;
		case ACTION_DELETE:
			add();
			break;
		case ACTION_GROUP:
			ungroup(0);
			break;
		case ACTION_UNGROUP:
			group(0);
			break;
		case ACTION_TRANSFORM:
			transform(true);
			break;
		case ACTION_GROUP_ADD:
			group_add_undo();
			break;
		case ACTION_GROUP_ADD_NEW:
			group_add_new_undo();
			break;
		case ACTION_SHAPE:
			shape_undo();
			break;
		case ACTION_SHAPE_AUTO_ADD:
			shape_auto_add_undo();
			break;
		}
	}

	/**
	 * Reapplies the recorded action, so ADD and DELETE swap helpers relative to undo.
	 */
	public void redo() {
		switch (mAction) {
		case ACTION_ADD:
			add();
			break;
		case ACTION_DELETE:
			delete();
			break;
		case ACTION_GROUP:
			group(1);
			break;
		case ACTION_UNGROUP:
			ungroup(1);
			break;
		case ACTION_TRANSFORM:
			transform(false);
			break;
		case ACTION_GROUP_ADD:
			group_add_redo();
			break;
		case ACTION_GROUP_ADD_NEW:
			group_add_new_redo();
			break;
		case ACTION_SHAPE:
			shape_redo();
			break;
		case ACTION_SHAPE_AUTO_ADD:
			shape_auto_add_redo();
			break;
		}
	}

	/**
	 * Returns the constant's name, or null for a code outside the known set.
	 */
	@Override
	public String toString() {
		String result = null;
		switch (mAction) {
		case ACTION_ADD:
			result = "ACTION_ADD";
			break;
		case ACTION_DELETE:
			result = "ACTION_DELETE";
			break;
		case ACTION_GROUP:
			result = "ACTION_GROUP";
			break;
		case ACTION_UNGROUP:
			result = "ACTION_UNGROUP";
			break;
		case ACTION_TRANSFORM:
			result = "ACTION_TRANSFORM";
			break;
		case ACTION_GROUP_ADD:
			result = "ACTION_GROUP_ADD";
			break;
		case ACTION_GROUP_ADD_NEW:
			result = "ACTION_GROUP_ADD_NEW";
			break;
		case ACTION_SHAPE:
			result = "ACTION_SHAPE";
			break;
		case ACTION_SHAPE_AUTO_ADD:
			result = "ACTION_SHAPE_AUTO_ADD";
			break;
		}

		return result;
	}
}
