/*
 * Launches MainActivity under Robolectric and runs the main looper's queued tasks. It then checks
 * that the activity registered itself in CommonFunctions and that index.html was loaded from the
 * www folder of the app's assets.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startLoadsFirstPageIntoWebView()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity, CommonFunctions.mainActivity);
		assertEquals("file:///android_asset/www/index.html", shadowOf(CommonFunctions.webView).getLastLoadedUrl());
	}
}
