package com.teltario.supernote.sync;

import com.teltario.supernote.data.MetaData;

public class SyncUtils {
    // Adds 10^13 to timestamps that are not above 10^13; larger values are returned unchanged.
    public static long normalizeTimestamp(long ts) {
	if (ts <= 10000000000000L)
	    return (ts + 10000000000000L);
	else
	    return ts;
    }
    
    public static boolean isSupportedVersion(String ver) {
    	if(ver != null){
    		for (String v : MetaData.SupportedVersions) {
    			if (v.equalsIgnoreCase(ver) == true)
    				return true;
    		}
    	}
    	return false;
    }
}
