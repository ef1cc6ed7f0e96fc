/*
 * Backs a GridView of cover thumbnails for one notebook. The constructor decodes the bundled cover
 * drawables, renders the book's own cover and appends a stored custom image if one exists, which
 * fixes the list order. It then turns the book's cover index into a list position for
 * selectedIndex and copies it to savedIndex so restoreSelectedIndex can revert to it. getView
 * binds each position's bitmap, marks the selected cell and sends mask clicks to one shared
 * listener. setCustomCover replaces or appends the custom entry, selects it and posts a scroll to
 * the grid, or flags the scroll as pending when no grid is attached.
 */
package com.teltario.supernote.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.supernote.R;
import com.teltario.supernote.data.MetaData;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.editable.attacher.BitmapAttacher;

import java.io.File;
import java.util.ArrayList;

public class CoverPickerAdapter extends BaseAdapter {
    private Context mContext;
    private Resources mResources;
    private Bitmap bookCover;
    private Bitmap customCover;
    /**
     * True exactly when the list's last entry is the custom cover; setCustomCover relies on this
     * to choose between replacing and appending.
     */
    private boolean hasCustomCover = false;
    private Bitmap coverDefault;
    private Bitmap coverStyle1;
    private Bitmap coverStyle2;
    private Bitmap coverStyle3;
    private Bitmap coverStyle4;
    private Bitmap coverStyle5;
    private Bitmap coverStyle6;
    private Bitmap coverStyle7;
    private Bitmap coverStyle8;
    private Bitmap coverStyle9;
    private Bitmap coverStyle10;
    private Bitmap coverStyle11;
    private Bitmap coverStyle12;
    private Bitmap coverStyle13;
    private Bitmap coverStyle14;
    private Bitmap coverStyle15;
    GridView gridView = null;
    public boolean changed = false;
    public int selectedIndex = -1; // new selected
    public int savedIndex = -1; // saved
    public Dialog mDialog = null;
    /**
     * Position 0 is the default cover, 1 the book's rendered cover, 2 to 16 the fifteen styles in
     * order, and 17 the custom cover when one exists, so the size is 17 or 18.
     */
    public ArrayList<Bitmap> list = new ArrayList<Bitmap>();
    public NoteBook mBook;
    NoteBookPickerActivity pickerActivity;
    /**
     * Set when a custom cover arrives with no grid to scroll; read through isScrollPending and
     * cleared by resetScrollPending.
     */
    private boolean scrollPending = false;

