/*
 * Holds drawable items under integer keys that grow in both directions. Tail adds take keys above
 * maxIndex and head adds take keys below minIndex. The LinkedHashMap iterates in insertion order,
 * not key order, so callers that need ordering sort the keys. Adding a group splices its direct
 * members in under new keys. Transforms, child-stroke routing and bounds fan out to each member.
 * getUsingFiles collects file names and fills filesByName as it goes.
 */
package com.teltario.supernote.doodle.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.GroupBrush;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class ShapeGroup extends DrawItem {

	private LinkedHashMap<Integer, DrawItem> shapes;
	/**
	 * Both bounds start at 0, so the first tail add gets key 1 and the first head add gets key -1.
	 */
	private int maxIndex;
	private int minIndex;

	private HashMap<String, DrawItem> filesByName;

	public ShapeGroup(Brush brush, Paint paint) {
		super(brush, paint);
		shapes = new LinkedHashMap<Integer, DrawItem>();
		minIndex = 0;
		maxIndex = 0;
		filesByName = new HashMap<String, DrawItem>();
	}

	/**
	 * Re-keys the given entries, in ascending key order, into consecutive slots. For a head
	 * insert, index is the last slot. Example: index -1 with 3 shapes fills -3, -2, -1 and sets
	 * minIndex to -3. For a tail insert, index is the first slot: index 5 with 3 shapes fills 5 to
	 * 7 and sets maxIndex to 7. An empty map adds nothing and moves the bound back by one.
	 */
	public void insertShapes(int index, LinkedHashMap<Integer, DrawItem> shapes,
			boolean isInserToHead) {
		if (shapes == null) {
			return;
		}
		TreeSet<Integer> shapeKeys = new TreeSet<Integer>(shapes.keySet());
		if (isInserToHead) {
			index -= -1 + shapeKeys.size();
			minIndex = index;
		} else {
			maxIndex = -1 + (index + shapeKeys.size());
		}
		Iterator<Integer> iterator = shapeKeys.iterator();
		while (iterator.hasNext()) {
			int shapeKey = iterator.next();
			// this.shapes is the group's own map; shapes here is the parameter.
			this.shapes.put(index, shapes.get(shapeKey));
			++index;
		}
	}

	/**
	 * Passes the matrix to each member's transform; the group has no geometry of its own.
	 */
	@Override
	protected void applyMatrix(Matrix matrix) {
		Iterator<DrawItem> itr = shapes.values().iterator();
		while (itr.hasNext()) {
			DrawItem drawItem = itr.next();
			drawItem.transform(matrix);
		}
	}

	/**
	 * Reserves the next key beyond the tail or the head, then stores the item there. A group
	 * instead has its members spliced in around that key. A null item leaves the reserved key
	 * empty.
	 */
	public void addShape(DrawItem newShape, boolean isAddToLast) {
		int index;
		if (!isAddToLast) {
			minIndex--;
			index = minIndex;
		} else {
			maxIndex++;
			index = maxIndex;
		}
		if (newShape != null) {
			if (newShape instanceof ShapeGroup) {
				// A head add inserts a block that ends at index; a tail add inserts one that
				// starts at it.
				insertShapes(index, ((ShapeGroup)newShape).getShapes(), !isAddToLast);
			} else {
				shapes.put(index, newShape);
			}
		}
	}

	@Override
	public void addPointWithFlag(float x[], float y[], boolean bool) {
	}

	@Override
	public void addPoint(float x[], float y[]) {
	}

	@Override
	public boolean addChild(StrokeItem item, boolean forbidden) {
		boolean added = false;
		Iterator<DrawItem> iterator = shapes.values().iterator();
		while (iterator.hasNext()) {
			DrawItem drawItem = iterator.next();
			if (drawItem instanceof AttachmentItem
					|| drawItem instanceof PlaceholderItem)
				continue;
			// The call sits before the ||, so every member is offered the stroke even after one
			// accepts it; attachments and placeholders are skipped.
			added = drawItem.addChild(item, forbidden) || added;
		}
		return added;
	}

	@Override
	public void endStroke(float x[], float y[]) {
	}

	/**
	 * Builds an empty group through GroupBrush, copies each member under the same key and carries
	 * over both bounds; filesByName is not carried over.
	 */
	@Override
	public DrawItem createCopy() {
		ShapeGroup newGroup = (ShapeGroup) (new GroupBrush())
				.createItem(mPaint);
		Iterator<Integer> iterator = shapes.keySet().iterator();
		while (iterator.hasNext()) {
			Integer key = iterator.next();
			newGroup.shapes.put(key, shapes.get(key).copy());
		}
		newGroup.minIndex = minIndex;
		newGroup.maxIndex = maxIndex;

		return newGroup;
	}

	/**
	 * Adds no padding of its own, since getRawBounds already unions the members' padded bounds.
	 */
	@Override
	public RectF getPaddedBounds() {
		return getRawBounds();
	}

	/**
	 * Returns the live map itself, and insertShapes reads a nested group's members through it.
	 */
	public LinkedHashMap<Integer, DrawItem> getShapes() {
		return shapes;
	}

	/**
	 * Sorts keys ascending and pushes each item to the front, so the highest key comes first.
	 * Example: keys -1, 1, 2 yield the items at 2, 1, -1. Nested groups stay single entries.
	 */
	public Collection<DrawItem> getShapesReversed() {
		List<DrawItem> ret = new LinkedList<DrawItem>();

		TreeSet<Integer> shapeKeys = new TreeSet<Integer>(shapes.keySet());
		Iterator<Integer> itr = shapeKeys.iterator();
		while (itr.hasNext()) {
			int key = itr.next();
			ret.add(0, shapes.get(key));
		}
		return ret;
	}

	/**
	 * Starts from an empty RectF. RectF.union ignores empty rectangles and replaces an empty
	 * target, so the zero start does not stretch the box to the origin. With no members the result
	 * is all zeros.
	 */
	@Override
	public RectF getRawBounds() {
		RectF rectF = new RectF();
		Iterator<DrawItem> iterator = shapes.values().iterator();
		while (iterator.hasNext()) {
			DrawItem drawItem = iterator.next();
			rectF.union(drawItem.getPaddedBounds());
		}

		return rectF;
	}

	public HashMap<String, DrawItem> getFilesByName() {
		return filesByName;
	}

	/**
	 * Walks keys from highest to lowest and expands nested groups recursively in place, giving the
	 * same descending order as getShapesReversed but without group wrappers.
	 */
	public LinkedList<DrawItem> getFlatShapes() {
		LinkedList<DrawItem> ret = new LinkedList<DrawItem>();

		TreeSet<Integer> shapeKeys = new TreeSet<Integer>(
				new DescendingShapeKeyComparator(this));
		shapeKeys.addAll(shapes.keySet());
		Iterator<Integer> itr = shapeKeys.iterator();
		while (itr.hasNext()) {
			int key = itr.next();
			DrawItem item = shapes.get(key);
			if (item instanceof ShapeGroup) {
				ret.addAll(((ShapeGroup) item).getFlatShapes());
			} else {
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Recursively gathers non-null file names of attachments and placeholders. Each direct
	 * member's name is recorded in this group's filesByName, while nested names go to the nested
	 * group's map. A duplicate name appears twice in the list but maps to the last item.
	 */
	public LinkedList<String> getUsingFiles() {
		LinkedList<String> fileList = new LinkedList<String>();
		Iterator<DrawItem> iterator = shapes.values().iterator();
		while (iterator.hasNext()) {
			DrawItem drawItem = iterator.next();
			if (drawItem instanceof ShapeGroup) {
				fileList.addAll(((ShapeGroup) drawItem).getUsingFiles());
			} else if (drawItem instanceof AttachmentItem) {
				String fileName = ((AttachmentItem) drawItem).getFileName();
				if (fileName != null) {
					fileList.add(fileName);
					filesByName.put(fileName, drawItem);
				}
			} else if (drawItem instanceof PlaceholderItem) {
				String fileName = ((PlaceholderItem) drawItem).getFileName();
				if (fileName != null) {
					fileList.add(fileName);
					filesByName.put(fileName, drawItem);
				}
			}
		}
		return fileList;
	}

	@Override
	protected DoodleItem.SerDrawInfo createSerDrawInfo(NotePage notePage) {
		// Hands the whole keyed map to SerAnnotationInfo for the given page.
		return (new DoodleItem.SerAnnotationInfo(shapes, notePage));
	}

	/**
	 * Counts only this group's own entries, not the members of nested groups.
	 */
	public int size() {
		return shapes.size();
	}
}
