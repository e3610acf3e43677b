package com.solnotor.android.util;

public class JavaCamParseURL extends BaseParseURL
{
	public static final int CONTROLLER_GENERIC = 0;
	public static final int CONTROLLER_PULLTOREFRESH = 1;
	public static final int CONTROLLER_BUTTONREFRESH = 2;
	public static final int CONTROLLER_LOCATION = 3;

	public static final String STRING_BACKBUTTONFUNCTION = "backButtonFunction";
	public static final String STRING_BACKBUTTONTITLE = "backButtonTitle";
	public static final String STRING_URL = "url";
	public static final String STRING_TITLE = "title";
	public static final String STRING_SETTITLE = "setTitle";
	public static final String STRING_CONTROLLER = "controller"; 
	public static final String STRING_TRAVERSAL = "traversal";
	public static final String STRING_SECURE = "secure";
	public static final String STRING_DIALOG = "dialog";
	public static final String STRING_ISREFRESHING = "isRefreshing";
	
	
	public static final int INVALID_VALUE = -1;
	
	//If the interface is changed, the values must match in order.
	public static final String[] CONTROLLER_STRINGS = { "generic" , "pullToRefresh", "buttonRefresh", "location" };
	public static final int[] CONTROLLER_VALUES = { CONTROLLER_GENERIC , CONTROLLER_PULLTOREFRESH, CONTROLLER_BUTTONREFRESH, CONTROLLER_LOCATION };
	
    public static final int TRAVERSAL_PUSH = 0;
    public static final int TRAVERSAL_POP2PUSH = 1;

	
	//If the interface is changed, the values must match in order.
	public static final String[] TRAVERSAL_STRINGS = { "push", "pop2push"};
	public static final int[] TRAVERSAL_VALUES = { TRAVERSAL_PUSH, TRAVERSAL_POP2PUSH };
	
	/**
	 * The javacam base URL.  Note if any of the values change, they must change here.
	 */
	public static final String JAVA_CAM_BASE_URL = "http://www.campus.example/javacam?";
	
	public JavaCamParseURL (String url)
	{
		super(url);
	}
	
	public boolean hasBackButtonFunction()
	{
		return containsParam(STRING_BACKBUTTONFUNCTION);
	}
	public String getBackButtonFunction()
	{
		return getParam(STRING_BACKBUTTONFUNCTION);
	}
	
	public boolean hasBackButtonTitle()
	{
		return containsParam(STRING_BACKBUTTONTITLE);
	}
	public String getBackButtonTitle()
	{
		return getParam(STRING_BACKBUTTONTITLE);
	}	
	
	public boolean hasTitle()
	{
		return containsParam(STRING_TITLE);
	}
	public String getTitle()
	{
		return getParam(STRING_TITLE);
	}

	public boolean hasUrl()
	{
		return containsParam(STRING_URL);
	}
	public String getUrl()
	{
		return getParam(STRING_URL);
	}
	
	public boolean hasSetTitle()
	{
		return containsParam(STRING_SETTITLE);
	}
	public String getSetTitle()
	{	
		return getParam(STRING_SETTITLE);
	}

	public boolean hasController()
	{
		return containsParam(STRING_CONTROLLER);
	}
	
	/**
	 * Gets the controller that you should use
	 * @return defined value or JavaCamParseUrl.INVALID_VALUE
	 */
	public int getController()
	{	
		String valueStr = getParam(STRING_CONTROLLER);
		return findString(valueStr, CONTROLLER_STRINGS, CONTROLLER_VALUES);
	}

	public boolean hasTraversal()
	{
		return containsParam(STRING_TRAVERSAL);
	}
	public int getTraversal()
	{	
		String valueStr = getParam(STRING_TRAVERSAL);
		return findString(valueStr, TRAVERSAL_STRINGS, TRAVERSAL_VALUES);
	}
	
	public boolean hasIsRefreshing()
	{	
		return containsParam(STRING_ISREFRESHING);
	}
	public boolean getIsRefreshing()
	{
		boolean ret = false;
		
		try
		{	
			String isRef = getParam(STRING_ISREFRESHING);
			ret = Boolean.parseBoolean(isRef);
		}
		catch (Exception x)
		{	
		}
		
		return ret;
	}
	
	public boolean hasSecure()
	{
		return containsParam(STRING_SECURE);
	}
	public boolean getSecure()
	{
		boolean ret = false;
		
		try
		{	
			String isSecure = getParam(STRING_SECURE);
			ret = Boolean.parseBoolean(isSecure);
		}
		catch (Exception x)
		{	
		}
		
		return ret;
	}
	
	/////////////////////////////////////////
	//Helper methods
	
	//check the hashtable for the original name, then for the lower-case name
	private boolean containsParam(String param)
	{
		if(hashparams.containsKey(param))
			return true;
		else
			return hashparams.containsKey(param.toLowerCase());
	}
	
	//return the value under the original name, else under the lower-case name
	private String getParam(String param)
	{
		String ret = hashparams.get(param);
		if(ret == null)
			ret = hashparams.get(param.toLowerCase());
		
		return ret;
	}
	
	/**
	 * Looks up findStr (ignoring case) in strings and returns the value at the same index.
	 * @return matching value or INVALID_VALUE
	 */
	private int findString ( String findStr, String[] strings, int[] values )
	{	
		int ret = INVALID_VALUE;
		
		//Check for validity
		if (findStr == null || strings == null || values == null ||
			strings.length < 1 || strings.length != values.length)
		{
			return ret;						
		}
		
		for (int i = strings.length - 1; i > -1; i -- )
		{
			//Check each incoming string against the index		
			if ( findStr.toLowerCase().equals(strings[i].toLowerCase()) )
			{	
				ret = values[i];
				break;
			}
		}	
		
		return ret;
	}
	
	public boolean hasDialog()
	{
		return containsParam(STRING_DIALOG);
	}
	public String getDialog()
	{
		return getParam(STRING_DIALOG);
	}

	/**
	 * Determines if the string passed in contains the javacam base URL
	 */
	public static boolean isJavaCamUrl(String urlStr)
	{	
		return urlStr.indexOf(JavaCamParseURL.JAVA_CAM_BASE_URL) != -1;
	}
}
