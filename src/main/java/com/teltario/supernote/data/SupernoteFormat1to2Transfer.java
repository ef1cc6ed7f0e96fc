package com.teltario.supernote.data;

public class SupernoteFormat1to2Transfer {
    /**
     * Polled between archive entries; true stops the reading.
     */
    public interface CancelSender {
        boolean cancelled();
    }
}
