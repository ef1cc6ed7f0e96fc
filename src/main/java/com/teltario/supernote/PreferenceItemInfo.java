/*
 * Serializable preference entry holding a name, a string value and an int type.
 */
package com.teltario.supernote;

import java.io.Serializable;

public class PreferenceItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public String value;
    public int type;
}
