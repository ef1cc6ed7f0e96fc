/*
 * Plain holder of two indexes, one for a page and one for a book.
 */
package com.teltario.supernote.picker;

class PageLocation {
	int pageIndex;
	int bookIndex;
}
