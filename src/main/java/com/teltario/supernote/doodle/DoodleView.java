package com.teltario.supernote.doodle;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.doodle.brush.BaseBrush;
import com.teltario.supernote.doodle.brush.BitmapBrush;
import com.teltario.supernote.doodle.brush.BitmapBrushBase;
import com.teltario.supernote.doodle.brush.BlurBrush;
import com.teltario.supernote.doodle.brush.Brush;
import com.teltario.supernote.doodle.brush.CalligraphyBrush;
import com.teltario.supernote.doodle.brush.GroupBrush;
import com.teltario.supernote.doodle.brush.ImageBrush;
import com.teltario.supernote.doodle.brush.PathBrush;
import com.teltario.supernote.doodle.brush.SelectionRenderer;
import com.teltario.supernote.doodle.brush.StrokeFactory;
import com.teltario.supernote.doodle.brush.Vertex;
import com.teltario.supernote.doodle.shape.AttachmentItem;
import com.teltario.supernote.doodle.shape.DeleteListener;
import com.teltario.supernote.doodle.shape.DrawItem;
import com.teltario.supernote.doodle.shape.EllipseShape;
import com.teltario.supernote.doodle.shape.PathItem;
import com.teltario.supernote.doodle.shape.PenStroke;
import com.teltario.supernote.doodle.shape.PenStroke2;
import com.teltario.supernote.doodle.shape.PolyStroke;
import com.teltario.supernote.doodle.shape.SelectionItem;
import com.teltario.supernote.doodle.shape.ShaderStroke;
import com.teltario.supernote.doodle.shape.ShapeGroup;
import com.teltario.supernote.doodle.shape.SmoothStroke;
import com.teltario.supernote.doodle.shape.StrokeItem;
import com.teltario.supernote.doodle.shape.StrokePoint;
import com.teltario.supernote.editable.PageEditor;
import com.visionobjects.myscript.shape.ShapeDocument;
import com.visionobjects.myscript.shape.ShapeEllipticArcData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The drawing layer of a page. Touches draw a stroke, erase, or select and transform objects,
 * as the tool says, and each change is an ActionRecord on the undo list. mDrawList holds the
 * objects, newest first. Page i is rendered into cache slot i % NUM_CACHE: visible pages at once,
 * others by the pre-draw thread. The screen bitmap shows the visible part of the caches with the
 * stroke in progress and the selection on top.
 */
public class DoodleView extends View implements DeleteListener {
	final int NUM_CACHE = 3;
	/** Height of a page and of each cache bitmap. */
	int mCacheHeight;
	/** Cache slots of the current page and of the page after it. */
	int mCacheIndex1;
	int mCacheIndex2;
	int mCurrentPageIndex;
	/** Vertical scroll of this view, kept here because View's own field cannot be read. */
	int mScrollY;
	final List<PageDrawState> mCacheStatusList = new ArrayList<PageDrawState>();
	volatile boolean mIsNeedDrawDoodleViewContent = true;
	volatile boolean mIsStopPreDrawThread;
	volatile boolean mIsPreDrawThreadRunning;
	volatile boolean released;
	RectF mHintRect;
	/** The stroke being drawn. */
	DrawItem mDrawInfo;
	final LinkedList<DrawItem> mDrawList = new LinkedList<DrawItem>();
	/** The objects that erase strokes are attached to; StrokeItems take no children. */
	final Iterable<DrawItem> mObjectList = mDrawList;
	DrawItem mLatestDrawInfoGroup;
	/** The shapes of the shape document on show. */
	final LinkedList<DrawItem> mDrawInfoForShapeList = new LinkedList<DrawItem>();
	final List<ShapeDocument> mShapeDocumentList = new ArrayList<ShapeDocument>();
	final ShapeRecognition mAsusShape = new ShapeRecognition();
	final PageEditor mPageEditor;

	private static Bitmap sPencilTexture;
	private static Bitmap sPenTexture;
	private static Bitmap sBrushTexture;

