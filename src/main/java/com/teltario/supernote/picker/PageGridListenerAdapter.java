package com.teltario.supernote.picker;

/* Forwards the result to the fragment's own callback. */
class PageGridListenerAdapter implements BooleanCallback {
    final PageGridFragment fragment;

    @Override
    public void onResult(boolean isSuccess) {
        // No null check: mResultCallback must be set before any result arrives.
        fragment.mResultCallback.onResult(isSuccess);
    }

    PageGridListenerAdapter(PageGridFragment fragment) {
        this.fragment = fragment;
    }
}
