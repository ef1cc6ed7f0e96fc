package com.teltario.supernote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.editable.PageEditorManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends Activity {
	ArrayList<ToolSettings> attrs;
	private float[] mPoints;
	private List<ImageView> mImageViews;

	EditorUiUtility mEditorUiUtility;

	private Handler mBottomFuncController;

	private View.OnTouchListener mOnPupupWindowOnTouch;
	// color
	boolean mIsPalette;
	boolean mIsColorMode;
	int mSelectedColorIndex;
	int mCustomColor;
	boolean mIsCustomColorSet;

	// doodle
	int mDoodleToolCode;
	int mDoodleToolAlpha;
	float mEraserWidth;
	float mStrokeWidth;
	boolean mEndLongClick;

	PopupWindow currentPopupWindow;

	int mCurAttrIndex;
	ImageView pointArrow;
	ImageView selectionArrow;

	View pointPopView;
	View selectionPopView;

	// popupwindow
	PopupWindow mColorBoldPopupWindow;
	PopupWindow mModePopupWindow;
	PopupWindow mDoodleBrushPopupWindow;
	PopupWindow mDoodleEraserPopupWindow;

	PopupWindow mMenuPopupWindow;
	private PopupWindow mInsertPopupWindow;
	private List<ImageView> mRightImageViews;
	PopupWindow pointPopupWindow;
	PopupWindow selectionPopupWindow;

	SharedPreferences mSharedPreference;
	/**
	 * Built once and reused on later calls. -2 is ViewGroup.LayoutParams.WRAP_CONTENT in both
	 * directions.
	 */
	private void creatMenuPopupWindow() {
		if (mMenuPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.editor_popup_menu, null, false);

			int popupViewWidth = -2;
			int popupViewHeight = -2;

			mMenuPopupWindow = new PopupWindow(view, popupViewWidth, popupViewHeight, false);
			// Focusable lets the menu take key events, including back, while it is shown.
			mMenuPopupWindow.setFocusable(true);
			mMenuPopupWindow.setOutsideTouchable(true);
			mMenuPopupWindow.setTouchable(true);
			mMenuPopupWindow.setTouchInterceptor(new MenuPopupTouchListener(EditorActivity.this));
			mMenuPopupWindow.setOnDismissListener(new KeyboardPopupDismissListener(EditorActivity.this));

		}
	}

	/**
	 * Keeps one popup per mode (caret or selection), each created on first use. The arrow views
	 * are kept in fields alongside them.
	 */
	private void createEditTextPopMenu(boolean selected) {
		ImageView arrow;
		if (!selected && pointPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pointPopView = inflater.inflate(R.layout.editor_input_popup_menu, null, false);
			arrow = (ImageView) pointPopView.findViewById(R.id.arrow);
			pointArrow = arrow;
			pointPopupWindow = new PopupWindow(pointPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pointPopupWindow.setTouchable(true);
			pointPopupWindow.setOutsideTouchable(true);
			pointPopupWindow.setTouchInterceptor(mOnPupupWindowOnTouch);
			pointPopupWindow.update();
		} else if (selected && selectionPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			selectionPopView = inflater.inflate(R.layout.editor_selection_popup_menu, null, false);
			arrow = (ImageView) selectionPopView.findViewById(R.id.arrow);
			selectionArrow = arrow;
			selectionPopupWindow = new PopupWindow(selectionPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			selectionPopupWindow.setTouchable(true);
			selectionPopupWindow.setOutsideTouchable(true);
			selectionPopupWindow.setTouchInterceptor(mOnPupupWindowOnTouch);
			selectionPopupWindow.update();
		}
	}

	/**
	 * Deletes only the directory's direct entries. A subdirectory that still has files stays,
	 * because File.delete removes only files and empty directories.
	 */
	private void deleteStampTempDir() {// delete all stamp template image if any left
		File stampTempDir = new File(getInsertStampTempDir());
		if (stampTempDir.exists() && stampTempDir.isDirectory()) { // if not then should not do anything
			File[] files = stampTempDir.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * The same File.delete rule applies here, so a non-empty temp directory is left in place.
	 */
	private void deleteTemp() {
		try {
			File file = new File(MetaData.TEMP_DIR);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each popup is created lazily, so a null one is skipped. The point and selection popups are
	 * not dismissed here.
	 */
	final void dismissAllPopupWindow() {
		if (currentPopupWindow != null && currentPopupWindow.isShowing()) {
			currentPopupWindow.dismiss();
		}
		if (mDoodleEraserPopupWindow != null && mDoodleEraserPopupWindow.isShowing()) {
			mDoodleEraserPopupWindow.dismiss();
		}
		if (mDoodleBrushPopupWindow != null && mDoodleBrushPopupWindow.isShowing()) {
			mDoodleBrushPopupWindow.dismiss();
		}
		if (mInsertPopupWindow != null && mInsertPopupWindow.isShowing()) {
			mInsertPopupWindow.dismiss();
		}
		if (mModePopupWindow != null && mModePopupWindow.isShowing()) {
			mModePopupWindow.dismiss();
		}
		if (mColorBoldPopupWindow != null && mColorBoldPopupWindow.isShowing()) {
			mColorBoldPopupWindow.dismiss();
		}
		if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		}
	}

	/**
	 * The first view containing the point wins, checking the left list before the right list.
	 * Returns the click result, or false if no view contains the point.
	 */
	private boolean dispatchToChangePage(int x, int y) {
		for (ImageView imageView : mImageViews) {
			if (checkPointInsideView(x, y, imageView)) {
				return imageView.performClick();
			}
		}
		for (ImageView imageView : mRightImageViews) {
			if (checkPointInsideView(x, y, imageView)) {
				return imageView.performClick();
			}
		}
		return false;
	}

	private void downloadFromGoogle(Intent data, PageEditorManager mEditorManager, int mImageType) {
		// Checks the network first, so no query is made while offline.
		if (!MetaData.isNetworkAvailable(this)) {
			showToast(this, R.string.download_image_fail);
			return;
		}
		Cursor cursor = null;
		try {
			Uri realUri = data.getData();
			cursor = getContentResolver().query(realUri, null, null, null, null);
			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}
			cursor.moveToFirst();
			String realFilePath;
			// The local name comes from the first of columns 0 to 2 that contains a dot. A null
			// value, a missing column or a null cursor throws here and ends in the catch below, so
			// no import task starts.
			if (cursor.getString(0).contains(".")) {
				realFilePath = MetaData.CROP_TEMP_DIR + importFileNameOf(cursor.getString(0));
			} else if (cursor.getString(1).contains(".")) {
				realFilePath = MetaData.CROP_TEMP_DIR + importFileNameOf(cursor.getString(1));
			} else if (cursor.getString(2).contains(".")) {
				realFilePath = MetaData.CROP_TEMP_DIR + importFileNameOf(cursor.getString(2));
			} else {
				realFilePath = MetaData.CROP_TEMP_DIR + "image.jpg";
			}
			new ImportFileTask(EditorActivity.this, realUri, realFilePath, mEditorManager, mImageType).execute();
		} catch (Exception e) {
			Log.e(EditorActivity.class.getSimpleName(), "getRealFilePath error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Keeps only the last path segment, so the name cannot point outside CROP_TEMP_DIR. For
	 * example, "a/b/photo.png" gives "photo.png". An empty name, ".", or ".." (as from "dir/..")
	 * falls back to "image.jpg".
	 */
	private static String importFileNameOf(String name) {
		String base = new File(name).getName();
		if (base.length() == 0 || base.equals(".") || base.equals("..")) {
			return "image.jpg";
		}
		return base;
	}

	final Drawable drawCurrentBrushThickness(int imageViewThickness) {
		Bitmap backgrounds = BitmapFactory.decodeResource(getResources(), R.drawable.editor_brushthickness_thinkest);
		Bitmap result = Bitmap.createBitmap(backgrounds.getWidth(), backgrounds.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvasControl = new Canvas(result);
		Paint mPaintControl = new Paint();
		// The current tool's range [spacing, size] is cut into five equal bands. With spacing 2
		// and size 12 the band is 2 wide: up to 4 is thinkest, 6 thinner, 8 thin, 10 thick, 12
		// thickest. A width outside the range keeps the plain background decoded above.
		if (attrs.size() > 0) {
			float min = attrs.get(mCurAttrIndex).spacing;
			float max = attrs.get(mCurAttrIndex).size;
			float section = (max - min) / 5f;
			if (mStrokeWidth >= min && mStrokeWidth <= (min + section)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
			} else if (mStrokeWidth > (min + section) && mStrokeWidth <= (min + section * 2.0)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinner);
			} else if (mStrokeWidth > (min + section * 2.0) && mStrokeWidth <= (min + section * 3.0)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thin);
			} else if (mStrokeWidth > (min + section * 3.0) && mStrokeWidth <= (min + section * 4.0)) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thick);
			} else if (mStrokeWidth > (min + section * 4.0) && mStrokeWidth <= max) {
				backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thickest);
			}
		} else if (mStrokeWidth > 0 && mStrokeWidth <= 6.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
		} else if (mStrokeWidth > 6.0f && mStrokeWidth <= 12.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thinner);
		} else if (mStrokeWidth > 12.0f && mStrokeWidth <= 18.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thin);
		} else if (mStrokeWidth > 18.0f && mStrokeWidth <= 24.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thick);
		} else if (mStrokeWidth > 24.0f && mStrokeWidth <= 30.0f) {
			backgrounds = setDrawableColor(R.drawable.editor_brushthickness_thickest);
		}

		Matrix matrix = new Matrix();
		// Scales from the 160 dpi baseline, so at 320 dpi the icon is drawn twice as large. The
		// matrix is applied only when the final bitmap is copied.
		double scale = (1.0 * MetaData.DPI / 160);
		matrix.setScale((float) scale, (float) scale);
		// The background goes down first so the thickness image is drawn over it.
		mCanvasControl.drawBitmap(backgrounds, 0, 0, mPaintControl);
		Bitmap imagethickness = BitmapFactory.decodeResource(getResources(), imageViewThickness);
		mCanvasControl.drawBitmap(imagethickness, 0, 0, mPaintControl);

		Bitmap temp = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
		Drawable mdrawable = new BitmapDrawable(temp);

		return mdrawable;
	}

	final int drawCurrentBrushType() {
		int brush = getIdFrom(mDoodleToolCode);
		switch (brush) {
		case R.id.pen:
			return R.drawable.editor_brushtype_01;
		case R.id.pencil:
			return R.drawable.editor_brushtype_02;
		case R.id.roller_pen:
			return R.drawable.editor_brushtype_03;
		case R.id.colormode_1:
			return R.drawable.editor_brushtype_07;
		case R.id.colormode_2:
			return R.drawable.editor_brushtype_08;
		case R.id.colormode_3:
			return R.drawable.editor_brushtype_09;

		}
		return -1;
	}

	/**
	 * Unlike the thickness icon, this result is not scaled by DPI.
	 */
	final Drawable drawCurrentDoodleBrush(int brush) {
		Bitmap backgrounds = BitmapFactory.decodeResource(getResources(), brush);
		Bitmap indication = BitmapFactory.decodeResource(getResources(), R.drawable.editor_brushthickness_thinkest);

		Bitmap result = Bitmap.createBitmap(backgrounds.getWidth(), backgrounds.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvasControl = new Canvas(result);
		Paint mPaintControl = new Paint();
		float w = mEditorUiUtility.getDoodlePaint().getStrokeWidth();
		if (attrs.size() > 0) {
			// the tool's own width range is checked against the stored stroke width
			float min = attrs.get(mCurAttrIndex).spacing;
			float max = attrs.get(mCurAttrIndex).size;
			float section = (max - min) / 5f;
			if (mStrokeWidth >= min && mStrokeWidth <= (min + section)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
			} else if (mStrokeWidth > (min + section) && mStrokeWidth <= (min + section * 2.0)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thinner);
			} else if (mStrokeWidth > (min + section * 2.0) && mStrokeWidth <= (min + section * 3.0)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thin);
			} else if (mStrokeWidth > (min + section * 3.0) && mStrokeWidth <= (min + section * 4.0)) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thick);
			} else if (mStrokeWidth > (min + section * 4.0) && mStrokeWidth <= max) {
				indication = setDrawableColor(R.drawable.editor_brushthickness_thickest);
			}
		} else if (w > 0 && w <= 6.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thinkest);
		} else if (w > 6.0f && w <= 12.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thinner);
		} else if (w > 12.0f && w <= 18.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thin);
		} else if (w > 18.0f && w <= 24.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thick);
		} else if (w > 24.0f && w <= 30.0f) {
			indication = setDrawableColor(R.drawable.editor_brushthickness_thickest);
		}
		mCanvasControl.drawBitmap(backgrounds, 0, 0, mPaintControl);
		mCanvasControl.drawBitmap(indication, 0, 0, mPaintControl);
		Drawable mdrawable = new BitmapDrawable(result);
		return mdrawable;
	}

	private int drawCurrentEraserIcon() {
		int mdrawable;
		// Widths are compared with exact float equality, so mEraserWidth must hold one of the
		// DOODLE_ERASER_WIDTHS values unchanged. Any other width gets the last icon.
		if (mEraserWidth == MetaData.DOODLE_ERASER_WIDTHS[0]) {
			mdrawable = R.drawable.editor_bottom_function_eraser_01;
		} else if (mEraserWidth == MetaData.DOODLE_ERASER_WIDTHS[1]) {
			mdrawable = R.drawable.editor_bottom_function_eraser_02;
		} else {
			mdrawable = R.drawable.editor_bottom_function_eraser_03;
		}
		return mdrawable;
	}



	/**
	 * Sets the flag before removing the pending messages 6, 7 and 8, so none of them runs after
	 * the long click ends.
	 */
	final void endLongClick() {
		mEndLongClick = true;
		mBottomFuncController.removeMessages(6);
		mBottomFuncController.removeMessages(8);
		mBottomFuncController.removeMessages(7);
	}

	private void fileFormatError() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.file_format_not_support);
		dialog.setPositiveButton(android.R.string.ok, null);
		Dialog mDialog = dialog.create();
		// The listener runs however the dialog closes, whether by OK, back or an outside touch.
		mDialog.setOnDismissListener(new FinishOnDismissListener(EditorActivity.this));
		mDialog.show();
	}

	/**
	 * Lays 80 samples of one sine period into mPoints as x,y pairs, so mPoints must hold at least
	 * 160 floats. The x runs 0..T across the period and y runs dy..dy+A (sin -1 gives dy, sin 1
	 * gives dy+A). With T=160 and A=20, each step moves x by 2.
	 */
	private void genPath(int T, int A, int dx, int dy) {
		int nextp = 0;
		// The nextp < 159 test stops at 80 pairs even if float rounding leaves w just under 2*PI
		// after the 80th step, so mPoints is never written past index 159.
		for (double w = 0; w < 2 * Math.PI && nextp < 159;) {
			double sin = Math.sin(w);
			sin = (sin > 1) ? 1 : sin;
			sin = (sin < -1) ? -1 : sin;
			float px = (float) (T / (2 * Math.PI) * w);
			float py = (float) (A * (1 + sin) / 2);
			mPoints[nextp++] = px + dx;
			mPoints[nextp++] = py + dy;
			w += 2 * Math.PI / 80;
		}
	}

	

	private void getColorsBrushStrokeFromPreference() {

		// With no preferences object, every field keeps its current value.
		if (mSharedPreference != null) {// get the saved brush type
			mDoodleToolCode = mSharedPreference.getInt("DoodleBrush", 0);

			// get the saved eraser width
			float saveEraserWidth = mSharedPreference.getFloat("DoodleEraser", MetaData.DOODLE_ERASER_WIDTHS[0]);
			// A stored eraser width is taken only if it exactly equals one of the known widths.
			// Otherwise mEraserWidth keeps its previous value.
			for (float i : MetaData.DOODLE_ERASER_WIDTHS) {
				if (i == saveEraserWidth) {
					mEraserWidth = saveEraserWidth;
					break;
				}
			}

			// get saved stroke width
			mStrokeWidth = mSharedPreference.getFloat("DoodleStroke", MetaData.DOODLE_PAINT_WIDTHS[2]);

			mSelectedColorIndex = mSharedPreference.getInt("DoodleColorIndex", 5);
			mIsPalette = mSharedPreference.getBoolean("penpalette", false);
			mIsColorMode = mSharedPreference.getBoolean("colormode", false);
			mCustomColor = mSharedPreference.getInt("palettecolor", -1);

			mDoodleToolAlpha = mSharedPreference.getInt("DoodleAlpha", 95);

			mIsCustomColorSet = mSharedPreference.getBoolean("customcolorset", false);

			// Indices 0 to 5 below need at least six entries, in the order roller pen, pen, brush,
			// air brush, pencil, marker.
			if (attrs.size() < 1) {
				InitBrushAttributs();
			}
			//pen width
			attrs.get(0).scale = mSharedPreference.getFloat("RollerPenWidth", 6f);
			attrs.get(1).scale = mSharedPreference.getFloat("PenWidth", 6f);
			attrs.get(2).scale = mSharedPreference.getFloat("BrushWidth", 25.5f);
			attrs.get(3).scale = mSharedPreference.getFloat("AirBrushWidth", 30.5f);
			attrs.get(4).scale = mSharedPreference.getFloat("PencilWidth", 3f);
			attrs.get(5).scale = mSharedPreference.getFloat("MarkerWidth", 64f);
			//pen color
			attrs.get(0).penSettings.color = mSharedPreference.getInt("RollerPenColor", -1638382);
			attrs.get(1).penSettings.color = mSharedPreference.getInt("PenColor", -7355617);
			attrs.get(2).penSettings.color = mSharedPreference.getInt("BrushColor", -16777216);
			attrs.get(3).penSettings.color = mSharedPreference.getInt("AirBrushColor", -16736023);
			attrs.get(4).penSettings.color = mSharedPreference.getInt("PencilColor", -16777216);
			attrs.get(5).penSettings.color = mSharedPreference.getInt("MarkerColor", -7355617);
			//pen colorindex
			attrs.get(0).penSettings.colorIndex = mSharedPreference.getInt("RollerPenColorIndex", 4);
			attrs.get(1).penSettings.colorIndex = mSharedPreference.getInt("PenColorIndex", 7);
			attrs.get(2).penSettings.colorIndex = mSharedPreference.getInt("BrushColorIndex", 3);
			attrs.get(3).penSettings.colorIndex = mSharedPreference.getInt("AirBrushColorIndex", 9);
			attrs.get(4).penSettings.colorIndex = mSharedPreference.getInt("PencilColorIndex", 3);
			attrs.get(5).penSettings.colorIndex = mSharedPreference.getInt("MarkerColorIndex", 7);
			//pen colorX
			attrs.get(0).penSettings.colorX = mSharedPreference.getInt("RollerPenColorX", 0);
			attrs.get(1).penSettings.colorX = mSharedPreference.getInt("PenColorX", 0);
			attrs.get(2).penSettings.colorX = mSharedPreference.getInt("BrushColorX", 0);
			attrs.get(3).penSettings.colorX = mSharedPreference.getInt("AirBrushColorX", 0);
			attrs.get(4).penSettings.colorX = mSharedPreference.getInt("PencilColorX", 0);
			attrs.get(5).penSettings.colorX = mSharedPreference.getInt("MarkerColorX", 0);
			//pen colorY
			attrs.get(0).penSettings.colorY = mSharedPreference.getInt("RollerPenColorY", 0);
			attrs.get(1).penSettings.colorY = mSharedPreference.getInt("PenColorY", 0);
			attrs.get(2).penSettings.colorY = mSharedPreference.getInt("BrushColorY", 0);
			attrs.get(3).penSettings.colorY = mSharedPreference.getInt("AirBrushColorY", 0);
			attrs.get(4).penSettings.colorY = mSharedPreference.getInt("PencilColorY", 0);
			attrs.get(5).penSettings.colorY = mSharedPreference.getInt("MarkerColorY", 0);

			// Runs after all per-tool values are loaded, so the current tool starts from the
			// restored settings.
			SetCurAttrInit(mDoodleToolCode);
		}
	}

	final Drawable getDoodleDrawable() {
		Drawable mdrawable = null;
		// Cases 0, 3, 12, 13, 15 and 16 are the same tool codes that getIdFrom maps. Type 10 gets
		// the eraser icon, and any other type gets the default drawable.
		switch (mEditorUiUtility.getDoodleType()) {
		case 0:
			mdrawable = drawCurrentDoodleBrush(2130837622);
			break;
		case 3:
			mdrawable = drawCurrentDoodleBrush(2130837617);
			break;
		case 10:
			mdrawable = getEraserDrawable();
			break;
		case 12:
			mdrawable = drawCurrentDoodleBrush(2130837620);
			break;
		case 13:
			mdrawable = drawCurrentDoodleBrush(2130837621);
			break;
		case 15:
			mdrawable = drawCurrentDoodleBrush(2130837619);
			break;
		case 16:
			mdrawable = drawCurrentDoodleBrush(2130837618);
			break;
		default:
			mdrawable = resIdToDrawable(2130837623);
		}

		return mdrawable;
	}

	private void getEditorTextStyleAndColorFromPreference() {
		if (mSharedPreference != null) {
			int mStyle = mSharedPreference.getInt("EditorTextStyle", Typeface.NORMAL);
			int mColor = mSharedPreference.getInt("EditorTextColor", -16777216);

			mEditorUiUtility.changeTextStyle(mStyle);
			mEditorUiUtility.changeTextColor(mColor);
		}
	}

	private Drawable getEraserDrawable() {
		Drawable eraser;
		float eraserWidth = mEditorUiUtility.getEraserWidth();
		if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[0]) {
			eraser = resIdToDrawable(R.drawable.editor_bottom_function_eraser_03);
		} else if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[1]) {
			eraser = resIdToDrawable(R.drawable.editor_bottom_function_eraser_02);
		} else {
			eraser = resIdToDrawable(R.drawable.editor_bottom_function_eraser_01);
		}
		return eraser;
	}

	/**
	 * Returns 0 when the width matches none of the three known widths.
	 */
	private int getEraserIdFrom(float eraserWidth) {
		int id = 0;
		if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[0]) {
			id = R.id.eraser01;
		} else if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[1]) {
			id = R.id.eraser02;
		} else if (eraserWidth == MetaData.DOODLE_ERASER_WIDTHS[2]) {
			id = R.id.eraser03;
		}
		return id;
	}

	/**
	 * Unknown tool codes give 0, which matches no case in drawCurrentBrushType, so that method
	 * returns -1.
	 */
	private int getIdFrom(int doodleTool) {
		int id = 0;
		switch (doodleTool) {
		case 0:
			id = R.id.roller_pen;
			break;
		case 3:
			id = R.id.colormode_3;
			break;
		case 12:
			id = R.id.pencil;
			break;
		case 13:
			id = R.id.pen;
			break;
		case 15:
			id = R.id.colormode_1;
			break;
		case 16:
			id = R.id.colormode_2;
			break;
		}
		return id;
	}

	final String getInsertStampTempDir() {
		return MetaData.SYSTEM_DIR + "/temp/insert_stamp/";
	}

	final int getMicroPdfHeight() {
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 24.6 becomes 25 and 24.4
		// becomes 24.
		return (int) (getResources().getDimension(R.dimen.edit_micro_controller_pdf_text_height) + 0.5);
	}


}
