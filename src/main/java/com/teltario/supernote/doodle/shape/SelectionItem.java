/*
 * Holds the drawing items picked by a tap or a drag, keyed by their index in the page's shape
 * list, and shows them as one transformable frame. selectItems tests shapes against the bounds of
 * a temporary drag stroke, and initFromRect then fits the frame around the chosen items. contains2
 * records whether a touch landed inside the frame. If it did, moves drive the inherited transform
 * and are pushed to every selected item while accumulating in transformMatrix; otherwise they
 * extend the drag stroke. Grouping re-keys and flattens the map, and deletion hands a list of the
 * items to the listener.
 */
package com.teltario.supernote.doodle.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.SelectionRenderer;
import com.teltario.supernote.doodle.brush.GroupBrush;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeSet;

public class SelectionItem extends TransformableItem {
	/**
	 * These statics are overwritten from resources by every constructor, so all instances share
	 * the latest values.
	 */
	public static float TOUCH_TOLERANCE = 30;
	private static float CLICK_TOLERANCE = 20;
	
	private DeleteListener deleteListener;
	/**
	 * Each key is the item's position in the shape list, and the map keeps insertion order.
	 */
	private LinkedHashMap<Integer, DrawItem> selectedItems;
	/**
	 * This matrix holds the product of every transform pushed to the items since the last
	 * resetTransform.
	 */
	private Matrix transformMatrix;
	private boolean touchInside;
	private ShapeStroke dragTool;

	public SelectionItem(Brush _paintTool, Paint _paint, Context context) {
		super(_paintTool, _paint);
		this.selectedItems = new LinkedHashMap<Integer, DrawItem>();
		transformMatrix = new Matrix();
		this.touchInside = false;
		TOUCH_TOLERANCE = context.getResources().getDimension(R.dimen.touch_tolerance);
		CLICK_TOLERANCE = context.getResources().getDimension(R.dimen.click_tolerance);
	}

	/**
	 * Returns an empty RectF when nothing is selected, since the union of an empty start with each
	 * padded bound just takes the first one.
	 */
	private RectF unionOfSelected() {
		RectF unionRect = new RectF();
		for (DrawItem item : selectedItems.values()) {				
			if (item != null) {
				RectF itemRect = item.getPaddedBounds();
				unionRect.union(itemRect);
			}
		}	
		return unionRect;
	}
	
	private void applyTransformToSelected() {
		for (DrawItem item : selectedItems.values()) {
			item.transform(baseMatrix);
		}
		// This folds the delta into the running total and clears it, so the next call does not
		// apply the same movement twice.
		this.transformMatrix.postConcat(baseMatrix);
		baseMatrix.reset();
	}
	
	public Collection<DrawItem> selectItems(int start, int end,
			LinkedList<DrawItem> allShapes, int dx, int dy) {
		int count = allShapes.size();
		DrawItem item;
		RectF selectionRect = new RectF();
		RectF unionRect = new RectF();
		RectF dragBounds = this.getDragBounds();
		dragBounds.offset(dx, dy);
		// A drag whose bounds are within CLICK_TOLERANCE in both directions counts as a tap on its
		// centre.
		boolean click = dragBounds.width() <= CLICK_TOLERANCE &&
				dragBounds.height() <= CLICK_TOLERANCE;
		// A drag that reaches close to the current bounds is stretched past them
		if (!click) {
			if (dragBounds.left - TOUCH_TOLERANCE <= bounds2.left) {
				// For example, with bounds2 at left 0, width 800 and a tolerance of 30, a drag
				// starting at left 20 passes the check since 20 - 30 <= 0, and its left becomes
				// -780.
				dragBounds.left -= bounds2.width();
			}
			if (dragBounds.top - TOUCH_TOLERANCE <= bounds2.top) {
				dragBounds.top -= bounds2.height();
			}
			if (dragBounds.right + TOUCH_TOLERANCE >= bounds2.right) {
				dragBounds.right += bounds2.width();
			}
			if (dragBounds.bottom + TOUCH_TOLERANCE >= bounds2.bottom) {
				dragBounds.bottom += bounds2.height();
			}			
		}	
		Matrix offsetMatrix = new Matrix();
		// Every chosen item is moved by (-dx, -dy) in place, the inverse of the offset applied to
		// the drag bounds.
		offsetMatrix.postTranslate(-dx, -dy);
		for (int i = 0; i < count; i++) {
			item = allShapes.get(i);	
			// Stroke items are never selectable. A tap takes only the first item hit, while a drag
			// takes every item whose raw bounds lie fully inside.
			if (item != null && !(item instanceof StrokeItem)) {				
				selectionRect = item.getRawBounds();
				if (click) {
					if (item.contains2(dragBounds.centerX(), dragBounds.centerY())) {
						item.transform(offsetMatrix);
						unionRect.union(item.getPaddedBounds());
						selectedItems.put(i, item);
						break;							
					}
				} else if (dragBounds.contains(selectionRect)) {
					item.transform(offsetMatrix);
					unionRect.union(item.getPaddedBounds());
					selectedItems.put(i, item);
				}
			}
		}
		// The frame is refitted only when something was picked, so an empty pick leaves it as it
		// was.
		if (!unionRect.isEmpty()) {
			this.initFromRect(unionRect);
		}
		 
		return selectedItems.values();
	}
	