	private final Bitmap[] mCacheBitmaps = new Bitmap[NUM_CACHE];
	private Bitmap mScreenBitmap;
	private int mWidth;
	private final Paint mHintPaint = new Paint();
	private final LinkedList<ActionRecord> mUndoList = new LinkedList<ActionRecord>();
	private final LinkedList<ActionRecord> mRedoList = new LinkedList<ActionRecord>();
	private int mToolCode;
	private Brush mBrush = new BaseBrush(0);
	private Paint mPaint = newPaint();
	private SelectionItem mSelection;
	/** The selection's display matrix when the current drag began. */
	private Matrix mGestureStart;
	/** x, y pairs of the stroke being drawn, for shape recognition. */
	private final ArrayList<Float> mStrokePoints = new ArrayList<Float>();
	private boolean mIsAutoRecognizerShape;
	private boolean mModified;
	private boolean mIsPageLoading;
	private int mNotifyCount;
	private final Object mNotifyLock = new Object();
	private Thread mPreDrawThread;
	private AlertDialog mDeleteDialog;

	public DoodleView(Context context, PageEditor pageEditor) {
		super(context);
		mPageEditor = pageEditor;
		for (int i = 0; i < NUM_CACHE; i++) {
			mCacheStatusList.add(new PageDrawState(this));
		}
		mHintPaint.setStyle(Paint.Style.STROKE);
		mHintPaint.setColor(Color.BLUE);
	}