    public CoverPickerAdapter(Context context, NoteBook book, GridView view, NoteBookPickerActivity activity) {
        super();
        this.mContext = context;
        this.mBook = book;
        this.gridView = view;
        mResources = mContext.getResources();
        this.pickerActivity = activity;
        // Rendered at the page frame size, read from dimension resources and truncated to int.
        bookCover = NotePage.createCoverBitmap(mBook, mContext,
                (int) mResources.getDimension(R.dimen.page_frame_width),
                (int) mResources.getDimension(R.dimen.page_frame_height));
        coverDefault = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_default);
        coverStyle1 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style1);
        coverStyle2 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style2);
        coverStyle3 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style3);
        coverStyle4 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style4);
        coverStyle5 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style5);
        coverStyle6 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style6);
        coverStyle7 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style7);
        coverStyle8 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style8);
        coverStyle9 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style9);
        coverStyle10 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style10);
        coverStyle11 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style11);
        coverStyle12 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style12);
        coverStyle13 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style13);
        coverStyle14 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style14);
        coverStyle15 = BitmapFactory.decodeResource(
                mResources, R.drawable.cover_style15);

        list.add(coverDefault);
        list.add(bookCover);
        list.add(coverStyle1);
        list.add(coverStyle2);
        list.add(coverStyle3);
        list.add(coverStyle4);
        list.add(coverStyle5);
        list.add(coverStyle6);
        list.add(coverStyle7);
        list.add(coverStyle8);
        list.add(coverStyle9);
        list.add(coverStyle10);
        list.add(coverStyle11);
        list.add(coverStyle12);
        list.add(coverStyle13);
        list.add(coverStyle14);
        list.add(coverStyle15);

        // Must come after the style decodes, because the custom image is scaled to coverStyle1's
        // size, and after the list fill, so that the custom cover lands last.
        loadCustomCover();
        if (hasCustomCover) {
            list.add(customCover);
        }

        // 0 selects the book's own cover, 1 the custom image (last item), anything else that list position
        int i = mBook.getCoverIndex();
        if (i == 0) {
            selectedIndex = 1;
        } else if (i == 1) {
            // With no custom cover file, selectedIndex stays -1 and no cell gets the check mark.
            if (hasCustomCover) {
                selectedIndex = list.size() - 1;
            }
        } else {
            // Any other value is used as a list position unchanged, so a stored 2 selects position
            // 2, which is coverStyle1.
            selectedIndex = i;
        }
        savedIndex = selectedIndex;
    }

    private void loadCustomCover() {
        // Looks for DATA_DIR/bookId/bookIdBookCover.jpg; the code only checks that the file exists
        // before decoding it.
        File coverFile = new File(MetaData.DATA_DIR + "/" + mBook.getBookId(), mBook.getBookId()
                + "BookCover.jpg");
        if (coverFile.exists()) {
            hasCustomCover = true;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Decoded with default options, then passed to setBitmapMask with coverStyle1's width
            // and height so it is sized like the bundled styles.
            customCover = NoteBookPickerActivity.setBitmapMask(BitmapFactory.decodeFile(coverFile.getPath(), o),
                    coverStyle1.getWidth(), coverStyle1.getHeight());
        } else {
            hasCustomCover = false;
        }
    }

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Notifies the grid only when the index actually changes, so repeated calls with the same
     * value cause no redraw.
     */
    public void setSelectedIndex(int index) {
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    public void setCustomCover(Bitmap customBmp) {
        this.customCover = NoteBookPickerActivity.setBitmapMask(customBmp,
                coverStyle1.getWidth(), coverStyle1.getHeight());
        // Overwriting the last slot keeps at most one custom entry in the list.
        if (hasCustomCover) {
            list.set(list.size() - 1, customCover);
        } else {
            list.add(customCover);
            hasCustomCover = true;
        }
        this.selectedIndex = list.size() - 1;
        notifyDataSetChanged();
        // post queues the scroll to run later on the grid's thread instead of inside this call.
        if (this.gridView != null) {
            gridView.post(new ScrollToPositionTask(this));
        } else {
            scrollPending = true;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh item layout is inflated on every call and is returned only when convertView
        // cannot be reused.
        View view = View.inflate(mContext, R.layout.cover_picker_grid_item, null);
        ViewHolder2 viewHolder;
        // convertView is reused only if it carries a ViewHolder2 tag.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder2();
            viewHolder.coverView = (ImageView) view.findViewById(R.id.item_cover);
            viewHolder.checkView = (ImageView) view.findViewById(R.id.item_found);
            viewHolder.maskView = (ImageView) view.findViewById(R.id.item_mask);
            // Only the first cell, the default cover, shows the description text.
            if (position == 0) {
                viewHolder.descView = (TextView) view.findViewById(R.id.item_desc);
                viewHolder.descView.setVisibility(View.VISIBLE);
            }
        } else {
            view = convertView;
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        viewHolder.coverView.setImageBitmap(list.get(position));
        // The check background is set only on the selected position and is not cleared on other
        // positions.
        if (selectedIndex == position) {
            viewHolder.checkView
                    .setBackgroundResource(R.drawable.triangle_check);
        }
        // The mask view carries its holder so the shared click listener can read the holder's
        // index.
        viewHolder.maskView.setTag(viewHolder);
        viewHolder.maskView
                .setOnClickListener(maskClickListener);
        viewHolder.index = position;
        return view;
    }

    private final View.OnClickListener maskClickListener = new MaskClickListener(this);

    public boolean isScrollPending() {
        return scrollPending;
    }

    /**
     * Clears the flag and, when a grid is attached, posts a task that sets the grid's selection to
     * position 16.
     */
    public void resetScrollPending() {
        this.scrollPending = false;
        if (this.gridView != null) {
            gridView.post(new ResetScrollTask(this));
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Reverts to the index computed in the constructor and notifies the grid only if the selection
     * differs.
     */
    public void restoreSelectedIndex() {
        this.setSelectedIndex(this.savedIndex);
    }

    public void saveCover(String tempDir, String imageName) {
        File tmpFile = new File(tempDir, imageName);
        // Uses the same folder and file name as loadCustomCover, but rooted at tempDir instead of
        // DATA_DIR.
        File coverFile = new File(tempDir + "/" + mBook.getBookId(), mBook.getBookId() + "BookCover.jpg");
        BitmapAttacher.saveBitmap(tmpFile, coverFile, Bitmap.CompressFormat.JPEG);
        // The temporary image is deleted once saveBitmap returns.
        tmpFile.delete();
    }
}