	public void addItem(int position, DrawItem item) {
		if (item != null) {
			// If the position is already a key, the item there is replaced.
			selectedItems.put(position, item);		
			this.initFromRect(unionOfSelected());
		}
	}
	
	public void addItems(int start, Collection<DrawItem> items) {
		if (items != null) {
			for (DrawItem item : items) {
				// The items get consecutive keys starting at start.
				selectedItems.put(start++, item);				
			}
			this.initFromRect(unionOfSelected());
		}
	}
	
	@Override
	protected void applyMatrix(Matrix matrix) {
		super.applyMatrix(matrix);		
		applyTransformToSelected();
	}
	
	public void setDeleteListener(DeleteListener listener) {
		deleteListener = listener;
	}
	
	@Override
	public void addPoint(float[] point, float[] pointAt) {
		super.addPoint(point, pointAt);
		// Every touch start creates a fresh drag stroke, whose bounds selectItems reads later.
		dragTool = new ShapeStroke(this.paintTool, mPaint);
		dragTool.addPoint(point, pointAt);
		// A touch on the delete corner removes the selection
		if (this.corners != null && 
				Math.abs(point[0] - this.corners[1].x ) < TOUCH_TOLERANCE && 
				Math.abs(pointAt[0] - this.corners[1].y) < TOUCH_TOLERANCE) {
			delete();
		}
		return;
	}
	
	@Override
	public void addPointWithFlag(float[] point, float[] pointAt, boolean ancor) {
		// This relies on contains2 having been called for the touch first, because that call sets
		// touchInside.
		if (touchInside) {
			super.addPointWithFlag(point, pointAt, ancor);
			applyTransformToSelected();
		} else if(dragTool != null) {
			dragTool.addPointWithFlag(point, pointAt, ancor);
		}
	}

	@Override
	public void endStroke(float[] point, float[] pointAt) {
		if (touchInside) {
			super.endStroke(point, pointAt);
		} else if(dragTool != null) {
			dragTool.endStroke(point, pointAt);
		}
	}
	@Override
	protected void initFromRect(RectF targetBounds) {
		super.initFromRect(targetBounds);
		// A single transformable item lends its own corners and rotation, so the frame follows a
		// rotated shape rather than its axis-aligned box.
		if (selectedItems.size() == 1) {
			DrawItem item = selectedItems.values().iterator().next();
			if (item instanceof TransformableItem) {
				StrokePoint[] orgPoints = ((TransformableItem) item).getCorners();
				int i = 0;
				for (StrokePoint p : orgPoints) {
					this.corners[i++] = new StrokePoint(p);
				}
				this.rotation = ((TransformableItem) item).getRotation();
			}
		}
		((SelectionRenderer) this.getPaintTool()).setCacheDirty(true);
	}

	public void delete() {
		if (deleteListener != null) {
			deleteListener.onDelete(getSelectedItems());
		}
	}
	
	@Override
	public DrawItem createCopy() {
		Context context = ((SelectionRenderer) this.getPaintTool()).getContext();
		// The new selection comes from a SelectionRenderer. Copies that return null are skipped,
		// and the rest keep their original keys.
		SelectionItem item = (SelectionItem) (new SelectionRenderer(context)).createItem(this.mPaint);
		DrawItem tmp;
		for (Integer key : selectedItems.keySet()) {
			tmp = selectedItems.get(key);
			tmp = tmp.copy();
			if (tmp != null) {
				item.selectedItems.put(key, tmp);
			}
		}
		item.deleteListener = this.deleteListener;
		item.touchInside = this.touchInside;
		copyFrom(item);
		return item;
	}

	@Override
	public RectF getPaddedBounds() {
		
		return inflateBounds(getRawBounds());
	}

