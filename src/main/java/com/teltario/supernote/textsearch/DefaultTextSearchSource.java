/*
 * Supplies the searchable text of one page. searchPages loads the book from BookCase, opens the
 * page through a new PageManager, and keeps only holders whose type is one of six listed codes.
 * search turns each kept holder into an Editable through buildEditable. Each Editable is rebuilt
 * from the holder's items: the first item's text is the content and the later items become spans
 * on it. An empty page gives an empty list from search, while searchPages itself returns null in
 * that case.
 */
package com.teltario.supernote.textsearch;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;

import com.teltario.supernote.data.BookCase;
import com.teltario.supernote.data.NoteBook;
import com.teltario.supernote.data.NoteItemHolder;
import com.teltario.supernote.data.NotePage;
import com.teltario.supernote.data.PageManager;
import com.teltario.supernote.editable.noteitem.NoteItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultTextSearchSource implements TextSearchSource {
    private BookCase mBookCase;
    private Context mContext;
    
    public DefaultTextSearchSource(Context context) {
        super();
        this.mContext = context;
        this.mBookCase = BookCase.getInstance(mContext);
    }
    
    /**
     * Returns a fresh empty EditText buffer for a null holder, and null when the holder has no
     * items.
     */
    private Editable buildEditable(NoteItemHolder noteItemHolder) {
        Editable resultEditable = null;
        
        if (noteItemHolder == null) {
            resultEditable = new EditText(mContext).getText();
        } else {
            NoteItem[] items = noteItemHolder.getItemArray();
            if (items == null || items.length == 0) {
            } else {
                // the first item holds the text, the others are spans on it
                String text = items[0].getText();
                resultEditable = new SpannableStringBuilder(text);
                for (int i = 1; i < items.length; i++) {
                    // A span is kept only if both ends are non-negative and it starts within the
                    // text. An end past the text is clamped on the item itself, so start 3 and end
                    // 20 on a 10-character text become 3..10. Spans that start past the end are
                    // dropped.
                    if (items[i].getStart() >= 0 &&
                            items[i].getEnd() >= 0 &&
                            items[i].getStart() <= resultEditable.length()) {
                        if (items[i].getEnd() > resultEditable.length()) {
                            items[i].setEnd(resultEditable.length());
                        }
                        resultEditable.setSpan(items[i], items[i].getStart(), items[i].getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        
        return resultEditable;
    }
    
    @Override
    public List<Editable> search(long bookId, long pageId) {
        List<Editable> searchResult = new ArrayList<Editable>();
        List<NoteItemHolder> resultPageHolder = searchPages(bookId, pageId);
        // searchPages returns null rather than an empty list when the page has no holders.
        if (resultPageHolder == null) {
            return searchResult;
        }
        
        for(NoteItemHolder pageHolder:searchPages(bookId, pageId)) {
            Editable pageResultEditable = buildEditable(pageHolder);
            searchResult.add(pageResultEditable);
        }
        
        return searchResult;
    }
    
    public List<NoteItemHolder> searchPages(long bookId, long pageId) {
        List<NoteItemHolder> resultHolders = null;
        
        NoteBook noteBook = mBookCase.getBook(bookId);
        NotePage notePage = noteBook.getPage(pageId);
        
        PageManager pageManager = new PageManager(mContext);
        pageManager.setNotePage(notePage);
        ArrayList<NoteItemHolder> holders = pageManager.getItemHolders();
        if(holders == null || holders.size() == 0) {
        } else {
            resultHolders = new ArrayList<NoteItemHolder>();
            // only holders of these types are searched
            for(NoteItemHolder holder : holders) {
                if(holder.getType() == 0 ||
                        holder.getType() == 1 ||
                        holder.getType() == 6 ||
                        holder.getType() == 7 ||
                        holder.getType() == 16 ||
                        holder.getType() == 10) {
                    resultHolders.add(holder);
                }
            }
        }
        
        return resultHolders;
    }
}
