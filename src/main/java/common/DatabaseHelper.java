/*
 * Stores favourite URLs in one SQLite table, each row holding a numeric id and a creation
 * timestamp. SQLiteOpenHelper creates the table the first time the database is opened at version
 * 1. Inserting computes the next id as the current maximum plus one and stamps the current time;
 * reads return every URL or the one for a given id. Each method gets its database from the helper,
 * and only upgradeDbIfReqd and closeDB close it.
 */
package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper
{
	public static String DB_NAME = "mySongsdb1";
	/**
	 * Zero-padded fields from year down to second give fixed-width text that sorts chronologically
	 * as a string.
	 */
	private final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // Favourites table name
    public static final String TABLE_NAME_FAVOURITES = "FAVOURITES";

	// Table Create Statements
    // Favourites table create statement
    private static final String CREATE_FAVOURITES = "CREATE TABLE "+TABLE_NAME_FAVOURITES+
                                                            "("
                                                            + "FAV_URL" +" TEXT,"
                                                            + "FAV_ID" +" NUMBER,"
                                                            + "CREATED_AT"+" DATETIME"
                                                            +")";
	public DatabaseHelper(Context context)
	{
		// Version 1 is the stored schema version; onUpgrade runs only when a higher number is
		// passed here.
		super(context, DB_NAME, null, 1);
	}
	public DatabaseHelper(Context context, String db_name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, db_name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_FAVOURITES);
	}
	/**
	 * Opening writable runs onCreate or onUpgrade if needed. The query then matches no rows but
	 * fails if FAVOURITES is absent, so it acts as an existence check.
	 */
	public void upgradeDbIfReqd()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("SELECT * FROM "+TABLE_NAME_FAVOURITES+" WHERE 1=2");
		db.close();
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d("onUpgrade", "old = " + oldVersion + " ; new = " + newVersion);
		switch (oldVersion)
		{
		case 1:
		
		}
	}
	/**
	 * Counts by fetching every row, so an empty table gives 0. tableName is concatenated into the
	 * SQL and must be a valid table name.
	 */
	public int getRowCount(String tableName)
	{
		String countQuery = "SELECT  * FROM " + tableName;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
    public long insertFavourite( String favouriteUrl)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id comes from a separate MAX query run before the insert, not from the database
        // during the insert.
        int newFavouriteID = getNextFavouriteID();
        return insertFavourite(db,newFavouriteID, favouriteUrl);
    }
    private long insertFavourite(SQLiteDatabase db, int newFavouriteID , String favouriteUrl)
    {
        ContentValues values = new ContentValues();
        values.put("FAV_URL", favouriteUrl);
        values.put("FAV_ID", newFavouriteID);
        values.put( "CREATED_AT", UtilityFunctions.formatDateString(Calendar.getInstance().getTime(),DATE_TIME_FORMAT));
        // db.insert returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_NAME_FAVOURITES,null,values);
    }
    /**
     * On an empty table MAX yields one row holding NULL, which getInt reads as 0, so the first id
     * is 1. With ids 1, 2 and 5 present, the next id is 6.
     */
    private int getNextFavouriteID()
    {
        int id=0;
        String maxQuery = "SELECT  MAX("+"FAV_ID"+") FROM "+TABLE_NAME_FAVOURITES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(maxQuery, null);
        if(cursor.moveToFirst())
            id= cursor.getInt(0);
        cursor.close();
        id=id+1;
        return  id;
    }
    public List<String> getAllFavourites()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        return getAllFavourites(db);
    }
    /**
     * Returns an empty string when no row has this id. With duplicate ids, the first row returned
     * wins. An int can only concatenate as digits.
     */
    public String getFavourite(int favouriteID)
    {
        String selectQuery = "SELECT  * FROM "+TABLE_NAME_FAVOURITES+ " WHERE "+"FAV_ID"+"="+String.valueOf(favouriteID);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String f ="";
        if (c.moveToFirst())
        {
            f = c.getString(c.getColumnIndex("FAV_URL"));
        }
        c.close();
        return f;
    }

	/**
	 * There is no ORDER BY, so the list follows SQLite's row order; an empty table gives an empty
	 * list.
	 */
	private List<String> getAllFavourites(SQLiteDatabase db)
	{
		List<String> favs = new ArrayList<String>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME_FAVOURITES;
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst())
		{
			do
			{
				favs.add( c.getString(c.getColumnIndex("FAV_URL")));
			}
			while (c.moveToNext());
		}
        c.close();
		return favs;
	}
	/**
	 * For string columns both sides go through UPPER, so "abc" matches "ABC". Otherwise a plain
	 * equality test is used. Table and column names are concatenated and must be valid
	 * identifiers. Any matching row gives true.
	 */
	public boolean isDataExistsInTable(String tableName, String columnName, String searchValue, boolean blIsColumnStringType)
	{
		String selectQuery;
		String[] selectionArgs = null;
		boolean blFound = false;
		if (blIsColumnStringType == true)
		{
			// search value is bound as an argument rather than concatenated
			selectQuery = "SELECT  " + columnName + " FROM " + tableName + " WHERE UPPER(" + columnName + ")=UPPER(?)";
			selectionArgs = new String[] { searchValue };
		}
		else
		{
			selectQuery = "SELECT  " + columnName + " FROM " + tableName + " WHERE " + columnName + "=?";
			selectionArgs = new String[] { searchValue };
		}
		Log.d("getTransaction_Query", selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, selectionArgs);
		int count = c.getCount();
		if (count > 0)
			blFound = true;
		c.close();
		return blFound;
	}
	public void closeDB()
	{
		// getReadableDatabase reopens the database if it was closed, and it is then closed again
		// here.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}
	/**
	 * parse datetime
	 * */
	private Date parseDateTime(String datetime)
	{
		Date date;
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
		try
		{
			// Text that does not match DATE_TIME_FORMAT, for example text that stops before the
			// seconds, throws ParseException, so null is returned and callers must handle it.
			date = dateFormat.parse(datetime);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			date = null;
		}
		return date;
	}
}
