/*
 * Encrypts and decrypts strings, byte arrays and files with AES, using the UTF-8 bytes of the
 * caller's key text directly as the key. The string methods throw every crypto exception to the
 * caller. The byte and file methods catch each failure, report it through ShowException as an
 * alert on the given Activity, and return an empty array or false. The encrypt side of the string
 * and byte pairs emits Base64 text, which the matching decrypt side decodes before deciphering, so
 * each pair must be used together with identical key text. The file methods stream data in
 * 1024-byte chunks through Cipher streams.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper
{
	/**
	 * The key is the UTF-8 encoding of encrKey, and AES accepts only 16, 24 or 32 bytes, so a
	 * 16-character ASCII key gives a 128-bit key while a 10-character one makes init throw
	 * InvalidKeyException. Base64.DEFAULT output wraps lines and ends with a newline.
	 */
	public String EncryptString(String InputStr, String encrKey) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(encrKey.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(InputStr.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}
	/**
	 * Decodes the Base64 text, deciphers it and builds the String with the platform default
	 * charset. A different key or altered text normally ends in BadPaddingException from doFinal.
	 */
	public String DecryptString(String InputStr, String decrKey) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
	{
		SecretKeySpec sks = new SecretKeySpec(decrKey.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, sks);
		byte[] raw = Base64.decode(InputStr, Base64.DEFAULT);
		byte[] stringBytes = cipher.doFinal(raw);
		return new String(stringBytes);
	}
	/**
	 * Three outcomes must be told apart by callers: null for empty input, returned before the key
	 * is even built; an empty array after any reported failure; otherwise the Base64 bytes of the
	 * ciphertext.
	 */
	public byte[] encryptBytes(byte[] clearText, String seed, Activity activity)
	{
		// Starting from an empty array lets every early return after this point yield zero length
		// rather than null.
		byte[] result = new byte[0];
		if (clearText.length < 1)
			return null;
		SecretKeySpec skeySpec = null;
		try
		{
			skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
		}
		catch (UnsupportedEncodingException e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return result;
		}
		catch (Exception e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return result;
		}
		Cipher cipher = null;
		try
		{
			cipher = Cipher.getInstance("AES");
		}
		catch (NoSuchAlgorithmException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return result;
		}
		catch (NoSuchPaddingException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return result;
		}
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		}
		catch (InvalidKeyException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return result;
		}
		try
		{
			// BadPaddingException is caught in the inner try and IllegalBlockSizeException in the
			// outer one; in both cases result keeps its empty value.
			try
			{
				result = Base64.encode(cipher.doFinal(clearText), Base64.DEFAULT);
			}
			catch (BadPaddingException e)
			{
				ShowException(e, activity);
				e.printStackTrace();
			}
		}
		catch (IllegalBlockSizeException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Expects the Base64 bytes made by encryptBytes with the same seed. Unlike encryptBytes it has
	 * no empty-input check, and each failure returns an empty array after an alert.
	 */
	public byte[] decryptBytes(byte[] encrypedPwdBytes, String seed, Activity activity)
	{
		byte[] plainTextPwdBytes = new byte[0];
		SecretKeySpec skeySpec = null;
		try
		{
			skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
		}
		catch (UnsupportedEncodingException e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return plainTextPwdBytes;
		}
		catch (Exception e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return plainTextPwdBytes;
		}
		// Instantiate the cipher
		Cipher cipher = null;
		try
		{
			cipher = Cipher.getInstance("AES");
		}
		catch (NoSuchAlgorithmException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return plainTextPwdBytes;
		}
		catch (NoSuchPaddingException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return plainTextPwdBytes;
		}
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		}
		catch (InvalidKeyException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return plainTextPwdBytes;
		}
		try
		{
			// The Base64 layer is removed before deciphering, so passing raw ciphertext here
			// instead fails.
			plainTextPwdBytes = cipher.doFinal(Base64.decode(encrypedPwdBytes, Base64.DEFAULT));
		}
		catch (IllegalBlockSizeException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
		}
		return plainTextPwdBytes;
	}
	/**
	 * Shows a cancelable alert whose text is a fixed prefix plus the exception message, then
	 * returns at once without waiting. Callers therefore carry on to their own return while the
	 * dialog is up. Since it builds and shows a dialog, it must run on the activity's UI thread.
	 */
	public void ShowException(Exception e1, Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("There are some errors in inputs." + e1.getMessage()).setCancelable(true)
				.setNegativeButton("Press here to make corrections.", new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Opens the input first, then creates or truncates the output before the key is checked, so a
	 * key or cipher failure can leave an empty output file. Each failure path closes the streams
	 * already open and returns false.
	 */
	public Boolean encryptFile(String inFileName, String outFileName, String secretSeed, Activity activity, Boolean showProgressBar)
	{
		byte[] buf = new byte[1024];
		FileInputStream fis;
		try
		{
			fis = new FileInputStream(inFileName);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			ShowException(e1, activity);
			return false;
		}
		FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(outFileName);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			ShowException(e1, activity);
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				ShowException(e1, activity);
			}
			return false;
		}
		SecretKeySpec skeySpec = null;
		try
		{
			skeySpec = new SecretKeySpec(secretSeed.getBytes("UTF-8"), "AES");
		}
		catch (UnsupportedEncodingException e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
				e1.printStackTrace();
				ShowException(e, activity);
			}
			try
			{
				fos.close();
			}
			catch (IOException e)
			{
				e1.printStackTrace();
				ShowException(e, activity);
			}
			return false;
		}
		catch (Exception e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
				e1.printStackTrace();
				ShowException(e, activity);
			}
			try
			{
				fos.close();
			}
			catch (IOException e)
			{
				e1.printStackTrace();
				ShowException(e, activity);
			}
			return false;
		}
		Cipher cipher = null;
		try
		{
			cipher = Cipher.getInstance("AES");
		}
		catch (NoSuchAlgorithmException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			try
			{
				fis.close();
			}
			catch (IOException ex)
			{
				e.printStackTrace();
				ShowException(ex, activity);
			}
			try
			{
				fos.close();
			}
			catch (IOException ex)
			{
				e.printStackTrace();
				ShowException(ex, activity);
			}
			return false;
		}
		catch (NoSuchPaddingException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			try
			{
				fis.close();
			}
			catch (IOException ex)
			{
				e.printStackTrace();
				ShowException(ex, activity);
			}
			try
			{
				fos.close();
			}
			catch (IOException ex)
			{
				e.printStackTrace();
				ShowException(ex, activity);
			}
			return false;
		}
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		}
		catch (InvalidKeyException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			try
			{
				fis.close();
			}
			catch (IOException ex)
			{
				e.printStackTrace();
				ShowException(ex, activity);
			}
			try
			{
				fos.close();
			}
			catch (IOException ex)
			{
				e.printStackTrace();
				ShowException(ex, activity);
			}
			return false;
		}
		// Bytes written to cos are enciphered into fos. The final padded block is emitted only
		// when cos is closed, so the output is incomplete until that close.
		CipherOutputStream cos = new CipherOutputStream(fos, cipher);
		int numRead = 0;
		// The dialog is created even when showProgressBar is false, but it is configured and shown
		// only when the flag is true.
		ProgressDialog progdialog = new ProgressDialog(activity);
		try
		{
			// read returns -1 at end of file; the >= 0 test also lets a zero-byte read pass
			// through as an empty write. The loop runs on the calling thread.
			while ((numRead = fis.read(buf)) >= 0)
			{
				cos.write(buf, 0, numRead);
				if (showProgressBar == true)
				{
					progdialog.setCancelable(true);
					progdialog.setMessage("Encryption progress...");
					progdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// The maximum is the input length, and each chunk adds its size. For a
					// 5000-byte file the progress goes 1024, 2048, 3072, 4096, 5000.
					progdialog.setMax((int) new File(inFileName).length());
					progdialog.incrementProgressBy(numRead);
					progdialog.show();
				}
			}
			// hide is called whether or not the dialog was ever shown.
			progdialog.hide();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ShowException(e, activity);
			try
			{
				fis.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				ShowException(ex, activity);
				return false;
			}
			try
			{
				cos.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				ShowException(ex, activity);
				return false;
			}
			try
			{
				fos.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				ShowException(ex, activity);
				return false;
			}
			return false;
		}
		// The input is closed first, then cos to flush the last block, then fos. A failure closing
		// the input is reported but does not fail the call; failures closing cos or fos do.
		try
		{
			fis.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			ShowException(ex, activity);
		}
		try
		{
			cos.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			ShowException(ex, activity);
			return false;
		}
		try
		{
			fos.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			ShowException(ex, activity);
			return false;
		}
		return true;
	}
	/**
	 * Builds the cipher and key before opening any file, so a bad key returns false without
	 * creating the output. The input is read through a deciphering stream and written out as plain
	 * bytes.
	 */
	public Boolean decryptFile(String inFileName, String outFileName, String secretSeed, Activity activity, Boolean showProgressBar)
	{
		byte[] buf = new byte[1024];
		Cipher cipher = null;
		try
		{
			cipher = Cipher.getInstance("AES");
		}
		catch (NoSuchAlgorithmException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return false;
		}
		catch (NoSuchPaddingException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return false;
		}
		SecretKeySpec skeySpec = null;
		try
		{
			skeySpec = new SecretKeySpec(secretSeed.getBytes("UTF-8"), "AES");
		}
		catch (UnsupportedEncodingException e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return false;
		}
		catch (Exception e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return false;
		}
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		}
		catch (InvalidKeyException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return false;
		}
		FileInputStream fis;
		try
		{
			fis = new FileInputStream(inFileName);
		}
		catch (FileNotFoundException e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			return false;
		}
		// cis yields deciphered bytes, and padding on the last block is stripped once the end of
		// the input is reached.
		CipherInputStream cis = new CipherInputStream(fis, cipher);
		FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(outFileName);
		}
		catch (FileNotFoundException e1)
		{
			ShowException(e1, activity);
			e1.printStackTrace();
			try
			{
				cis.close();
			}
			catch (IOException ex)
			{
				ShowException(ex, activity);
				ex.printStackTrace();
				return false;
			}
			return false;
		}
		int numRead = 0;
		ProgressDialog progdialog = new ProgressDialog(activity);
		try
		{
			while ((numRead = cis.read(buf)) != -1)
			{
				fos.write(buf, 0, numRead);
				if (showProgressBar == true)
				{
					progdialog.setCancelable(true);
					progdialog.setMessage("Encryption progress...");
					progdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// The maximum is the ciphertext length, while the increments count plaintext
					// bytes. A 5000-byte plaintext stored as 5008 bytes ends at 5000 of 5008.
					progdialog.setMax((int) new File(inFileName).length());
					progdialog.incrementProgressBy(numRead);
					progdialog.show();
				}
			}
			progdialog.hide();
		}
		catch (IOException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			try
			{
				// Both closes share one try, and this path returns false whatever they do.
				cis.close();
				fos.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			return false;
		}
		// Unlike the error path above, a failure while closing here is reported and makes the call
		// return false.
		try
		{
			cis.close();
			fos.close();
		}
		catch (IOException e)
		{
			ShowException(e, activity);
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
