/*
 * Starts MainActivity so the database upgrade has run, then stores two favourite URLs. It checks
 * lookup as a list, by 1-based id and by row count, checks the existence queries, and checks the
 * CREATED_AT timestamp format.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest
{
	@Test
	public void favouritesAreStoredNumberedAndFound()
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		DatabaseHelper db = new DatabaseHelper(CommonFunctions.mainActivity);
		db.insertFavourite("http://a.example/one");
		db.insertFavourite("http://a.example/two");

		assertEquals(Arrays.asList("http://a.example/one", "http://a.example/two"), db.getAllFavourites());
		assertEquals("http://a.example/one", db.getFavourite(1));
		assertEquals("http://a.example/two", db.getFavourite(2));
		// An id with no row gives an empty string, not null.
		assertEquals("", db.getFavourite(3));
		assertEquals(2, db.getRowCount(DatabaseHelper.TABLE_NAME_FAVOURITES));
		// The upper-cased URL still matches when the last flag is true.
		assertTrue(db.isDataExistsInTable(DatabaseHelper.TABLE_NAME_FAVOURITES, "FAV_URL", "HTTP://A.EXAMPLE/TWO", true));
		// The numeric id is passed as text, with the flag false.
		assertTrue(db.isDataExistsInTable(DatabaseHelper.TABLE_NAME_FAVOURITES, "FAV_ID", "2", false));
		assertFalse(db.isDataExistsInTable(DatabaseHelper.TABLE_NAME_FAVOURITES, "FAV_URL", "http://a.example/three", true));

		Cursor c = db.getReadableDatabase().rawQuery("SELECT CREATED_AT FROM " + DatabaseHelper.TABLE_NAME_FAVOURITES, null);
		assertTrue(c.moveToFirst());
		// Passing the value as the message shows the actual timestamp on failure; the expected
		// form is yyyy-MM-dd HH:mm:ss.
		assertTrue(c.getString(0), c.getString(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		c.close();
		db.closeDB();
	}
}
