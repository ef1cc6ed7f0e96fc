/*
 * Empty interface declaring no methods, so implementing it adds no behavior.
 */
package com.teltario.supernote.data;

public interface RecordMarker {

}
