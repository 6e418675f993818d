/*
 * Sets up the app's single screen: shares the activity, content resolver, a main-thread handler
 * and a WebView through CommonFunctions statics, upgrades the database if needed, then loads the
 * start page.
 */
package common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonFunctions.mainActivity = this;
		CommonFunctions.contentResolver = getContentResolver();
		CommonFunctions.handler = new Handler(Looper.getMainLooper());
		CommonFunctions.webView = new WebView(this);
		setContentView(CommonFunctions.webView);
		new DatabaseHelper(this).upgradeDbIfReqd();
		CommonFunctions.loadPage("index.html");
	}
}
