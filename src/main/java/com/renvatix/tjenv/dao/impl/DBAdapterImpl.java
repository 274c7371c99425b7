/*
 * Maps a plain entity class to one SQLite table by reflection, so each subclass only names its
 * entity type. The constructor derives the table name, column list and create statement from the
 * entity's declared fields, and hands them to a private helper that creates the table when it
 * first opens the database. Writes turn an entity into ContentValues through its getters in
 * dataFilling. Reads turn each cursor row back into a new entity through its setters in assembly.
 * Every CRUD method gets its own handle from the helper and closes it before returning, and all
 * subclasses share one database file.
 */
package com.renvatix.tjenv.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvatix.tjenv.dao.DBAdapter;
import com.renvatix.tjenv.util.GetNameUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public  class DBAdapterImpl<T> implements DBAdapter<T> {			
	
	/**
	 * Entity class taken from the subclass's type argument; it sets the table name and drives
	 * every reflective read and write.
	 */
	protected Class clz;	
	private String tableName;
	/**
	 * Declared entity fields other than _id and serialVersionUID, in the order getDeclaredFields
	 * returns; each one becomes a text column.
	 */
	private List<String> fieldNames; 
	private String[] columns;
	private String createSql;
    static final String KEY_ROWID = "_id";
    static final String TAG = "DBAdapter";
    
    static final String DATABASE_NAME = "tjenv_data_info.db";
    static final int DATABASE_VERSION = 1;
 
    final Context context; 
    
    DataBaseHelper dbHelper;
    /**
     * Reassigned by open() and by each read or write method, which also close it, so close() acts
     * on whichever handle was obtained last.
     */
    SQLiteDatabase db;
    
	public DBAdapterImpl(Context context){
		this.fieldNames = new ArrayList<String>();
		this.context = context;
		
		// Reads the type argument from the subclass's generic superclass, e.g. Aqi for AqiDao;
		// constructing DBAdapterImpl directly, or through a subclass without a concrete argument,
		// fails the ParameterizedType cast.
		ParameterizedType type = (ParameterizedType) getClass()
				.getGenericSuperclass();
		clz = (Class) type.getActualTypeArguments()[0];
		// The table is named after the simple class name, so entity class Aqi maps to table Aqi.
		this.tableName = clz.getSimpleName();
		
		Field[] fields = clz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String fieldName = f.getName();
			if(!fieldName.equals("_id")&&!fieldName.equals("serialVersionUID")){
				fieldNames.add(fieldName);
			}
		}		
		// Index 0 is reserved for _id, so an entity with fields a and b gives {_id, a, b}.
		columns= new String[fieldNames.size()+1];				
		columns[0]= "_id";	
		for (int i = 0; i < fieldNames.size(); i++) {
			columns[i+1]= fieldNames.get(i);
		}	
		// Every field becomes a text not null column whatever its Java type; with fields a and b
		// the statement ends in ", a text not null , b text not null );". Because of "if not
		// exists", it can run on each new helper without failing on an existing table.
		StringBuffer sb = new StringBuffer(" create table if not exists "+tableName+ " (_id integer primary key autoincrement ");
		for (int i = 0; i < fieldNames.size(); i++) {
			sb.append(" , "+fieldNames.get(i)+ " text not null");
		}
		sb.append(" );");
		this.createSql= sb.toString();
		
		dbHelper = new DataBaseHelper(context,createSql,tableName);
	}	
       
    //---opens the database---
    public DBAdapter open(){
        // getWritableDatabase triggers the helper's onOpen, which creates the table on this
        // helper's first open.
        db = dbHelper.getWritableDatabase();   
        return this; 
    }
 
    //---closes the database---    
    public void close(){
        if(db!=null)
        	db.close();
    }
    
    public boolean isEmpty(){
        // Counts by querying every row of the table; true when the table has no rows.
        db = dbHelper.getReadableDatabase();
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        int size = c.getCount();
        c.close();
        db.close();
        return size == 0;
    }
    
    public long addObj(T t) throws Exception { 
    	// insert returns the new row id, or -1 when the row cannot be written, for example when a
    	// getter yields null for a not-null column.
    	long i = -1;
    	db = dbHelper.getWritableDatabase();
        ContentValues values = dataFilling(clz, t);
        i = db.insert(tableName, null, values);
        db.close();
        return i;
    }
 
    //---deletes a particular row---
    public boolean deleteById(long rowId) throws Exception{
    	boolean flag=false;
    	db = dbHelper.getWritableDatabase();
    	// True when at least one row with this _id was removed; rowId is a long, so the clause is
    	// always a plain number.
    	flag = db.delete(tableName, KEY_ROWID + "=" + rowId, null) > 0;
    	db.close();
    	return flag;
        
    }
    
    //---updates a row---  
    public boolean updateObj(long rowId, T t) throws Exception {    	
    	boolean flag=false;
    	db = dbHelper.getWritableDatabase();
        // All non-id fields are written, so the whole row is replaced rather than only the fields
        // that changed.
        ContentValues values = dataFilling(clz, t);
        flag = db.update(tableName, values, KEY_ROWID + "=" + rowId, null) > 0;
        db.close();
        return flag;
    }
    
    public List<T> findAll() throws Exception{
    	db = dbHelper.getReadableDatabase();
    	String sql = "select distinct * from "+tableName;
    	Cursor mCursor = db.rawQuery(sql, null);
    	List<T> list = assembly(clz, mCursor);
    	mCursor.close();
    	db.close();
		return list;
    }
    
    public T findById(long id) throws Exception{
    	db = dbHelper.getReadableDatabase();
    	Cursor mCursor = db.query(true, tableName, null, KEY_ROWID + "=" + id, null,
    			null, null, null, null);
    	List<T> list = assembly(clz, mCursor);
    	mCursor.close();
    	db.close();
    	// Returns null when no row has this _id.
    	return list.size() > 0 ? list.get(0) : null;
    }
    
   public List<T> findByParams(String params) throws Exception{
    	db = dbHelper.getReadableDatabase();
    	// params is appended straight after the table name, so it must begin with a space, as in "
    	// where clientid = 3"; an empty string returns every row.
    	String sql = "select distinct * from "+tableName+params;
    	Cursor mCursor = db.rawQuery(sql, null);
    	List<T> list = assembly(clz, mCursor);
    	mCursor.close();
    	db.close();
		return list;
    }
    
    /**
     * One helper per DAO instance; all of them open the same file, so each one carries its own
     * create statement and table name.
     */
    @SuppressLint("NewApi")
	private static class DataBaseHelper extends SQLiteOpenHelper 
    {
    	private final String createSql ;
		private final String tableName ;
		/**
		 * Stays true until this helper has run its create statement once in onOpen.
		 */
		private Boolean flag = true;
		
        DataBaseHelper(Context context,String createSql,String tableName){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.createSql = createSql;
            this.tableName = tableName;
        }
        
        /**
         * Left empty because onCreate runs only once per database file, while several entity
         * tables share that file; tables are created in onOpen instead.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {    
        }
      
   	@Override
         public void onOpen(SQLiteDatabase db) {
   		super.onOpen(db);
			// Runs the create statement only on this helper's first open; later opens skip it.
			if(flag){
				db.execSQL(createSql);
				flag = false;
			}
         }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, 
        int newVersion) { 
        	// Drops only this helper's table; the empty onCreate does not rebuild it, which leaves
        	// that to onOpen while flag is still true.
        	db.execSQL(" DROP TABLE IF EXISTS "+tableName);
            onCreate(db);
       }
      
    }  
    
    
    
	/**
	 * Deletes all rows, then resets this table's sqlite_sequence entry so the next autoincrement
	 * _id starts again at 1.
	 */
	public void clear(){
		db = dbHelper.getReadableDatabase();
		String sql =" delete from "+tableName;
		String revertSeq = "update sqlite_sequence set seq=0 where name='"+tableName+"'";
		db.execSQL(sql);
		db.execSQL(revertSeq);
		db.close();		
	}
	
    @SuppressWarnings("unchecked")
	private List<T> assembly(Class clz, Cursor c) throws Exception {
		List<T> list = new ArrayList<T>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			T t = (T) clz.newInstance();
			for (int i = 0; i < c.getColumnCount(); i++) {
				String fieldName = c.getColumnName(i);
				String setter = GetNameUtil.getSetter(fieldName);	
				Field f = clz.getDeclaredField(fieldName);
				Method method = clz.getDeclaredMethod(setter, f.getType() );				
				// A field whose type matches none of these branches keeps the value the
				// constructor gave it.
				if(f.getType()==String.class){						
					method.invoke(t, c.getString(c.getColumnIndex(fieldName)));			
				}else if(f.getType()== Integer.class||f.getType()==int.class){
					method.invoke(t, c.getInt(c.getColumnIndex(fieldName)));	
				}else if(f.getType()==Double.class||f.getType()==double.class){					
					method.invoke(t, c.getDouble(c.getColumnIndex(fieldName)));					
				}else if( f.getType()==Float.class||f.getType()==float.class){	
					method.invoke(t, c.getFloat(c.getColumnIndex(fieldName)));					
				}else if(f.getType()==Long.class||f.getType()==long.class){	
					method.invoke(t, c.getLong(c.getColumnIndex(fieldName)));				
				}else if(f.getType()==Short.class||f.getType()==short.class){
					method.invoke(t, c.getShort(c.getColumnIndex(fieldName)));
				}else if(f.getType()==Boolean.class||f.getType()==boolean.class){
					// stored as 1 or 0
					method.invoke(t, c.getInt(c.getColumnIndex(fieldName)) != 0);
				}
			}
			list.add(t);
			c.moveToNext();
		}
		return list;	
    }
    
	
    //assisted methods    
	private ContentValues dataFilling(Class clz,Object object) throws Exception{
		// Uses the constructor's field filter so the keys match the created columns; each value
		// comes from the getter that GetNameUtil names for the field, invoked with no arguments.
		ContentValues values = new ContentValues();
		
		Field[] fields = clz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String fieldName = f.getName();				
			if(fieldName.equals("_id")||fieldName.equals("serialVersionUID")){
				continue;
			}				
			String getter = GetNameUtil.getGetter(f);   
			Method method = clz.getDeclaredMethod(getter);  //get method	
			Object fieldValue = method.invoke(object);
			
			// Fields of any other type are left out of values and are therefore never written.
			if(f.getType()==String.class){						
				values.put(fieldName, (String) fieldValue);			
			}else if(f.getType()== Integer.class||f.getType()==int.class){	
				values.put(fieldName, (Integer) fieldValue);				
			}else if(f.getType() == Boolean.class||f.getType()==boolean.class){
				// Booleans are put as Boolean values, and assembly reads them back as an int
				// compared with 0.
				values.put(fieldName, (Boolean) fieldValue);			
			}else if(f.getType()==Double.class||f.getType()==double.class){					
				values.put(fieldName, (Double) fieldValue);					
			}else if( f.getType()==Float.class||f.getType()==float.class){	
				values.put(fieldName, (Float) fieldValue);					
			}else if(f.getType()==Long.class||f.getType()==long.class){	
				values.put(fieldName, (Long) fieldValue);				
			}else if(f.getType()==Short.class||f.getType()==short.class){
				values.put(fieldName, (Short) fieldValue);
			}
		}				
		return values;
    }
	
	
 
   
}
