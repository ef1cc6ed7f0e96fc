package com.teltario.supernote.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one named group of picker items for PickerAdapter2, with an index and the item list.
 */
class PickerGroup{
	final PickerAdapter2 host;
	private String groupName;
	private List<PickerItem> items;
	private int groupIndex;
	
	public PickerGroup(PickerAdapter2 adapter){
		host = adapter;
		groupName = null;
		groupIndex = 0;
		items = new ArrayList<PickerItem>();
	}
	
	public void setGroupName(String name){
		groupName = name;
	}

	public void setGroupIndex(int index){
		groupIndex = index;
	}
	
	public String getGroupName(){
		return groupName;
	}
	
	public int getItemCount(){
		return items.size();
	}

	/**
	 * Returns the live list, so changes to it change the group.
	 */
	public List<PickerItem> getItems(){
		return items;
	}
	
	public int getGroupIndex(){
		return groupIndex;
	}

	/**
	 * Takes each item's view out of the host adapter before emptying the list, then resets index
	 * and name to their starting values of 0 and null.
	 */
	public void clear(){
		if(items != null){
			for(PickerItem item : items){
				if(item.itemView != null){
					host.removeView(item.itemView);
				}
			}
			items.clear();
		}
		groupIndex = 0;
		groupName = null;
	}
	
	
}