	private static Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(4);
		paint.setColor(Color.BLACK);
		return paint;
	}

	// ---------------------------------------------------------------- textures

	/** Tile of the pencil shader (tool 13): grains with gaps between them. */
	public static synchronized Bitmap getPencilTexure() {
		if (sPencilTexture == null) {
			sPencilTexture = texture(4, 4, new RectF(0, 0, 3, 3));
		}
		return sPencilTexture;
	}

	/** Stamp of the textured pen (tool 12): a round nib. */
	public static synchronized Bitmap getPenTexure() {
		if (sPenTexture == null) {
			sPenTexture = texture(32, 32, new RectF(0, 0, 32, 32));
		}
		return sPenTexture;
	}

	/** Stamp of the calligraphy brush (tool 16): a flat oval nib. */
	public static synchronized Bitmap getBrushTexure() {
		if (sBrushTexture == null) {
			sBrushTexture = texture(32, 32, new RectF(0, 8, 32, 24));
		}
		return sBrushTexture;
	}

	private static Bitmap texture(int width, int height, RectF oval) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawOval(oval, new Paint(Paint.ANTI_ALIAS_FLAG));
		return bitmap;
	}

	// ---------------------------------------------------------------- tools

	/**
	 * Tool codes: 0 pencil, 3 pen, 12 textured pen, 13 watercolour, 15 marker, 16 calligraphy,
	 * 10 eraser (the paint's width is the eraser's), 9 selection. New strokes copy the paint as
	 * it is when they start.
	 */
	public void setDoodleTool(int toolCode, Paint paint) {
		if (toolCode != 9) {
			endSelection();
		} else if (mSelection == null) {
			mSelection = (SelectionItem) new SelectionRenderer(getContext()).createItem(paint);
			mSelection.setDeleteListener(this);
			onNewPageAdded();
		}
		mToolCode = toolCode;
		mPaint = paint;
		mBrush = createBrush(toolCode);
	}

	private static Brush createBrush(int toolCode) {
		switch (toolCode) {
		case 3:
			return new BlurBrush();
		case 10:
			return new PathBrush();
		case 12:
			return new BitmapBrushBase(12);
		case 13:
			Vertex vertex = new Vertex();
			vertex.setBitmap(getPencilTexure());
			return vertex;
		case 15:
			return new CalligraphyBrush(15);
		case 16:
			return new BitmapBrush(16);
		default:
			return new BaseBrush(toolCode);
		}
	}

	public void setIsAutoRecognizerShape(boolean isAutoRecognizerShape) {
		mIsAutoRecognizerShape = isAutoRecognizerShape;
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScreenBitmap == null) {
			return false;
		}
		if (mPageEditor.refusesTouch(event)) {
			return true;
		}
		int action = event.getActionMasked();
		float[] x = { event.getX() };
		float[] y = { event.getY() + mScrollY };
		if (mToolCode == 9) {
			touchSelection(action, x, y);
		} else if (action == MotionEvent.ACTION_DOWN) {
			startStroke(x, y, event);
		} else if (mDrawInfo != null && action == MotionEvent.ACTION_MOVE) {
			for (int h = 0; h < event.getHistorySize(); h++) {
				addStrokePoint(new float[] { event.getHistoricalX(h) },
						new float[] { event.getHistoricalY(h) + mScrollY }, event.getHistoricalEventTime(h),
						event.getHistoricalPressure(h));
			}
			addStrokePoint(x, y, event.getEventTime(), event.getPressure());
		} else if (mDrawInfo != null && action == MotionEvent.ACTION_UP) {
			endStroke(x, y, event);
		}
		drawScreen(false, mDrawInfo);
		return true;
	}

	private void startStroke(float[] x, float[] y, MotionEvent event) {
		Paint paint = mPaint;
		if (mToolCode == 10) {
			paint = new Paint(mPaint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		mDrawInfo = mBrush.createItem(paint);
		mStrokePoints.clear();
		mStrokePoints.add(x[0]);
		mStrokePoints.add(y[0]);
		if (mDrawInfo instanceof PenStroke2) {
			((PenStroke2) mDrawInfo).beginPressure(x, y, MotionEvent.ACTION_DOWN, event.getEventTime(),
					new float[] { event.getPressure() });
		} else if (mDrawInfo instanceof StrokeItem) {
			((StrokeItem) mDrawInfo).addPointWithPressure(x, y, MotionEvent.ACTION_DOWN,
					new float[] { event.getPressure() });
		} else {
			mDrawInfo.addPoint(x, y);
		}
	}

	private void addStrokePoint(float[] x, float[] y, long time, float pressure) {
		mStrokePoints.add(x[0]);
		mStrokePoints.add(y[0]);
		if (mDrawInfo instanceof PenStroke2) {
			((PenStroke2) mDrawInfo).addTimedPoint(x, y, false, MotionEvent.ACTION_MOVE, time, new float[] { pressure });
			// Drawn in full on each screen update, so the samples of this move are not kept apart.
			((PenStroke2) mDrawInfo).clearPending();
		} else if (mDrawInfo instanceof StrokeItem) {
			((StrokeItem) mDrawInfo).addPointWithPressure(x, y, MotionEvent.ACTION_MOVE, new float[] { pressure });
		} else {
			mDrawInfo.addPointWithFlag(x, y, false);
		}
	}

	/**
	 * An erase stroke is attached, clipped, to every object it crosses. With shape recognition on,
	 * a stroke recognised as a shape is replaced by it.
	 */
	private void endStroke(float[] x, float[] y, MotionEvent event) {
		DrawItem item = mDrawInfo;
		mDrawInfo = null;
		if (item instanceof PenStroke2) {
			PenStroke2 stroke = (PenStroke2) item;
			// A tap has no curve yet, which endStroke needs.
			if (stroke.getDrawnPoints().isEmpty()) {
				stroke.addTimedPoint(x, y, false, MotionEvent.ACTION_UP, event.getEventTime(),
						new float[] { event.getPressure() });
			}
			stroke.endStroke(x, y);
			stroke.clearPending();
		} else if (item instanceof StrokeItem) {
			((StrokeItem) item).endWithPressure(x, y, MotionEvent.ACTION_UP, new float[] { event.getPressure() });
			for (DrawItem object : mObjectList) {
				object.addChild((StrokeItem) item, false);
			}
		} else {
			item.endStroke(x, y);
		}
		mStrokePoints.add(x[0]);
		mStrokePoints.add(y[0]);
		if (!(item instanceof StrokeItem) && mIsAutoRecognizerShape) {
			float[] xs = new float[mStrokePoints.size() / 2];
			float[] ys = new float[xs.length];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = mStrokePoints.get(i * 2);
				ys[i] = mStrokePoints.get(i * 2 + 1);
			}
			ShapeEllipticArcData ellipse = mAsusShape.recognize(xs, ys);
			if (ellipse != null) {
				DrawItem shape = new EllipseShape(new StrokeFactory(18), mPaint, ellipse);
				ShapeGroup group = new ShapeGroup(new GroupBrush(), new Paint());
				group.addShape(shape, true);
				addToPage(group);
				pushRecord(new ActionRecord(this, ActionRecord.ACTION_SHAPE_AUTO_ADD, shape, null));
				return;
			}
		}
		addToPage(item);
		pushRecord(new ActionRecord(this, ActionRecord.ACTION_ADD, item, null));
	}

	/** Puts a new object on top, growing the page count when it reaches past the last page. */
	private void addToPage(DrawItem item) {
		synchronized (mDrawList) {
			mDrawList.addFirst(item);
		}
		int pageNum = addToPageOrderedDrawList(item);
		if (pageNum > mPageEditor.getPageNum()) {
			mPageEditor.setPageNum(pageNum);
			onNewPageAdded();
		}
	}

	/**
	 * A touch inside the selection moves it, or on the corner 2 handle scales and turns it; on
	 * corner 1 it asks to delete it. A touch elsewhere drops the selection and drags a rectangle,
	 * and the objects inside it, or under a tap, become the selection.
	 */
	private void touchSelection(int action, float[] x, float[] y) {
		if (action == MotionEvent.ACTION_DOWN) {
			if (mSelection.getSelectedMap().isEmpty() || !mSelection.contains2(x[0], y[0])) {
				endSelection();
				mSelection.contains2(x[0], y[0]);
			}
			mGestureStart = new Matrix(mSelection.getDisplayMatrix());
			mSelection.addPoint(x, y);
		} else if (action == MotionEvent.ACTION_MOVE) {
			mSelection.addPointWithFlag(x, y, false);
		} else if (action == MotionEvent.ACTION_UP) {
			mSelection.endStroke(x, y);
			if (mSelection.isTouchInside()) {
				Matrix transform = new Matrix();
				mGestureStart.invert(transform);
				transform.postConcat(mSelection.getDisplayMatrix());
				if (!transform.isIdentity()) {
					pushRecord(new ActionRecord(this, ActionRecord.ACTION_TRANSFORM, mSelection.getSelectedItems(),
							transform));
				}
			} else {
				mSelection.selectItems(0, mDrawList.size(), mDrawList, 0, 0);
				mSelection.clearDragTool();
				if (!mSelection.getSelectedMap().isEmpty() && mPageEditor.mDoodleItemSelectListener != null) {
					mPageEditor.mDoodleItemSelectListener.onSelect(mSelection.isMultiSelect(), mSelection.hasGroup());
				}
				redrawAll(false);
			}
		}
	}

	/** Drops the selection; its objects go back into the page caches where they now are. */
	private void endSelection() {
		if (mSelection != null && !mSelection.getSelectedMap().isEmpty()) {
			mSelection.clearSelection();
			if (mPageEditor.mDoodleItemSelectListener != null) {
				mPageEditor.mDoodleItemSelectListener.onUnSelect();
			}
			redrawAll(false);
		}
	}

	/** Null when nothing is selected. */
	public StrokePoint[] getSelectionDrawInfoCorner() {
		return mSelection == null || mSelection.getSelectedMap().isEmpty() ? null : mSelection.getCorners();
	}

	@Override
	public void onDelete(Collection<DrawItem> selectionItems) {
		mDeleteDialog = new AlertDialog.Builder(getContext()).setMessage(R.string.doodle_delete_selected)
				.setPositiveButton(android.R.string.ok, new DeleteItemsClickListener(this, selectionItems))
				.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(this)).show();
	}

	public void dismissDeleteDialog() {
		if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
			mDeleteDialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	public void performDeletion(Collection items) {
		endSelection();
		synchronized (mDrawList) {
			for (Object item : items) {
				deleteFromPageOrderedDrawList((DrawItem) item);
				mDrawList.remove(item);
			}
		}
		pushRecord(new ActionRecord(this, ActionRecord.ACTION_DELETE, (Collection<DrawItem>) items, null));
	}

	/**
	 * Joins the selected objects into one group on top, which stays selected. The record lists
	 * them front to back, the order in which ActionRecord rebuilds the group. False unless two or
	 * more are selected.
	 */
	public boolean groupSelection() {
		if (mSelection == null || !mSelection.isMultiSelect()) {
			return false;
		}
		Collection<DrawItem> items = new TreeMap<Integer, DrawItem>(mSelection.getSelectedMap()).values();
		DrawItem group = mSelection.groupSelected();
		synchronized (mDrawList) {
			mDrawList.removeAll(items);
			mDrawList.addFirst(group);
		}
		pushRecord(new ActionRecord(this, ActionRecord.ACTION_GROUP, items, null));
		return true;
	}

	/**
	 * Puts the objects of each selected group in its place, and selects them. Each group is one
	 * undo step, its record listing the objects back to front. False when no group is selected.
	 */
	public boolean ungroupSelection() {
		if (mSelection == null || !mSelection.hasGroup()) {
			return false;
		}
		Collection<DrawItem> items = mSelection.getSelectedItems();
		mSelection.sortAndFlatten();
		for (DrawItem item : items) {
			if (item instanceof ShapeGroup) {
				LinkedList<DrawItem> shapes = ((ShapeGroup) item).getFlatShapes();
				synchronized (mDrawList) {
					int index = mDrawList.indexOf(item);
					mDrawList.remove(index);
					for (DrawItem shape : shapes) {
						mDrawList.add(index, shape);
					}
				}
				pushRecord(new ActionRecord(this, ActionRecord.ACTION_UNGROUP, shapes, null));
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- undo

	private void pushRecord(ActionRecord record) {
		mUndoList.addFirst(record);
		mRedoList.clear();
		afterChange();
	}

	private void afterChange() {
		setModified(true);
		setDoodleItemIsEmpty();
		mPageEditor.setDoodleUndoEmpty(mUndoList.isEmpty());
		redrawAll(false);
	}

	public boolean canUndo() {
		return !mUndoList.isEmpty();
	}

	public boolean canRedo() {
		return !mRedoList.isEmpty();
	}

	public void undo() {
		if (canUndo()) {
			endSelection();
			ActionRecord record = mUndoList.removeFirst();
			synchronized (mDrawList) {
				record.undo();
			}
			mRedoList.addFirst(record);
			afterChange();
		}
	}

	public void redo() {
		if (canRedo()) {
			endSelection();
			ActionRecord record = mRedoList.removeFirst();
			synchronized (mDrawList) {
				record.redo();
			}
			mUndoList.addFirst(record);
			afterChange();
		}
	}

	// ---------------------------------------------------------------- state

	public void setModified(boolean modified) {
		mModified = modified;
	}

	public boolean isModified() {
		return mModified;
	}

	/** Tells the page editor whether there is any object to select. */
	void setDoodleItemIsEmpty() {
		boolean available = !mDrawInfoForShapeList.isEmpty();
		for (DrawItem item : mDrawList) {
			available |= !(item instanceof StrokeItem);
		}
		if (mPageEditor.mDoodleItemAvailableListener != null) {
			mPageEditor.mDoodleItemAvailableListener.onAvailableChange(available);
		}
	}

	/**
	 * Drops every object, shape document and undo step. With releaseAll the view is done with:
	 * the pre-draw thread stops and the caches are freed.
	 */
	public void releaseListMemory(boolean releaseAll) {
		if (mSelection != null) {
			mSelection.clearSelection();
		}
		synchronized (mDrawList) {
			mDrawList.clear();
		}
		mDrawInfoForShapeList.clear();
		for (ShapeDocument document : mShapeDocumentList) {
			document.dispose();
		}
		mShapeDocumentList.clear();
		mAsusShape.clear();
		mUndoList.clear();
		mRedoList.clear();
		mLatestDrawInfoGroup = null;
		mDrawInfo = null;
		for (PageDrawState state : mCacheStatusList) {
			state.reset();
		}
		if (releaseAll) {
			released = true;
			stopPreDrawThread();
			for (int i = 0; i < NUM_CACHE; i++) {
				mCacheBitmaps[i] = null;
			}
			mScreenBitmap = null;
		}
	}

	// ---------------------------------------------------------------- save and load

	/** The objects, oldest first; erase strokes are saved with the objects they erase. */
	public DoodleItem getDoodleItem(NotePage page) {
		DoodleItem doodleItem = new DoodleItem(mWidth, mCacheHeight * mPageEditor.getPageNum());
		synchronized (mDrawList) {
			for (Iterator<DrawItem> it = mDrawList.descendingIterator(); it.hasNext();) {
				DrawItem item = it.next();
				if (!(item instanceof StrokeItem)) {
					doodleItem.getDrawInfos().add(item.serialize(page));
				}
			}
		}
		return doodleItem;
	}

	/**
	 * Replaces the objects with those of doodleItem, with nothing to undo. Images are read from
	 * the page's folder.
	 */
	public void load(DoodleItem doodleItem, NotePage page) {
		mIsPageLoading = true;
		releaseListMemory(false);
		for (DoodleItem.SerDrawInfo info : doodleItem.getDrawInfos()) {
			DrawItem item = toDrawItem(info, page);
			if (item != null) {
				addToPage(item);
			}
		}
		mIsPageLoading = false;
		mModified = false;
		setDoodleItemIsEmpty();
		mPageEditor.setDoodleUndoEmpty(true);
		redrawAll(true);
	}

	/** Null for a kind of object this view does not draw, or an image whose file is gone. */
	public static DrawItem toDrawItem(DoodleItem.SerDrawInfo info, NotePage page) {
		Paint paint = newPaint();
		paint.setColor(info.getColor());
		paint.setStrokeWidth(info.getStrokeWidth());
		short[] points = info.getPoints();
		DrawItem item;
		if (info instanceof DoodleItem.SerAnnotationInfo) {
			LinkedHashMap<Integer, DoodleItem.SerDrawInfo> members = ((DoodleItem.SerAnnotationInfo) info).getDrawInfoMap();
			@SuppressWarnings("unchecked")
			TreeSet<Integer> keys = new TreeSet<Integer>(new DescendingAnnotationComparator((DoodleItem.SerAnnotationInfo) info));
			keys.addAll(members.keySet());
			ShapeGroup group = new ShapeGroup(new GroupBrush(), paint);
			for (Integer key : keys) {
				group.addShape(toDrawItem(members.get(key), page), false);
			}
			return group;
		} else if (info instanceof DoodleItem.SerEraseInfo) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			StrokeItem stroke = new StrokeItem(new PathBrush(), paint, points, true);
			stroke.setId(((DoodleItem.SerEraseInfo) info).getId());
			stroke.setVisible(((DoodleItem.SerEraseInfo) info).isVisible());
			return stroke;
		} else if (info instanceof DoodleItem.SerGraphicInfo) {
			String fileName = ((DoodleItem.SerGraphicInfo) info).getFileName();
			Bitmap bitmap = BitmapFactory.decodeFile(new File(page.getFilePath(), fileName).getPath());
			if (bitmap == null) {
				return null;
			}
			paint.setAlpha(255);
			AttachmentItem attachment = new AttachmentItem(bitmap, new ImageBrush(bitmap), paint);
			attachment.setFileName(fileName);
			Matrix matrix = new Matrix();
			matrix.setValues(((DoodleItem.SerGraphicInfo) info).getMatrix());
			attachment.transform(matrix);
			return attachment;
		}
		switch (info.getPaintTool()) {
		case 0:
		case 3:
			item = new PathItem(createBrush(info.getPaintTool()), paint, points);
			break;
		case 12:
			item = new PenStroke(new BitmapBrushBase(12), paint, points);
			((PenStroke) item).applyMask(getPenTexure());
			break;
		case 13:
			item = new ShaderStroke(createBrush(13), paint, points);
			((ShaderStroke) item).applyShaderMask(getPencilTexure());
			break;
		case 15:
			paint.setAlpha(info.getAlpha());
			item = new PolyStroke(new CalligraphyBrush(15), paint, points);
			break;
		case 16:
			item = new SmoothStroke(new BitmapBrush(16), paint, points);
			((SmoothStroke) item).applyMask(getBrushTexure());
			break;
		case 18:
			item = new EllipseShape(new StrokeFactory(18), paint, points, info.getParams());
			break;
		default:
			return null;
		}
		if (info.getChildren() != null) {
			for (DoodleItem.SerDrawInfo child : info.getChildren()) {
				item.addChild((StrokeItem) toDrawItem(child, page), true);
			}
		}
		return item;
	}

	// ---------------------------------------------------------------- shapes

	/** Shows the shapes of the document in place of those shown before. */
	void doDrawShapeDocument(ShapeDocument shapeDocument) {
		deleteAllFromPageOrderedShapeDrawList();
		for (ShapeEllipticArcData ellipse : shapeDocument.getEllipses()) {
			DrawItem shape = new EllipseShape(new StrokeFactory(18), mPaint, ellipse);
			mDrawInfoForShapeList.add(shape);
			addToPageOrderedDrawList(shape);
		}
		mCacheStatusList.get(mCacheIndex1).markPending(mCurrentPageIndex, true, 2);
		incraseNotifyCount();
	}

	void deleteAllFromPageOrderedShapeDrawList() {
		for (DrawItem shape : mDrawInfoForShapeList) {
			deleteFromPageOrderedDrawList(shape);
		}
		mDrawInfoForShapeList.clear();
	}

	int updatePageOrderedShapeDrawList(ShapeGroup group) {
		return addToPageOrderedDrawList(group);
	}

	/** Redraws the current page's cache, shapes included. */
	void drawRecognizedShape() {
		predraw(mCacheIndex1, mCurrentPageIndex, 0, mCurrentPageIndex * mCacheHeight);
	}

	/** Draws the shown shapes over the current page's cache. */
	void drawRecognizedShapeToMainBitmap() {
		Bitmap bitmap = mCacheBitmaps[mCacheIndex1];
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(0, -mCurrentPageIndex * mCacheHeight);
			for (DrawItem shape : new ArrayList<DrawItem>(mDrawInfoForShapeList)) {
				shape.getPaintTool().drawItem(canvas, true, shape);
			}
		}
	}

	// ---------------------------------------------------------------- pages and caches

	/**
	 * The caches of the pages the object covers are drawn again. Returns the number of the last
	 * of these pages, counting from 1.
	 */
	int addToPageOrderedDrawList(DrawItem item) {
		if (mCacheHeight == 0) {
			return 1;
		}
		RectF bounds = item.getPaddedBounds();
		int first = Math.max(0, (int) bounds.top / mCacheHeight);
		int last = Math.max(first, (int) bounds.bottom / mCacheHeight);
		for (int page = first; page <= last; page++) {
			PageDrawState state = mCacheStatusList.get(page % NUM_CACHE);
			// A slot lent to a visible page keeps it; this page is drawn when it shows.
			if (state.getPageIndex() == page || isVisiblePage(page)) {
				state.markPending(page, true, 1);
				incraseNotifyCount();
			}
		}
		return last + 1;
	}

	void deleteFromPageOrderedDrawList(DrawItem item) {
		addToPageOrderedDrawList(item);
	}

	/** The selection may now be moved over every page. */
	void onNewPageAdded() {
		if (mSelection != null) {
			mSelection.setBounds(new RectF(0, 0, mWidth, mCacheHeight * mPageEditor.getPageNum()));
		}
	}

	private boolean isVisiblePage(int page) {
		return page == mCurrentPageIndex || (MetaData.IS_ENABLE_CONTINUES_MODE && page == mCurrentPageIndex + 1);
	}

	/** Sets the size of a page and of the view's visible part. */
	public void setVisibleSize(int width, int height) {
		if (width <= 0 || height <= 0 || (width == mWidth && height == mCacheHeight)) {
			return;
		}
		mWidth = width;
		mCacheHeight = height;
		for (int i = 0; i < NUM_CACHE; i++) {
			mCacheBitmaps[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCacheStatusList.get(i).reset();
		}
		mScreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		onNewPageAdded();
		updatePageIndex();
		drawScreen(false, mDrawInfo);
	}

	private void updatePageIndex() {
		mCurrentPageIndex = mScrollY / mCacheHeight;
		mCacheIndex1 = mCurrentPageIndex % NUM_CACHE;
		mCacheIndex2 = (mCurrentPageIndex + 1) % NUM_CACHE;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mScrollY = t;
		if (mCacheHeight > 0) {
			updatePageIndex();
			drawScreen(false, mDrawInfo);
		}
	}

	/** Marks the cached pages, or only the visible ones, for drawing and shows the screen. */
	public void redrawAll(boolean allPages) {
		for (PageDrawState state : mCacheStatusList) {
			int page = state.getPageIndex();
			if (page >= 0 && (allPages || isVisiblePage(page))) {
				state.markPending(page, true, 1);
			}
		}
		incraseNotifyCount();
		drawScreen(false, mDrawInfo);
	}

	/**
	 * Draws page into cache slot, shifted by -x, -y: the objects from the oldest, with the
	 * selected ones left to the selection, then the shapes shown.
	 */
	void predraw(int slot, int page, int x, int y) {
		Bitmap bitmap = mCacheBitmaps[slot];
		if (bitmap == null) {
			return;
		}
		ArrayList<DrawItem> items = new ArrayList<DrawItem>();
		synchronized (mDrawList) {
			for (Iterator<DrawItem> it = mDrawList.descendingIterator(); it.hasNext();) {
				DrawItem item = it.next();
				if (!(item instanceof StrokeItem)
						&& (mSelection == null || !mSelection.getSelectedMap().containsValue(item))) {
					items.add(item);
				}
			}
			items.addAll(mDrawInfoForShapeList);
		}
		bitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-x, -y);
		RectF pageRect = new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
		for (DrawItem item : items) {
			if (RectF.intersects(item.getPaddedBounds(), pageRect)) {
				item.getPaintTool().drawItem(canvas, true, item);
			}
		}
	}

	private void drawPageNow(int page) {
		int slot = page % NUM_CACHE;
		PageDrawState state = mCacheStatusList.get(slot);
		state.markPending(page, false, 1);
		long count;
		synchronized (state.getDrawLock()) {
			count = state.getDrawCount();
			predraw(slot, page, 0, page * mCacheHeight);
		}
		state.clearIfCurrent(page, count);
	}

	/**
	 * Shows the visible pages, then current (the stroke in progress) and the selection over
	 * them. Unless cacheReady, visible pages whose cache is not up to date are drawn first.
	 */
	public void drawScreen(boolean cacheReady, DrawItem current) {
		if (mScreenBitmap == null) {
			return;
		}
		mScreenBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(mScreenBitmap);
		for (int page = mCurrentPageIndex; isVisiblePage(page); page++) {
			PageDrawState state = mCacheStatusList.get(page % NUM_CACHE);
			if (!cacheReady && (state.getPageIndex() != page || state.isPending())) {
				drawPageNow(page);
			}
			synchronized (state.getDrawLock()) {
				if (state.getPageIndex() == page) {
					canvas.drawBitmap(mCacheBitmaps[page % NUM_CACHE], 0, page * mCacheHeight - mScrollY, null);
				}
			}
		}
		canvas.translate(0, -mScrollY);
		if (current != null) {
			current.getPaintTool().drawItem(canvas, false, current);
		}
		if (mToolCode == 9 && mSelection != null
				&& !(mSelection.getSelectedMap().isEmpty() && mSelection.getDragBounds().isEmpty())) {
			mSelection.getPaintTool().drawItem(canvas, true, mSelection);
		}
		if (mHintRect != null) {
			canvas.drawRect(mHintRect, mHintPaint);
		}
		invalidate();
	}

	public void clearScreen() {
		if (mScreenBitmap != null) {
			mScreenBitmap.eraseColor(Color.TRANSPARENT);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mScreenBitmap != null) {
			canvas.drawBitmap(mScreenBitmap, getScrollX(), mScrollY, null);
		}
	}

	// ---------------------------------------------------------------- pre-draw thread

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!released && (mPreDrawThread == null || !mPreDrawThread.isAlive())) {
			mIsStopPreDrawThread = false;
			mPreDrawThread = new Thread(new PreDrawThread(this), "PreDrawThread");
			mPreDrawThread.setDaemon(true);
			mPreDrawThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPreDrawThread();
		super.onDetachedFromWindow();
	}

	private void stopPreDrawThread() {
		synchronized (mNotifyLock) {
			mIsStopPreDrawThread = true;
			mNotifyLock.notifyAll();
		}
	}

	/**
	 * Blocks the pre-draw thread until there is something to draw and the page size is known, or
	 * it is told to stop.
	 */
	void isNeedWait() {
		synchronized (mNotifyLock) {
			while ((mNotifyCount == 0 || mCacheHeight == 0) && !mIsStopPreDrawThread) {
				try {
					mNotifyLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Returns the draw requests made since the last call, and clears them. */
	int getNotifyCount() {
		synchronized (mNotifyLock) {
			int count = mNotifyCount;
			mNotifyCount = 0;
			return count;
		}
	}

	void incraseNotifyCount() {
		synchronized (mNotifyLock) {
			mNotifyCount++;
			mNotifyLock.notifyAll();
		}
	}

	boolean isCurrentPageLoading() {
		return mIsPageLoading;
	}

	/** Asks to delete the selected items, through the same dialog as the selection's own delete. */
	public void deleteSelection() {
		if (mSelection != null && !mSelection.getSelectedMap().isEmpty()) {
			mSelection.delete();
		}
	}

	/** Asks to clear the page's doodle; OK drops every object and the undo steps. */
	public void clearAll() {
		new AlertDialog.Builder(getContext()).setMessage(R.string.doodle_clear_all)
				.setPositiveButton(android.R.string.ok, new ClearDoodleClickListener(this))
				.setNegativeButton(android.R.string.cancel, new NullDialogClickListener(this)).show();
	}

	/** The objects selected; none when nothing is. */
	public Collection<DrawItem> getSelectedItems() {
		return mSelection == null ? new ArrayList<DrawItem>() : mSelection.getSelectedItems();
	}

	/** With the selection tool on, the object added last becomes the selection, as if tapped. */
	public void selectLastAdded() {
		if (mToolCode == 9 && !mDrawList.isEmpty()) {
			mSelection.addItem(0, mDrawList.getFirst());
			if (mPageEditor.mDoodleItemSelectListener != null) {
				mPageEditor.mDoodleItemSelectListener.onSelect(false, false);
			}
			redrawAll(false);
		}
	}
}
