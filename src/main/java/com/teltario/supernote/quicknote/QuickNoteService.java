package com.teltario.supernote.quicknote;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.DataItem;
import com.teltario.supernote.doodle.DoodleItem;
import com.teltario.supernote.doodle.DoodleView;
import com.teltario.supernote.editable.PageEditor;
import com.teltario.supernote.picker.NoteBookPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The quick note: an edge handle (DragWindow) over the page layers (GridLineBackground) and a
 * drawing page (DoodleView), each in its own system window. Opening the handle shows the page;
 * closing it with a changed drawing asks whether to save it under DCIM/.quicknote.
 */
public class QuickNoteService extends Service implements DragWindow.IDragListener,
		DragWindow.IDragViewResourceChange, PenStatusManager.IPenStatusChanged,
		SaveHintDialog.ISaveHintOkCancel {

	public enum MergeKind {
		SCREEN_SHOT
	}

	private WindowManager mWindowManager = null;
	private OrientationConfig mOrientationConfig = null;
	private DragWindow mDragWindow = null;
	private GridLineBackground mGridLineBackground = null;
	private DoodleView mDoodleView = null;
	private PenStatusManager mPenStatusManager = null;
	private SaveHintDialog mSaveHintDialog = null;
	private Point mScreenSize = new Point();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getSize(mScreenSize);
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		mOrientationConfig = new OrientationConfig();
		mOrientationConfig.setDragViewResAsRightHandNormal(false, R.drawable.instantpg_handle_closed);
		mOrientationConfig.setDragViewResAsRightHandNormal(true, R.drawable.instantpg_handle_open);
		mOrientationConfig.setDragViewResAsRightHandDrag(false, R.drawable.instantpg_handle_drag);
		mOrientationConfig.setDragViewResAsRightHandDrag(true, R.drawable.instantpg_handle_drag);
		mOrientationConfig.setDragViewBackgroundLeftRight(R.drawable.instantpg_drag_strip, R.drawable.instantpg_drag_strip);

		// Windows added later lie on top: the page layers, the drawing page, then the handle.
		mGridLineBackground = new GridLineBackground(this, mOrientationConfig);
		mGridLineBackground.setDragRes(mOrientationConfig.getDragViewResNormal(false));
		mGridLineBackground.setRect(new Rect(0, 0, mScreenSize.x, mScreenSize.y));
		mGridLineBackground.setDragBackgroundRes(mOrientationConfig.getCurrentDragViewBackground());
		mGridLineBackground.setLineBackgroundRes(R.drawable.instantpg_page);
		mGridLineBackground.setVisibility(View.GONE);
		mWindowManager.addView(mGridLineBackground, windowParams(LayoutParams.FLAG_NOT_TOUCHABLE));
		// Only the drawing layer of the page editor makes the quick page.
		mDoodleView = new PageEditor(this).getDoodleView();
		((ViewGroup) mDoodleView.getParent()).removeView(mDoodleView);
		mDoodleView.setVisibility(View.GONE);
		mWindowManager.addView(mDoodleView, windowParams(0));
		mDoodleView.setVisibleSize(mScreenSize.x, mScreenSize.y);
		mGridLineBackground.setSyncDraw(new SyncDraw(mDoodleView));

		mDragWindow = new DragWindow(this, this, mOrientationConfig, statusBarHeight);
		// Null unless the device's one-hand mode shrinks the screen.
		Rect clip = ScreenShotTool.getClipRect(this);
		if (clip != null) {
			mDragWindow.setDragRect(clip);
		}
		mDragWindow.addDragListener(this);
		mDragWindow.addDragVerticalListener(mGridLineBackground);
		mPenStatusManager = new PenStatusManager();
		mPenStatusManager.initPenStatus(this);
		mPenStatusManager.addPenStatusChangedListens(this);
		mDragWindow.setPenPlugOutStatus(mPenStatusManager.isPenOutStatus());
		mDragWindow.showDragView();
		mSaveHintDialog = new SaveHintDialog(this);
	}

	private LayoutParams windowParams(int flags) {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_SYSTEM_ERROR, LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| LayoutParams.FLAG_NOT_FOCUSABLE | flags, PixelFormat.TRANSLUCENT);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra(PenStatusManager.PLUG_OUT_ACTION,
				PenStatusManager.PLUG_IN_STATUS) == PenStatusManager.PLUG_OUT_STATUS) {
			mPenStatusManager.setPenOutStatus(true);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mSaveHintDialog.cancelRefInterface();
		mPenStatusManager.unRegisterBroadcastReceiver();
		mDragWindow.releaseResource();
		mDoodleView.releaseListMemory(true);
		mWindowManager.removeView(mDoodleView);
		mWindowManager.removeView(mGridLineBackground);
		super.onDestroy();
	}

	public void stopSelfQuickNote() {
		stopSelf();
	}

	/**
	 * Putting the pen back hides the handle, and closes the page so that it is not left open
	 * without one.
	 */
	@Override
	public void penStatusChanged(boolean penStatus) {
		mDragWindow.setPenPlugOutStatus(penStatus);
		if (!penStatus && mDragWindow.isExpended()) {
			mDragWindow.closeDragView();
		}
	}

	@Override
	public void dragBegin(View dragView, int x, int y) {
		if (!mDragWindow.isExpended()) {
			// Hidden API, null on current systems: then the screen itself shows through the page.
			Bitmap shot = ScreenShotTool.getScreenShotByWindowType(mScreenSize.x, mScreenSize.y,
					LayoutParams.TYPE_SYSTEM_ERROR);
			if (shot != null) {
				mGridLineBackground.setBackgroundBitmap(shot, MergeKind.SCREEN_SHOT);
			}
		}
		// The layers slide a picture of the drawing while the page itself is hidden.
		Bitmap doodle = Bitmap.createBitmap(mScreenSize.x, mScreenSize.y, Bitmap.Config.ARGB_8888);
		mDoodleView.draw(new Canvas(doodle));
		mGridLineBackground.setDoodleViewBitmap(doodle);
		mGridLineBackground.setVisibility(View.VISIBLE);
		mDoodleView.setVisibility(View.GONE);
	}

	@Override
	public void processDrag(View dragview, int detaX, int detaY, int x, int y) {
		mGridLineBackground.setChildXY(x, y);
	}

	@Override
	public void dragEnd(View dragview, int x, int y) {
		boolean expanded = mDragWindow.isExpended();
		mGridLineBackground.setExpandedStatus(expanded);
		mGridLineBackground.endScroll(expanded);
		mGridLineBackground.showDragBackground(false);
		if (expanded) {
			mGridLineBackground.setDoodleViewBitmap(null);
			mDoodleView.setVisibility(View.VISIBLE);
		} else {
			mGridLineBackground.setVisibility(View.GONE);
			if (mDoodleView.isModified()) {
				mSaveHintDialog.preBuildDialog(this);
				mSaveHintDialog.showDlg();
			}
		}
	}

	@Override
	public void initDragView(ImageView dragView, boolean isExpanded,
			DragWindow.IDragBackgroundChange backgroundChanger) {
		dragView.setImageResource(mOrientationConfig.getDragViewResNormal(isExpanded));
	}

	@Override
	public void moveDragView(ImageView dragView, DragWindow.IDragBackgroundChange backgroundChanger) {
	}

	@Override
	public void moveDragViewComplete(ImageView dragView, boolean isExpanded,
			DragWindow.IDragBackgroundChange backgroundChangers) {
		initDragView(dragView, isExpanded, backgroundChangers);
	}

	@Override
	public void moveDragViewOutOfFrame(ImageView dragView, boolean isExpanded) {
		mGridLineBackground.OutOfFrame();
	}

	@Override
	public void downDragView(ImageView dragView, boolean isExpanded,
			DragWindow.IDragBackgroundChange backgroundChanger) {
		dragView.setImageResource(mOrientationConfig.getDragViewResDrag(isExpanded));
	}

	/**
	 * Saves the drawing as doodle.info in a new folder of DCIM/.quicknote, named by the time, hands
	 * the folder on to the notebook screen and starts a blank page.
	 */
	@Override
	public void onOkClick() {
		File dir = new File(ConstantValues.TO_SUPERNOTE_DATA_PATH + "/"
				+ ConstantValues.TO_SUPERNOTE_DATA_DIR_NAME, Long.toString(System.currentTimeMillis()));
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "doodle.info"));
			try {
				mDoodleView.getDoodleItem(null).itemSave(new DataItem(out));
			} finally {
				out.close();
			}
			// The notebook screen in share mode takes the folder into a new page of the book picked.
			Intent share = new Intent().putExtra("INSTANT_SHARE", true)
					.putExtra("INSTANT_SHARE_PAGEID", dir.getPath());
			startActivity(new Intent(this, NoteBookPickerActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(Intent.EXTRA_INTENT, share));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mDoodleView.load(new DoodleItem(0, 0), null);
	}

	/**
	 * The drawing stays on the page unsaved.
	 */
	@Override
	public void onCancelClick() {
	}

	@Override
	public void onDismiss() {
	}
}
