/*
 * Drives a DoodleView inside a fresh PageEditor with made-up MotionEvents and checks the result as
 * pixels, drawn items and selection corners. setUp registers the provider first, then builds an
 * activity and a 400 by 600 editor. The drag and line helpers feed touches, screen renders the
 * view at its scroll offset, and count and inked test pixels of that render. The tests cover
 * saving and reloading strokes, taps with several tools, tap selection, a stroke that adds a page,
 * and turning a selection until it snaps to a right angle.
 */
package com.teltario.supernote.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.teltario.supernote.data.DataItem;
import com.teltario.supernote.data.NoteProvider;
import com.teltario.supernote.doodle.shape.StrokePoint;
import com.teltario.supernote.editable.PageEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawing jobs, through a page editor's DoodleView fed with touch events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleViewTest {
    /**
     * Visible size of every editor the tests make, in pixels; screen sizes its bitmap by the same
     * values.
     */
    static final int W = 400;
    static final int H = 600;
    Activity activity;
    PageEditor editor;
    DoodleView view;

    @Before
    public void setUp() {
        // MetaData, which the view reads, takes its folders from the provider's context.
        Robolectric.setupContentProvider(NoteProvider.class, "com.teltario.supernote.NoteProvider");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = newEditor();
        view = editor.getDoodleView();
    }

    /** A page editor sized the way the editor's layout listener sizes it. */
    PageEditor newEditor() {
        // The size fields and the view's bounds are set by hand, so the view has W by H before any
        // touch arrives.
        PageEditor pageEditor = new PageEditor(activity);
        pageEditor.mViewWidth = W;
        pageEditor.mViewHeight = H;
        pageEditor.mDoodleView.setVisibleSize(W, H);
        pageEditor.mDoodleView.layout(0, 0, W, H);
        return pageEditor;
    }

    static Paint paint(int color, float width) {
        // Stroke style with round caps and joins; the tests change only colour and width, and one
        // test lowers alpha afterwards.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    /** One finger down on the first point (x, y pairs), moving through the others 10 ms apart, up on the last. */
    static void drag(DoodleView view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // last is the index of the final point: for 11 points (22 floats) it is 10, and the loop
        // runs to 11 so one extra step sends ACTION_UP.
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // p is capped at last, so the UP event repeats the last point; a single point gives
            // DOWN then UP at the same place, which is how the tap tests tap.
            int p = Math.min(i, last);
            // All events share downTime t and eventTime grows by 10 ms a step, so an 11-point line
            // sends its UP at t + 110.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, xy[p * 2], xy[p * 2 + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A drag through n + 1 points from (x0, y0) to (x1, y1). */
    static void line(DoodleView view, float x0, float y0, float x1, float y1) {
        int n = 10;
        float[] xy = new float[(n + 1) * 2];
        for (int i = 0; i <= n; i++) {
            // The float difference times i over n spaces the points evenly: with n = 10, point 5
            // of (50, 40) to (350, 40) has x = 50 + 300 * 5 / 10 = 200.
            xy[i * 2] = x0 + (x1 - x0) * i / n;
            xy[i * 2 + 1] = y0 + (y1 - y0) * i / n;
        }
        drag(view, xy);
    }

    /** What the view shows, drawn the way its parent draws it (shifted by its scroll). */
    static Bitmap screen(DoodleView view) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Translating by the negative scroll puts content where it shows on screen, so bitmap
        // pixel (x, y) is what the user sees there, not page coordinates.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /** Pixels in the box whose colour is near rgb (alpha ignored) and not transparent. */
    static int count(Bitmap bitmap, int rgb, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int c = bitmap.getPixel(x, y);
                // An alpha above 20 drops near-empty pixels, and a tolerance of 60 per channel
                // still counts the softened, anti-aliased edges of a stroke.
                if (Color.alpha(c) > 20 && Math.abs(Color.red(c) - Color.red(rgb)) < 60
                        && Math.abs(Color.green(c) - Color.green(rgb)) < 60 && Math.abs(Color.blue(c) - Color.blue(rgb)) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    static boolean inked(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y)) > 20;
    }

    @Test
    public void savedDrawingLoadsIntoANewViewTheSame() throws Exception {
        // Tool i draws a red line at y = 40 + i * 90, that is at 40, 130, ... 490, so the 80-pixel
        // check bands around the lines never overlap.
        int[] tools = { 0, 3, 12, 13, 15, 16 };
        for (int i = 0; i < tools.length; i++) {
            Paint pen = paint(Color.RED, 12);
            // Only tool 15 gets alpha 100, so the alpha comparison below also covers a see-through
            // stroke.
            pen.setAlpha(tools[i] == 15 ? 100 : 255);
            view.setDoodleTool(tools[i], pen);
            line(view, 50, 40 + i * 90, 350, 40 + i * 90);
        }
        // Tool 10, 30 wide, then strokes down x = 200 across every red line. After reload there is
        // one item fewer and no ink at (200, y).
        view.setDoodleTool(10, paint(Color.BLACK, 30));
        line(view, 200, 0, 200, H);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getDoodleItem(null) hands over the editor's drawing as a DoodleItem, which is written in
        // the same record format that RecordFormatTest reads.
        editor.getDoodleItem(null).itemSave(new DataItem(bytes));
        PageEditor other = newEditor();
        other.getDoodleView().load(DoodleItem.read(new ByteArrayInputStream(bytes.toByteArray())), null);

        assertEquals(view.mDrawList.size() - 1, other.getDoodleView().mDrawList.size());
        Bitmap before = screen(view);
        Bitmap after = screen(other.getDoodleView());
        for (int i = 0; i < tools.length; i++) {
            int y = 40 + i * 90;
            // Red pixel counts must match within 5 and the alpha at x = 100 within 3 levels, so a
            // stroke rebuilt from saved data looks like the live one.
            assertEquals("tool " + tools[i], count(before, Color.RED, 0, y - 40, W, y + 40), count(after, Color.RED, 0, y - 40, W, y + 40), 5);
            assertEquals("tool " + tools[i], Color.alpha(before.getPixel(100, y)), Color.alpha(after.getPixel(100, y)), 3);
            assertFalse("tool " + tools[i], inked(after, 200, y));
        }
        // Loading alone must leave the modified flag off.
        assertFalse(other.isDoodleModified());
    }

    @Test
    public void aTapWithAPenLeavesADotAndNoLineFromTheCorner() {
        // Each tool taps once, at x = 100, 200 and 300 on y = 300; only the first two dots are
        // looked for, within 6 px of the tap.
        int[] tools = { 12, 15, 16 };
        for (int i = 0; i < tools.length; i++) {
            view.setDoodleTool(tools[i], paint(Color.RED, 12));
            drag(view, 100 + i * 100, 300);
        }
        Bitmap screen = screen(view);
        assertTrue(count(screen, Color.RED, 94, 294, 106, 306) > 0);
        assertTrue(count(screen, Color.RED, 194, 294, 206, 306) > 0);
        // No red anywhere above y = 280 rules out a segment drawn from the view's origin to a tap
        // point.
        assertEquals(0, count(screen, Color.RED, 0, 0, W, 280));
    }

    @Test
    public void aTapSelectsOnlyTheTopmostObjectUnderIt() {
        // The two diagonals cross at (200, 200), the point tapped below.
        view.setDoodleTool(0, paint(Color.BLACK, 8));
        line(view, 100, 100, 300, 300);
        line(view, 100, 300, 300, 100);
        view.setDoodleTool(9, paint(Color.BLACK, 8));
        // A tap with tool 9 at the crossing; non-null corners show that something is selected.
        drag(view, 200, 200);
        StrokePoint[] corners = view.getSelectionDrawInfoCorner();
        assertNotNull(corners);
        // Dragging from inside the selection 60 px down moves what is selected. The item at index
        // 0 ends with its top past 140, while the one at index 1 keeps its top at 100, so exactly
        // one item was selected.
        line(view, 200, 200, 200, 260);
        assertTrue(view.mDrawList.get(0).getRawBounds().top > 140);
        assertEquals(100, view.mDrawList.get(1).getRawBounds().top, 1);
    }

    @Test
    public void aStrokePastThePageBottomAddsAPage() {
        view.setDoodleTool(0, paint(Color.BLACK, 8));
        // Scrolled by half a page, screen y 0 shows page y 300, and the 600-high page ends at
        // screen y 300.
        view.scrollTo(0, H / 2);
        // The stroke runs from screen y 100 to 500, that is page y 400 to 800, past the page end
        // at 600.
        line(view, 100, 100, 100, 500);
        assertEquals(2, editor.getPageNum());
        // Items are stored in page coordinates: screen bottom 500 plus the scroll of 300 gives
        // 800.
        assertEquals(H / 2 + 500, view.mDrawList.getFirst().getRawBounds().bottom, 1);
        // Screen y 200 is page y 500, on the first page, and must still show ink after the page is
        // added.
        assertTrue(inked(screen(view), 100, 200));
    }

    @Test
    public void turningASelectionByItsHandleNearARightAngleSnapsOntoIt() {
        view.setDoodleTool(0, paint(Color.BLACK, 8));
        // A diagonal stroke, then a tool-9 drag over the box around it, which leaves a selection
        // with four corners.
        line(view, 150, 250, 250, 350);
        view.setDoodleTool(9, paint(Color.BLACK, 8));
        line(view, 100, 200, 300, 400);
        // a turn of 91 from 0, then one of 6 that frees the snap, 10 more (to 100) and back 12 (to 88)
        for (int[] turns : new int[][] { { 91 }, { 6, 10, -2 } }) {
            StrokePoint[] c = view.getSelectionDrawInfoCorner();
            // (cx, cy) is the midpoint of corners 0 and 2, the selection centre. r and a are the
            // distance and angle of corner 2 from it, so each drag point lies on corner 2's
            // circle, turned by the given degrees.
            float cx = (c[0].x + c[2].x) / 2, cy = (c[0].y + c[2].y) / 2;
            double r = Math.hypot(c[2].x - cx, c[2].y - cy), a = Math.atan2(c[2].y - cy, c[2].x - cx);
            float[] xy = new float[turns.length * 2 + 2];
            // The drag starts on corner 2, the handle, and then visits one point per turn; a and r
            // are taken again before the second drag, so its turns count from the snapped
            // position.
            xy[0] = c[2].x;
            xy[1] = c[2].y;
            for (int i = 0; i < turns.length; i++) {
                xy[i * 2 + 2] = cx + (float) (r * Math.cos(a + Math.toRadians(turns[i])));
                xy[i * 2 + 3] = cy + (float) (r * Math.sin(a + Math.toRadians(turns[i])));
            }
            drag(view, xy);
            c = view.getSelectionDrawInfoCorner();
            // Corners 1 and 2 share a y within 0.5, so the edge between them is level and the turn
            // ended exactly on a right angle.
            assertEquals(c[1].y, c[2].y, 0.5f);
        }
    }
}
