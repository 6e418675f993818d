/*
 * Keeps app-wide static references, such as the WebView, a Handler, a ContentResolver and the main
 * Activity, and loads pages into that WebView. Other code must assign handler and webView before
 * any load call, because loadURL posts its work to handler, which then uses webView.
 */
package common;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

public class CommonFunctions
{
	private static final String Q = "?";
	private static final String BRC = "()";
	private static final String BRC_OPEN = "('";
	private static final String BRC_CLOSE = "')";
	private static final String JAVASCRIPT = "javascript:";
	private static final String HTML_ROOT = "file:///android_asset/www/";
	public static WebView webView;
	public static Handler handler = null;
	public static ContentResolver contentResolver=null;
	public static Activity mainActivity=null;
	public static void loadPage(final String in)
	{
		loadURL(HTML_ROOT + in);
	}
	public static void loadURL(final String in)
	{
		Log.d("LoadURL", in);
		handler.post(new Runnable()
		{
			public void run()
			{
				Log.d("testcom", "webView.loadUrl(" + in + ")");
				// Loading a blank page first clears the current one before the target loads.
				webView.loadUrl("about:blank");
				webView.loadUrl(in);
			}
		});
	}
}
