/*
 * Keeps a list of progress listeners and answers permission queries; every permission check here
 * returns true regardless of input.
 */
package com.teltario.supernote.fileformat;

import com.teltario.supernote.data.NotePage;

import java.util.ArrayList;

public class PageObservable {
    /**
     * ArrayList allows duplicates, and removeObserver drops only the first matching entry.
     */
    protected ArrayList<ProgressListener> mObservers = new ArrayList<ProgressListener>();

    public void addObserver(ProgressListener l)
    {
        mObservers.add(l);
    }

    public void removeObserver(ProgressListener l)
    {
        mObservers.remove(l);
    }

   public boolean allowsEditing() {
       return true;
   }

   public boolean allowsSelection() {
       return true;
   }

   public boolean allowsChange(NotePage page) {
       return true;
   }
}
