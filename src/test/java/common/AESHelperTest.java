/*
 * Robolectric tests that encrypt and decrypt strings, byte arrays and files with AESHelper and
 * check that each round trip returns the input. Each test first starts MainActivity so that
 * CommonFunctions.mainActivity supplies the activity the byte and file methods take. Failures in
 * those methods are checked through the latest alert dialog rather than through exceptions.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.InvalidKeyException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AESHelperTest
{
	private static final String KEY16 = "k3y-of-16-bytes!";
	private final AESHelper aes = new AESHelper();
	private Activity activity;

	@Before
	public void start()
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the tasks queued on the main looper during startup so they don't run partway
		// through a test.
		shadowOf(Looper.getMainLooper()).idle();
		activity = CommonFunctions.mainActivity;
	}

	/**
	 * The error message is a fixed prefix followed directly by the exception detail, with no
	 * separator.
	 */
	private static void assertErrorDialog(String detail)
	{
		assertEquals("There are some errors in inputs." + detail,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void stringsRoundTripAndShortKeyThrows() throws Exception
	{
		assertEquals("hello, wörld", aes.DecryptString(aes.EncryptString("hello, wörld", KEY16), KEY16));
		try
		{
			// Five bytes is not a valid AES key length (16, 24 or 32), so the string method throws
			// instead of showing a dialog.
			aes.EncryptString("hello", "short");
			fail();
		}
		catch (InvalidKeyException expected)
		{
		}
	}

	@Test
	public void bytesRoundTripAndErrors() throws Exception
	{
		byte[] text = "secret pwd".getBytes("UTF-8");
		assertArrayEquals(text, aes.decryptBytes(aes.encryptBytes(text, KEY16, activity), KEY16, activity));
		byte[] binary = { 0, 1, 2, (byte) 255 };
		// Doubling the 16-byte key gives a 32-byte key, which covers the AES-256 path.
		String key32 = KEY16 + KEY16;
		assertArrayEquals(binary, aes.decryptBytes(aes.encryptBytes(binary, key32, activity), key32, activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Empty input gives null, not an empty array.
		assertNull(aes.encryptBytes(new byte[0], KEY16, activity));
		// A bad key on decrypt gives an empty array and an error dialog instead of an exception.
		assertEquals(0, aes.decryptBytes(aes.encryptBytes(text, KEY16, activity), "short", activity).length);
		assertErrorDialog("Invalid AES key length: 5 bytes");
	}

	@Test
	public void filesRoundTripAndErrors() throws Exception
	{
		File dir = activity.getCacheDir();
		File plain = new File(dir, "plain.bin");
		File encrypted = new File(dir, "plain.aes");
		File decrypted = new File(dir, "plain.out");
		// The bytes repeat 0..255 because i is cast to a byte, so any lost or shifted byte breaks
		// the comparison.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		Files.write(plain.toPath(), data);

		assertTrue(aes.encryptFile(plain.getPath(), encrypted.getPath(), KEY16, activity, true));
		assertTrue(aes.decryptFile(encrypted.getPath(), decrypted.getPath(), KEY16, activity, true));
		assertArrayEquals(data, Files.readAllBytes(decrypted.toPath()));
		// With the last argument true, the latest dialog is a ProgressDialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		assertFalse(aes.encryptFile(plain.getPath(), encrypted.getPath(), "short", activity, false));
		assertErrorDialog("Invalid AES key length: 5 bytes");
		// A missing source file returns false and leaves a dialog showing; its text isn't checked
		// here.
		assertFalse(aes.decryptFile(new File(dir, "missing").getPath(), decrypted.getPath(), KEY16, activity, false));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
