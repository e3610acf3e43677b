package com.fenvedor.android.locationservice.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ByteUtils {
    /**
     * Read all the bytes from the given stream.
     */
    public static byte[] byteArrayFromInputStream(final InputStream instream) throws IOException {
        final byte[] array;
        
        // For ByteArrayInputStream, available() is the exact remaining count, so one read fills
        // the array. Other streams report only an estimate, hence the loop below.
        if (instream instanceof ByteArrayInputStream) {
            // optimized path, in case we're pulling from memory
            final int size = instream.available();
            array = new byte[size];
            instream.read(array, 0, size);
        } else {
            // otherwise read using temporary buffer
            final ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1. The stream is not closed here; the
            // caller owns it.
            final byte[] tmp = new byte[1024];
            int l;
            while ((l = instream.read(tmp, 0, tmp.length)) != -1) {
                outstream.write(tmp, 0, l);
            }
            array = outstream.toByteArray();
        }
        
        // we should always have an array coming out of here
        return array;
    }
    
    /**
     * Checks if the response is gzip, and wraps in a GZIPInputStream to 
     * perform the needed decompression.
     * 
     * @param entity Entity to pull content from.
     */
    public static InputStream getInputStream(HttpEntity entity, HttpResponse response) throws IOException {
        InputStream inputStream;
        Header[] headers = response.getHeaders("Content-Encoding");
        
        boolean isEncoded = false;
        
        for (Header header : headers) {
            // Only a header value exactly "gzip", ignoring case, triggers decompression; a
            // combined value such as "gzip, deflate" does not.
            if ("gzip".equalsIgnoreCase(header.getValue())) {
                isEncoded = true;
                break;
            }
        }
        
        if (isEncoded) {
            // GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
            // throws IOException here.
            inputStream = new GZIPInputStream(entity.getContent());
        } else {
            inputStream = entity.getContent();
        }
        
        return inputStream;
    }
}
