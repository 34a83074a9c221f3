/*
 * Copies where conditions from several BmobQueryAdvanced queries into one map that a query adopts
 * through addWhere. A later query's key overwrites an earlier one of the same name. Adding an
 * or-group folds everything collected so far into a single "$and" entry.
 */
package cn.bmob;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bmob构造复杂And查询条件辅助类
 */
public class BmobQueryWhereAnd {

	/**
	 * Shared by reference with any query that takes it through addWhere.
	 */
	private HashMap<String, Object> conditions;

	public BmobQueryWhereAnd() {
		this.conditions = new HashMap<String, Object>();
	}

	/**
	 * 在And查询中添加普通查询
	 */
	public void add(BmobQueryAdvanced query) {
		// Copies the entries as they are now, so keys added to that query later are not seen here;
		// the copied JSONObject values are the same objects.
		HashMap<String, Object> map = query.getwhere();
		for(String key : map.keySet()) {
			conditions.put(key, map.get(key));
		}
	}

	/**
	 * 在And查询中添加复杂OR查询
	 */
	public void add(BmobQueryWhereOr or) {
		// Nests every key of the or-group under one "$or", merges in the conditions already
		// collected, and replaces everything with a single "$and" entry.
		HashMap<String, Object> result = new HashMap<String, Object>();
		JSONObject group = new JSONObject();
		for ( String key : or.getWhere().keySet() ) {
			try {
				group.put(key, or.getWhere().get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		result.put("$or", group);
		JSONObject json = new JSONObject();
		for ( String key : result.keySet() ) {
			try {
				json.put(key, result.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ( this.conditions.size() > 0 ) {
			for ( String key : this.conditions.keySet() ) {
				try {
					json.put(key, this.conditions.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		this.conditions.clear();
		this.conditions.put("$and", json);
	}

	public HashMap<String, Object> getWhere() {
		return conditions;
	}
}
