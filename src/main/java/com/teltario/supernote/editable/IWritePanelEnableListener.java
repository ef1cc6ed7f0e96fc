package com.teltario.supernote.editable;

/**
 * Told when the handwriting panel starts or stops taking input.
 */
public interface IWritePanelEnableListener {
	void onEnableChange(boolean enable);
}
