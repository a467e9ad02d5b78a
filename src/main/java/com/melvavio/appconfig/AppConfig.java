/*
 * Named map of configuration entries whose typed getters return the caller's default whenever a
 * key maps to null; the name is the key the factory registers it under.
 */
package com.melvavio.appconfig;

import org.apache.commons.collections.FastHashMap;

public class AppConfig extends FastHashMap {

	private String name = "NONE";

	public Object get(Object key,Object defVal) {
		Object result = this.get(key);
		if(result==null)
		{
			return defVal;
		}
		return result;
	}
	public boolean getBoolean(Object key,boolean defVal) {
		String result = this.getString(key, Boolean.toString(defVal));
		// Only a value equal to "true", ignoring case, gives true, so "yes" or "1" give false.
		return Boolean.valueOf(result);
	}
	public int getInt(Object key,int defVal) {
		String result = (String)this.get(key, defVal + "");
		return Integer.parseInt(result);
	}
	public String getName() {
		return name;
	}
	public String getString(Object key,String defVal) {
		if(defVal==null)
		{
			defVal = "";
		}
		return (String)this.get(key, defVal);
	}
	public void setName(String name) {
		this.name = name;
	}

}
