/*
 * Wraps a list of note items with a short type code and a cached character count. The count
 * changes only when updateCharCount is called, and that method reads only the first item's text,
 * and only when the type is countable.
 */
package com.teltario.supernote.data;

import com.teltario.supernote.editable.noteitem.NoteItem;

import java.util.ArrayList;

public class NoteItemHolder {
    /**
     * U+FFFC, the Unicode object replacement character, which marks where an embedded object sits
     * in item text.
     */
    public static final String OBJ = String.valueOf('\ufffc');
    
    private ArrayList<NoteItem> items;
    private int charCount = 0;
    /**
     * -1 means no type has been set, and isCharCountable treats that value as countable.
     */
    private short type = -1;
    
    
    public NoteItemHolder() {
        this.items = new ArrayList<NoteItem>();
        this.type = -1;
    }
    
    /**
     * Stores the given list itself, not a copy, so later changes to that list show here; charCount
     * stays 0 until updateCharCount runs.
     */
    public NoteItemHolder(ArrayList<NoteItem> items, short type) {
        super();
        this.items = items;
        this.type = type;
    }
    
    public void setItemList(ArrayList<NoteItem> itemList) {
        this.items = itemList;
    }
    
    public void setType(short type){
        this.type = type;
    }
    
    public int getCharCount() {
        return charCount;
    }
    
    /**
     * Builds a new array on each call, so writing into the array leaves the held list unchanged.
     */
    public NoteItem[] getItemArray() {
        NoteItem[] array = new NoteItem[items.size()];
        for (int i=0; i<items.size(); i++) {
            array[i] = items.get(i);
        }
        return array;
    }
    
    public ArrayList<NoteItem> getItemList() {
        return this.items;
    }
    
    public short getType() {
        return this.type;
    }
    
    /**
     * Types 9, 11, 14, 15, 16 and 19 are excluded from counting, and every other value is counted.
     */
    public boolean isCharCountable() {
        if(type == 9
                || type == 11
                || type == 15
                || type == 14
                || type == 16
                || type == 19 ) {
            
            return false;
        }
        return true;
    }
    
    /**
     * The list must be non-empty when the type is countable, because item 0 is read. For a
     * non-countable type, the previous count is kept. Example: "ab", OBJ, OBJ, "cd" gives 2 for
     * "ab" plus its marker, 1 for the lone marker and 1 for "cd", so the total is 4.
     */
    public void updateCharCount() {
        if (items == null)
            return;
        
        int curIndex = 0, nextIndex = 0;
        if (isCharCountable()) {
            NoteItem item = items.get(0);
            String s = item.getText();
            this.charCount = 0;
            
            // a text run followed by an object marker counts 2, a lone marker counts 1
            while (nextIndex >= 0) {
                nextIndex = s.indexOf(OBJ, curIndex);
                if (nextIndex > curIndex) {
                    this.charCount+=2;
                    curIndex = nextIndex+1;
                } else if (nextIndex == curIndex) {
                    this.charCount++;
                    curIndex = nextIndex+1;
                } else {
                    // no further marker: remaining text counts 1
                    if (s.length() > curIndex) this.charCount++;
                    
                }
            }
        }
    }
}
