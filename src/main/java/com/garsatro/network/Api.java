/*
 * Builds a GET request URL from string parameters kept in a lazily created map that is sorted by
 * key. Subclasses supply the host. Parameters come from setParam calls or, through getRequest(),
 * from public fields found by reflection. getRequest joins the entries as key=value pairs in key
 * order and URL-encodes each value as UTF-8. It then turns the first '&' into '?' and drops the
 * map, so the next request starts empty.
 */
package com.garsatro.network;

import com.garsatro.core.L;
import com.garsatro.core.U;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络参数接口
 */
public abstract class Api {
	
	private TreeMap<String, String> params = null;
	
	/** 用有序的Map来处理所有参数 **/
	protected TreeMap<String, String> getParams(){
		if(U.isNull(this.params)){
			// Keys are compared by their string form, so the order is lexicographic: "page" sorts
			// before "size".
			this.params = new TreeMap<String, String>(new Comparator<Object>() {
				public int compare(Object lhs, Object rhs) {
					if (lhs == null || rhs == null)
						return 0;
					else
						return String.valueOf(lhs).compareTo(String.valueOf(rhs));
				}
			});
		}
		return this.params;
	}
	
	protected TreeMap<String, String> getFieldParam(){
		Field[] fields = getClass().getFields();
		if(fields != null && fields.length > 0){
			try{
				for(Field f : fields){
					// This call resolves to the Object overload, so only String field values are
					// stored and fields of other types are skipped.
					setParam(f.getName(), f.get(this));
				}
			}catch(Exception e){ L.e(e); }
		}
		return this.getParams();
	}
	
	public Api setParam(String key, Object object){
		if(object instanceof String && !U.isNull(key) && !U.isNull(object)){
			getParams().put(key.trim(), String.valueOf(object).trim());
		}
		return this;
	}

	
	
	public Api setParam(String key, int num){
		if(!U.isNull(key)){
			getParams().put(key.trim(), U.toString(num));
		}
		return this;
	}
	
	public Api setParam(String key, long num){
		if(!U.isNull(key)){
			getParams().put(key.trim(), U.toString(num));
		}
		return this;
	}
	
	public Api setParam(String key, String value){
		if(!U.isNull(key) && !U.isNull(value)){
			getParams().put(key.trim(), value.trim());
		}
		return this;
	}
	
	public String getRequest(TreeMap<String, String> map){
		
		map = U.isNull(map) ? this.getParams() : map;

		StringBuilder buidler = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		
		try{
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				
				buidler.append("&" + key + "=" + URLEncoder.encode(val, "utf-8"));
				
			}
		}catch(Exception e){ L.e(e); }
		String reqURL = buidler.toString();
		// For entries a=1 and b=x y, this yields getHost() + "?a=1&b=x+y", because URLEncoder
		// writes a space as '+'. An empty map adds nothing to the host.
		if (!U.isNull(reqURL))
			reqURL = reqURL.replaceFirst("&", "?");

		this.params = null;
		return getHost() + reqURL;
	
	}
	
	public String getRequest(){
		return getRequest(getFieldParam());
	}
	
	/** 获取服务器URL地址 **/
	protected abstract String getHost();
}
