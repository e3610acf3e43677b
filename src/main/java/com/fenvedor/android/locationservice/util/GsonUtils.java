package com.fenvedor.android.locationservice.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * small helper class to create gson instances
 * this will help to guarentee that all gsons in the system 
 * are instantiated the same way.
 * 
 */
public class GsonUtils {
    
    /**
     * Returns a new default Gson on every call. Any shared configuration belongs on this builder
     * so all instances change together.
     */
    public static Gson createTRGson() {
        
        GsonBuilder gb = new GsonBuilder();
        
        return gb.create();
    }
}
