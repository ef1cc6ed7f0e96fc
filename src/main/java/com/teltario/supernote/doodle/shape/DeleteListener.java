/*
 * Callback that receives the selected items a selection asks to delete.
 */
package com.teltario.supernote.doodle.shape;

import java.util.Collection;

public interface DeleteListener {

	public void onDelete(Collection<DrawItem> selectionItems);
}
