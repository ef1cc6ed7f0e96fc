/*
 * Stamps the owning to-do item's modifiedTime with the current time whenever a change is reported;
 * reports of false are ignored.
 */
package com.teltario.supernote.template;

class ToDoModifiedListener  implements TemplateToDoUtility.onModifiedListener {
	ToDoModifiedListener(ToDoItem item){
		parent = item;
	}
	
	final ToDoItem parent;

	@Override
	public void onModified(boolean isModified) {
		if ( isModified ){
			parent.modifiedTime = System.currentTimeMillis();
		}
	}
}
