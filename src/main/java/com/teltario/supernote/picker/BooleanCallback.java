/*
 * Callback interface that hands one boolean result to its caller through onResult.
 */
package com.teltario.supernote.picker;

public interface BooleanCallback
{
    public void onResult(boolean returnValue);
}
