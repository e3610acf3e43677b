package com.solnotor.android.util;

import java.net.URI;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A BaseParseURL is used to parse the query string into individual values.  The parameter name will be used as
 * key with the string value.  Return value should be handled by the calling method.
 *
 */
public class BaseParseURL 
{
    Hashtable <String, String > hashparams = new Hashtable <String, String >();
	String TAG = "CampusApp";
	
	/**
	 * Class Constructor
	 */
	public BaseParseURL (String url)
	{	
		//If URL contains url= then everything after it is kept unparsed as the value of that key
		int i = url.indexOf("url=");
		if(i > 0)
		{
			String keyvaluepair = url.substring(i);
			int k = keyvaluepair.indexOf("=");
			
			String key = keyvaluepair.substring(0, k);
			String value = keyvaluepair.substring(k + 1);
			
			url = url.substring(0, i);
			
			hashparams.put(key, value);
		}
		
		List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), null);

		Iterator<NameValuePair> iterator = params.iterator();
		while(iterator.hasNext()) 
		{
		    NameValuePair each_pair = iterator.next();
		    String sName = each_pair.getName();
		    String sValue = each_pair.getValue();
		    if(sValue == null){
		    	sValue = "";
		    }
		    hashparams.put(sName, sValue);
		}
		
	}
	
	/**
	 * Gets whether a value has been set for the given key
	 */
	public boolean hasValue(String key)
	{
		return hashparams.containsKey(key);
		
	}
	
	/**
	 * Get the value for the given key
	 */
	public String getValue(String key)
	{	
		return hashparams.get(key);
	}
	
}
