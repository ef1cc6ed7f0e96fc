/*
 * Stores the DataSink that parsers emit values to; null until setListener.
 */
package com.teltario.supernote.fileformat;

public class ParserBase {

    protected DataSink listener = null;

    public void setListener(DataSink listener) {
        this.listener = listener;
    }

}
