/*
 * Gathers the where entries of several queries into one map that addWhere or BmobQueryWhereAnd.add
 * nests as an or-group; for equal keys the last query's value is kept.
 */
package cn.bmob;

import java.util.HashMap;

/**
 * Bmob构造复杂Or查询条件辅助类
 */
public class BmobQueryWhereOr {

	private HashMap<String, Object> conditions;

	public BmobQueryWhereOr() {
		this.conditions = new HashMap<String, Object>();
	}

	/**
	 * 添加普通查询的查询条件
	 */
	public void add(BmobQueryAdvanced query) {
		HashMap<String, Object> map = query.getwhere();
		for(String key : map.keySet()) {
			conditions.put(key, map.get(key));
		}
	}

	/**
	 * 返回归集完的Map数据
	 */
	public HashMap<String, Object> getWhere() {
		return conditions;
	}

}
