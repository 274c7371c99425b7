/*
 * Opens the DAOs' database file directly by path to check that the Aqi and Station tables exist,
 * and to list stations joined with their Aqi rows, ranked by one chosen column. Each public method
 * that queries calls openDataBase first and closes the handle before returning, so db is only
 * usable inside such a call. The chosen column name is checked against the join's real columns
 * before it is placed into SQL.
 */
package com.renvatix.tjenv.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;

public class AirQualityInfoDB {
	private static final String DB_NAME = "tjenv_data_info.db";
	/**
	 * Static, so the most recently constructed instance sets the path for every instance.
	 */
	private static String DB_PATH = "";
	public SQLiteDatabase db;

	private String[] tableName = new String[] { "Aqi", "Station" };
	private boolean[] existTable = new boolean[2];

	public AirQualityInfoDB(Application app) {
		// The folder where the DAOs' SQLiteOpenHelper keeps the same file.
		DB_PATH = app.getDatabasePath(DB_NAME).getParent();
		File destDir = new File(DB_PATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	public boolean checkDB() {
		return false;
	}

	/**
	 * Returns true only when both Aqi and Station exist; once an entry in existTable is set, it
	 * stays set on this instance across calls.
	 */
	public boolean checkTable() {
		openDataBase();
		for (int i = 0; i < tableName.length; i++) {
			if (!checkTableIfIsExist(tableName[i])) {
				switch (i) {
				}
			} else {
				existTable[i] = true;
			}
		}

		for (int i = 0; i < existTable.length; i++) {
			if (!existTable[i]) {
				db.close();
				return false;
			}
		}

		db.close();
		return true;
	}

	/**
	 * Needs db to be open already; returns false for a null name or when the query throws.
	 */
	public boolean checkTableIfIsExist(String cur) {
		boolean flag = false;
		if (cur != null) {
			try {
				String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
				Cursor cursor = db.rawQuery(sql, new String[] { cur.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						flag = true;
					}
				}
				cursor.close();
			} catch (Exception e) {

			}
		}
		return flag;
	}

	/**
	 * opens the database file, creating it if it does not exist
	 */
	public void openDataBase() {
		db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/"
				+ AirQualityInfoDB.DB_NAME, null);
	}	

	public ArrayList<String[]> getLocationListByPollutantType(
			String pollutantType) {
		openDataBase();
		if (!isColumnName(pollutantType)) {
			db.close();
			throw new SQLiteException("no such column: " + pollutantType);
		}
		ArrayList<String[]> model = new ArrayList<String[]>();
		// Each row holds the chosen column's value, stationName, CriticalPollutants and the client
		// id, largest absolute value first, so values 35, -200 and 120 come out as -200, 120, 35.
		Cursor c = db.rawQuery("select distinct " + pollutantType
				+ ",stationName,CriticalPollutants,Aqi.clientId from "
				+ "Aqi,Station where Aqi.clientid = Station.clientId order by abs("
				+ pollutantType + ") DESC", new String[] {});
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				String[] rating = { "", "", "", "" };
				rating[0] = c.getString(0);
				rating[1] = c.getString(1);
				rating[2] = c.getString(2);
				rating[3] = c.getString(3);
				model.add(rating);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return model;
	}

	/**
	 * Reads only the column names of the Aqi-Station join, since limit 0 returns no rows; a match
	 * ignores case and accepts an "Aqi." or "Station." prefix.
	 */
	private boolean isColumnName(String name) {
		if (name == null) {
			return false;
		}
		Cursor c = db.rawQuery("select * from Aqi,Station limit 0", null);
		try {
			for (String col : c.getColumnNames()) {
				if (name.equalsIgnoreCase(col)
						|| name.equalsIgnoreCase("Aqi." + col)
						|| name.equalsIgnoreCase("Station." + col)) {
					return true;
				}
			}
		} finally {
			c.close();
		}
		return false;
	}
	
	
	/**
	 * Only opens and closes the database; if either step throws, it prints the message and returns
	 * false.
	 */
	public boolean putSingleManualGeoPoint(double num_latitude,
			double num_longitude, String location) {
		boolean result = true;
		try {
			openDataBase();
			db.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());// for debugging
			result = false;
		}
		return result;
	}
}