	@Override
	public RectF getRawBounds() {
		RectF result;
		// The bounds are grown by TOUCH_TOLERANCE on each side so corner handles stay touchable.
		// They are empty once clearSelection has nulled the corners.
		if (corners != null && center != null) { 
			 result = super.getRawBounds();
			result.left -= TOUCH_TOLERANCE;
			result.top -= TOUCH_TOLERANCE;
			result.right += TOUCH_TOLERANCE;
			result.bottom += TOUCH_TOLERANCE;
		} else {
			result = new RectF();
		}
		return result;
	}

	public void clearSelection() {
		this.selectedItems.clear();
		// Nulling these makes getRawBounds empty and disables the delete-corner check in addPoint.
		center = null;
		corners = null;
	}
	
	public void clearDragTool() {
		this.dragTool = null;
	}
	
	public boolean hasGroup() {
		for (DrawItem item : selectedItems.values()) {
			if (item instanceof ShapeGroup) {
				return true;
			}
		}
		return false;
	}
	
	public RectF getRawBounds2() {
		return super.getRawBounds();
	}
	
	public Matrix getTransformMatrix() {
		return this.transformMatrix;
	}

	public Collection<DrawItem> getSelectedItems() {
		// A new list is returned, so callers can change it without touching the map.
		LinkedList<DrawItem> list = new LinkedList<DrawItem>();
		list.addAll(selectedItems.values());
		return list;
	}

	public RectF getDragBounds() {
		
		return this.dragTool != null ? this.dragTool.getRawBounds() : new RectF();
	}

	public LinkedHashMap<Integer, DrawItem> getSelectedMap() {
		return this.selectedItems;
	}
	
	public DrawItem groupSelected() {
		// After flattening, every item goes into one new group, and the selection becomes that
		// group alone under key 0.
		sortAndFlatten();
		DrawItem group = null;
		if (this.selectedItems.size() > 0) {
			group = new ShapeGroup(new GroupBrush(), mPaint);
			((ShapeGroup) group).insertShapes(0, this.selectedItems, true);
			this.selectedItems.clear();
			this.selectedItems.put(0, group);
		}
		return group;
	}

	public boolean isSingleGroup() {
		return this.selectedItems.size() == 1 && this.selectedItems.values().iterator().next() instanceof ShapeGroup;
	}
	
	public boolean isMultiSelect() {
		return this.selectedItems.size() > 1;
	}
	
	public boolean isTouchInside() {
		return this.touchInside;
	}

	public void resetTransform() {
		this.transformMatrix.reset();
	}
	
	/**
	 * Returns null when the selection is empty. Otherwise the original positions are lost and the
	 * keys are renumbered.
	 */
	public Collection<DrawItem> sortAndFlatten() {		
		Collection<DrawItem> items = null;
		if (selectedItems.size() > 0) {			
			LinkedHashMap<Integer, DrawItem> newMap = new LinkedHashMap<Integer, DrawItem>();
			LinkedList<DrawItem> sortedList = new LinkedList<DrawItem>();
			ShapeGroup group;
			TreeSet<Integer> sorted = new TreeSet<Integer>(new ReverseOrderComparator(this));
			sorted.addAll(this.selectedItems.keySet());
			int index;
			// Keys are visited from highest to lowest, and groups expand into their flat shapes.
			// For example, key 5 holding a group of a, b, c and key 2 holding d give [a, b, c, d],
			// which is re-keyed 3, 2, 1, 0.
			for (Integer i : sorted) {
				DrawItem item = selectedItems.get(i);
				if (item instanceof ShapeGroup) {
					group = (ShapeGroup) item;
					sortedList.addAll(group.getFlatShapes());
				} else {
					sortedList.add(item);
				}
			}
			index = sortedList.size() - 1;
			for (DrawItem item : sortedList) {
				newMap.put(index--, item);
			} 
			this.selectedItems.clear();
			this.selectedItems.putAll(newMap);
			items = this.selectedItems.values();
		}
		return items;
	}

	
	@Override
	public boolean contains2(float x, float y) {
		boolean result = true;
		// The test uses the tolerance-grown bounds, and it records touchInside for the stroke
		// methods that follow.
		if (getRawBounds().contains(x, y)) {
			this.touchInside = true;
		} else {
			this.touchInside = false;
			result = false;
		}
		return result;
	}

	@Override
	public DoodleItem.SerDrawInfo createSerDrawInfo(NotePage page) {
		// A selection produces no saved drawing info.
		return null;
	}
}
