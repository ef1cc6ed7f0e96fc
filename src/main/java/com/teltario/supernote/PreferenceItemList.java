/*
 * Keeps a copied list of preference entries that is handed out by save and replaced by load.
 */
package com.teltario.supernote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreferenceItemList implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<PreferenceItemInfo> mItems;
    private PreferenceItemList mList;

    public PreferenceItemList(List<PreferenceItemInfo> List) {
        mItems = new ArrayList<PreferenceItemInfo>(List);
        mList = this;
    }

    public Serializable save() {
        // Returns this instance, or the one last loaded, itself with no copy.
        return mList;
    }

    public void load(Serializable object) {
        // A non-PreferenceItemList argument throws ClassCastException here.
        mList = (PreferenceItemList) object;
        mItems = mList.mItems;
    }

    public List<PreferenceItemInfo> getList() {
        return mItems;
    }

}
