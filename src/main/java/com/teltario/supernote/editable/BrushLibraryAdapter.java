/*
 * Shows each brush of the collection as a fixed-height row holding a freshly drawn preview bitmap.
 * getView sets up a stroke paint from the brush and hands the preview canvas and the brush's tool
 * code to the outer listener's draw. A click on the row passes that brush to the listener's
 * selectBrush. addOuterListener must be called before rows are built, since both steps use the
 * listener.
 */
package com.teltario.supernote.editable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltario.supernote.EditorActivity;
import com.teltario.supernote.data.Brush;
import com.teltario.supernote.data.BrushCollection;

/**
 * The saved brushes, one row each showing a stroke drawn with it; a tap picks the brush.
 */
public class BrushLibraryAdapter extends BaseAdapter {

	/**
	 * Callbacks to the owner: draw paints a sample stroke for a tool code onto the given canvas,
	 * and selectBrush receives the tapped brush.
	 */
	public interface INotifyOuter {
		void draw(Canvas canvas, Paint paint, int toolCode);

		void selectBrush(Brush brush);

		void showAddBrushButton();
	}

	private final Context mContext;
	private final BrushCollection mBrushCollection;
	private INotifyOuter mOuter;

	public BrushLibraryAdapter(Context context, BrushCollection brushCollection) {
		mContext = context;
		mBrushCollection = brushCollection;
	}

	public void addOuterListener(INotifyOuter outer) {
		mOuter = outer;
	}

	@Override
	public int getCount() {
		return mBrushCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrushCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Brush brush = mBrushCollection.get(position);
		// 48 dp in pixels, e.g. density 2 gives 96 px.
		int height = (int) (48 * mContext.getResources().getDisplayMetrics().density);
		ImageView row = new ImageView(mContext);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// Before layout the parent width is 0, so the preview falls back to four row heights, 384
		// px at density 2.
		int width = parent.getWidth() > 0 ? parent.getWidth() : height * 4;
		// Each call builds a new row and bitmap; convertView is not reused.
		Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// mContext must be an EditorActivity, which supplies the brush colour.
		paint.setColor(((EditorActivity) mContext).getBrushColor(brush));
		paint.setStrokeWidth(brush.getStrokeWidth());
		// Only tool code 15 takes the brush's own alpha; other tools keep the alpha of the colour.
		if (brush.getToolCode() == 15) {
			paint.setAlpha(brush.getDoodleToolAlpha());
		}
		mOuter.draw(new Canvas(preview), paint, brush.getToolCode());
		row.setImageBitmap(preview);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOuter.selectBrush(brush);
			}
		});
		return row;
	}
}
