/*
 * Shows one notebook's non-deleted pages from a content query made once, in the sort order given.
 * notifyDataSetChanged requeries that cursor before the grid redraws. The selection is a TreeSet
 * that selectPage toggles and getView reads for check marks. Each item view gets listeners once
 * when inflated; per-page data reaches them through tags set on every bind. Hovering a thumbnail
 * drives a timer and a popup preview anchored on the grid.
 */
package com.teltario.supernote.picker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.PageTable;

import java.util.TreeSet;

/**
 * The pages of one notebook in the order of the page grid's sort, each with its thumbnail (the
 * editor's thumb.info) and number. A tap on the thumbnail opens the page, a tap on the rest of the
 * item selects it, a long tap drags it to another place; hovering shows a bigger preview.
 */
public class PickerAdapter extends BaseAdapter {
    final Context mContext;
    final NoteBook mNotebook;
    /**
     * Held for the adapter's lifetime. A new sort order needs a new adapter, as PageGridFragment
     * builds.
     */
    final Cursor pageCursor;
    // the selected pages
    final TreeSet<SimplePageInfo> pageInfoList = new TreeSet<SimplePageInfo>();
    final AirViewPreviewTimer previewTimer = new AirViewPreviewTimer(this, 500, 500);
    View draggedView;
    View mAirView;
    boolean hoverExited = true;
    boolean previewPinned = false;
    private PopupWindow mAirViewWindow;
    private View mGrid;

    PickerAdapter(Context context, NoteBook notebook, String sortOrder) {
        mContext = context;
        mNotebook = notebook;
        // Rows are this notebook's pages without the deleted flag; the sort order string is passed
        // straight to the query.
        pageCursor = context.getContentResolver().query(PageTable.uri, new String[] { "created_date" },
                "owner = ? AND is_deleted = 0", new String[] { Long.toString(notebook.getNotebookId()) }, sortOrder);
    }

    @Override
    public int getCount() {
        return pageCursor.getCount();
    }

    @Override
    public Long getItem(int position) {
        // Moves the shared cursor each time, so any caller reading it sees this position.
        pageCursor.moveToPosition(position);
        return pageCursor.getLong(0);
    }

    @Override
    public long getItemId(int position) {
        // The id is the long getItem reads from the cursor's first column.
        return getItem(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Requery comes first, so the grid sees the new row count when it redraws.
        pageCursor.requery();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recorded as the popup anchor; showAirViewPreview needs getView to have run at least
        // once.
        mGrid = parent;
        View view = convertView;
        PageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.picker_page_item, parent, false);
            holder = new PageViewHolder();
            holder.thumbnailView = (ImageView) view.findViewById(R.id.picker_page_thumbnail);
            holder.checkView = (ImageView) view.findViewById(R.id.picker_page_check);
            holder.titleView = (TextView) view.findViewById(R.id.picker_page_number);
            view.setTag(holder);
            // Listeners are attached only when the view is inflated. Recycled views keep them, and
            // find the current page through the tags set below.
            view.setOnClickListener(new SelectClickListener(this));
            view.setOnLongClickListener(new DragStartLongClickListener(this));
            view.setOnDragListener(new PageDragListener2(this));
            // The thumbnail carries its item view, so its tap listener can reach the item's tags.
            holder.thumbnailView.setTag(view);
            holder.thumbnailView.setOnClickListener(new OpenPageClickListener(this));
        } else {
            holder = (PageViewHolder) view.getTag();
        }
        Long pageId = getItem(position);
        holder.checkView.setTag(pageId);
        view.findViewById(R.id.pagegrid_item_thumbnail_hidden).setTag(pageId);
        holder.thumbnailView.setImageBitmap(BitmapFactory.decodeFile(mNotebook.getPage(pageId).getFilePath() + "/thumb.info"));
        // A new hover listener is bound on each call, so it always carries the page now shown.
        holder.thumbnailView.setOnHoverListener(new AirViewHoverListener(this, pageId));
        // The number is the page's one-based position in the notebook, whatever the sort.
        holder.titleView.setText(Integer.toString(mNotebook.indexOfPage(pageId) + 1));
        // The index arguments are passed as 0 here; the check mark shows when this book and page
        // are in the selection.
        holder.checkView.setVisibility(findPageInfo(mNotebook.getNotebookId(), pageId, 0, 0) != null ? View.VISIBLE : View.GONE);
        return view;
    }

    /** The selected page of this book and id, or null. */
    SimplePageInfo findPageInfo(Long bookId, Long pageId, int bookIndex, int pageIndex) {
        // Scans the whole selection, so the cost grows with the number of selected pages.
        for (SimplePageInfo info : pageInfoList) {
            if (info.bookId == bookId && info.pageId == pageId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Toggles the page. A selected page is removed; otherwise it is added with book index 0 and
     * its page index in the notebook.
     */
    void selectPage(Long pageId) {
        SimplePageInfo info = findPageInfo(mNotebook.getNotebookId(), pageId, 0, 0);
        if (info != null) {
            pageInfoList.remove(info);
        } else {
            pageInfoList.add(new SimplePageInfo(mNotebook.getNotebookId(), pageId, 0, mNotebook.indexOfPage(pageId)));
        }
        // Requeries and redraws, so the check mark updates at once.
        notifyDataSetChanged();
    }

    /** Pages stay shut while they are shared or exported. */
    boolean isBusy() {
        // True while any share, export or PDF export task flag is set, whichever screen set it.
        return PickerActivity.mIsShareTaskRunning || NoteBookPickerActivity.mIsExportTaskRunning
                || NoteBookPickerActivity.mIsExport2PdfTaskRunning;
    }

    void showAirViewPreview(Long pageId, float x, float y) {
        // Any earlier preview is closed first, so at most one popup exists.
        dismissAirView();
        ImageView preview = new ImageView(mContext);
        preview.setImageBitmap(BitmapFactory.decodeFile(mNotebook.getPage(pageId).getFilePath() + "/thumb.info"));
        mAirView = preview;
        mAirViewWindow = new PopupWindow(preview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With NO_GRAVITY, x and y are offsets from the window's top left.
        mAirViewWindow.showAtLocation(mGrid, Gravity.NO_GRAVITY, (int) x, (int) y);
        previewPinned = true;
    }

    void dismissAirView() {
        // Does nothing to the window when none is open. The preview view and pinned flag are reset
        // in either case.
        if (mAirViewWindow != null) {
            mAirViewWindow.dismiss();
            mAirViewWindow = null;
        }
        mAirView = null;
        previewPinned = false;
    }
}
