/*
 * Generic data-access contract for one entity type T: open and close a connection, test for
 * emptiness, insert, delete or update by row id, and query rows.
 */
package com.renvatix.tjenv.dao;

import java.util.List;

public interface DBAdapter<T> {

	public DBAdapter open();
	
	public void close();
	
	public boolean isEmpty();
	
	public long addObj(T t) throws Exception;
	
	public boolean deleteById(long rowId) throws Exception;
	
	public boolean updateObj(long rowId, T t) throws Exception;
	
	public List<T> findAll() throws Exception;
	
	public T findById(long id) throws Exception;
	
	public List<T> findByParams(String params) throws Exception;
}
