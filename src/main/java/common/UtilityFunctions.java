/*
 * Formats a date with a caller-given pattern in the default locale, building a new formatter on
 * each call.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilityFunctions
{
	public static String formatDateString(Date date, String format)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		return dateFormat.format(date);
	}
}
