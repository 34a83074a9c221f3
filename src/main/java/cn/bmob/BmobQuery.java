/*
 * Builds a "find" request for one named server class from conditions gathered by chained where*
 * calls, then runs it and turns the rows under "r" into BmobObject instances. Conditions live in
 * whereConditions, keyed by field name. An equality is stored as a bare value, comparison
 * operators on one field share a single JSONObject such as {"$gt":1,"$lt":9}, and or() and
 * whereAndContains add "$or" and "$and" arrays. buildFindRequest serializes that map, limit, skip
 * and orderings only when a find runs, so conditions added after a find affect only later finds.
 * Every find or get, including those run through CallbackTask, overwrites the request field, so
 * calls sharing one instance share it.
 */
package cn.bmob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BmobQuery定义了搜索条件，包括对象所应满足的条件等，以便取回所需要 的对象。
 */
public class BmobQuery {

	/**
	 * 查询的缓存方式。
	 * IGNORE_CACHE使用网络请求，不使用缓存。
	 * CACHE_THEN_NETWORK 请求时启用缓存。
	 * 
	 */
	public enum CachePolicy {
		/**
		 * Both values reach the same executeFind path. They differ only in the flag executeFind
		 * passes to RestCommand.execute and in the extra synchronous pass findInBackground makes.
		 */
		IGNORE_CACHE, CACHE_THEN_NETWORK
	}



	// 类的构造函数，需要传入搜索的类名。

	/**
	 * 这个查询的构造函数。
	 * 
	 * @param theClassName
	 *            要查询的类名。
	 */
	public BmobQuery(String theClassName) {
		// With these defaults no "l" or "p" key is sent, and the empty orderings map still sends
		// an empty "o" object.
		className = theClassName;
		limit = -1;
		skip = 0;
		whereConditions = new HashMap<String, Object>();
		orderings = new HashMap<String, Object>();
		cachePolicy = CachePolicy.IGNORE_CACHE;
	}
	
	/**
	 * 获取内置用户表BmobUser的查询对象。
	 * 
	 * @see 返回用户的查询对象。
	 */
	public static BmobQuery getUserQuery() {
		return new BmobQuery("_User");
	}




	/**
	 * 构造一个表示给定查询条件并集的查询。
	 * 
	 * @param queries
	 *            要合并的子查询。
	 */
	public static BmobQuery or(List<BmobQuery> queries) {
		List<BmobQuery> orQueries = new ArrayList<BmobQuery>();
		String className = null;
		// className holds the previous sub-query's class; the first sets it and each later one
		// must match. For example [query on "A", query on "B"] throws at i=1.
		for (int i = 0; i < queries.size(); i++) {
			if (className != null && !queries.get(i).className.equals(className)) {
				throw new IllegalArgumentException(
						"All of the queries in an or query must be "
						+ "on the same class ");
			}
			className = queries.get(i).className;
			orQueries.add(queries.get(i));
		}

		// This check runs after the loop, so an empty list gets here with className still null.
		if (orQueries.size() == 0) {
			throw new IllegalArgumentException(
					"Can't take an or of an empty list of queries");
		}

		// The result is a new query whose only condition is "$or". Limit, skip and ordering belong
		// on it, because buildOrCondition rejects them on sub-queries.
		return (new BmobQuery(className)).buildOrCondition(orQueries);
	}

	//request 执行操作的命令。
	private RestCommand request = null;
	
	/**
	 * Each condition value goes through Bmob.encode again at this point, including values
	 * addCondition already encoded. Example: setLimit(10), setSkip(20) and
	 * orderByDescending("score") give keys c, data, l=10, p=20 and o={"score":-1}.
	 */
	private RestCommand buildFindRequest() {
		RestCommand findRequest = new RestCommand("find");
		findRequest.enableRetry();
		findRequest.put("c", className);
		
		try {
			JSONObject json = new JSONObject();
			for (String key:whereConditions.keySet()) {
				Object o = whereConditions.get(key);
				json.put(key, Bmob.encode(o));
			}
			
			findRequest.put("data", json);
			
			// set up limit
			if (limit >= 0) {
				findRequest.put("l", limit);
			}

			// Set up skip
			if (skip > 0) {
				findRequest.put("p", skip);
			}

			// Set up order
			if (orderings != null) {
				JSONObject orderingElement = new JSONObject();
				for (String key:orderings.keySet()) {
					Object o = orderings.get(key);
					orderingElement.put(key, o);
				}
				findRequest.put("o", orderingElement);
			}
		} catch (JSONException e) {
			// JSON failures are rethrown unchecked, so callers of find get a RuntimeException here
			// rather than a BmobException.
			throw new RuntimeException(e.getMessage());
		}
		
		return findRequest;
	}
	
	// 解析返回的结果。
	private ArrayList<BmobObject> parseResults(JSONObject response) throws JSONException {
		ArrayList<BmobObject> answer = new ArrayList<BmobObject>();

		JSONArray results = response.getJSONArray("r");
		if (results == null) {
			return answer;
		}

		for (int i = 0; i < results.length(); i++) {
			// Each row becomes a new BmobObject of this query's class, and the list keeps the
			// server's row order.
			BmobObject o = BmobObject.create(className);
			o.mergeFromJson(results.getJSONObject(i), false);
			answer.add(o);
		}

		return answer;
	}

	//findWithPolicy，依据具体的 CachePolicy 来查询。
	private ArrayList<BmobObject> findWithPolicy(CachePolicy policy)
	throws BmobException {
		ArrayList<BmobObject> answer = new ArrayList<BmobObject>();
		// The policy argument only picks the branch. executeFind reads the cachePolicy field, not
		// this argument, to choose its execute flag.
		switch (policy) {
		case IGNORE_CACHE:
		case CACHE_THEN_NETWORK:
			answer = executeFind();
			break;
		default:
			throw new RuntimeException("Unknown cache policy: " + cachePolicy);
		}

		return answer;
	}

	private ArrayList<BmobObject> executeFind() throws BmobException {
		request = buildFindRequest();
		ArrayList<BmobObject> answer = new ArrayList<BmobObject>();
	
		if (request != null) {
			// The flag is true whenever the cachePolicy field is CACHE_THEN_NETWORK. The response
			// is cast to JSONObject, so any other return type throws ClassCastException.
			JSONObject result = (JSONObject) request.execute(cachePolicy != CachePolicy.IGNORE_CACHE);

			try {
				answer = parseResults(result);
			} catch (JSONException e1) {
				// The JSONException's detail is not carried into this RuntimeException.
				throw new RuntimeException("--------------报错信息-----------------");
			}
		}
		return answer;
	}

	//find方法，需要一个返回一个 ArrayList<BmobObject> 对象。 如果服务器端无结果，则返回一个空的数组。
	public ArrayList<BmobObject> find() throws BmobException {
		// Runs synchronously on the calling thread until the network call and parsing finish.
		return findWithPolicy(cachePolicy);
	}

	//findInBackground，是联网执行异步任务查询。
	public void findInBackground(final FindCallback callback) {
		final CachePolicy policy;
		// With CACHE_THEN_NETWORK the callback is given two results. The first comes on the
		// calling thread, which blocks for that pass, and the second through the CallbackTask.
		// Otherwise only the task runs.
		if (cachePolicy == CachePolicy.CACHE_THEN_NETWORK) {
			// 先同步地以不使用缓存的方式查询一次并回调结果
			try {
				List<BmobObject> cacheResults = findWithPolicy(CachePolicy.IGNORE_CACHE);
				callback.done(cacheResults, null);
			} catch (BmobException e) {
				callback.done(null, e);
			}
			policy = CachePolicy.CACHE_THEN_NETWORK;
		} else {
			policy = cachePolicy;
		}
		CallbackTask.start(new CallbackTask(callback) {
			@Override
			public Object run() throws BmobException {
				ArrayList<BmobObject> answer = findWithPolicy(policy);
				// Clears request after a successful background find. If findWithPolicy throws,
				// this line is skipped and request keeps the last command.
				request = null;
				return answer;
			}
		});
	}

	/**
	 * 通过ObjectId和类名获取一个对象。
	 * 
	 * @param theObjectId
	 *            所需的ObjectId。
	 * @see 如果有这个ID的数据，返回该数据。
	 */
	public BmobObject get(String theObjectId) throws BmobException {
		return get(theObjectId, true);
	}

	/**
	 * 以theObjectId为标准查询。
	 * 
	 * @param theObjectId
	 *            所需的ObjectId。
	 * @return 返回当前获取到的BmobObject信息。
	 */
	protected BmobObject get(String theObjectId, boolean fromCache)
	throws BmobException {
		BmobObject model = BmobObject.create(className);

		// The lookup is a "find" whose only condition is _id. This query's whereConditions, limit,
		// skip and orderings are not sent.
		request = new RestCommand("find");
		request.enableRetry();
		request.put("c", className);

		JSONObject json = new JSONObject();
		try {
			json.put("_id", theObjectId);
		} catch (JSONException e1) {
			throw new RuntimeException(e1.getMessage());
		}
		request.put("data", json);
		
		// Uses the execute overload without a cache flag, unlike executeFind.
		JSONObject jsonObject = (JSONObject) request.execute();
		try {
			JSONArray jr = jsonObject.getJSONArray("r");
			// Returns null when no row has this id. An answer it can't read throws with code 100.
			if(jr.length()>0){
				// Only the first row is read; any further rows in "r" are ignored.
				JSONObject j = jr.getJSONObject(0);
				model.mergeFromJson(j, false);
			}else{
				model = null;
			}
		} catch (JSONException e) {
			throw new BmobException(100, "corrupted json: " + e.getMessage());
		}

		return model;
	}

	/**
	 * 通过ObjectId和类名异步的获取一个对象。
	 * 
	 * @param objectId
	 *            所需的ObjectId。
	 * @param callback
	 *            异步回调对象。
	 */
	public void getInBackground(final String objectId, final GetCallback callback) {
		CallbackTask.start(new CallbackTask(callback) {
			@Override
			public Object run() throws BmobException {
				// The outer instance is named explicitly because inside the anonymous CallbackTask
				// subclass the innermost this is the task.
				BmobObject o = BmobQuery.this.get(objectId, false);
				request = null;
				return o;
			}
		});
	}

	// Within-a-key methods
	/**
	 * 对于一个给定的属性，表示至少对应于condition的一个值。
	 * 
	 * @param key
	 *            当前查询的条件属性。
	 * @param condition
	 *            相应属性的条件，如gte、lte等。
	 * @param value
	 *            所要对应的值。
	 */
	private void addCondition(String key, String condition, Object value) {
		// Merges operators per key. If the key already holds a JSONObject, the new operator is
		// added to that object in place; a bare value from whereEqualTo is replaced. Example:
		// whereGreaterThan("age",18) then whereLessThan("age",30) gives
		// {"age":{"$gt":18,"$lt":30}}, and repeating an operator overwrites its value.
		JSONObject condValue = null;

		value = Bmob.encode(value);
		if (whereConditions.containsKey(key)) {
			Object existingValue = whereConditions.get(key);
			if (existingValue instanceof JSONObject) {
				condValue = (JSONObject) existingValue;
			}
		}

		if (condValue == null) {
			condValue = new JSONObject();
		}

		try {
			condValue.put(condition, value);
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}

		whereConditions.put(key, condValue);
	}

	/**
	 * 对于给定的属性key，表示必须等于给定的value。
	 * 
	 * @param key
	 *            当前查询的条件属性。
	 * @param value
	 *            所要对应的值。
	 * @see 返回当前的查询对象。
	 */
	public BmobQuery whereEqualTo(String key, Object value) {
		// Dates are converted here; other values are stored raw and encoded later by
		// buildFindRequest. Any operator object already on the key is replaced by this value.
		if (value instanceof Date) {
			value = Bmob.encodeDate((Date) value);
		} 
		whereConditions.put(key, value);
		return this;
	}

	/**
	 * 获取key不等于value的数据。
	 * 
	 * @param key
	 *            要查询的key。
	 * @param value
	 *            与key值的不等的值。
	 */
	public BmobQuery whereNotEqualTo(String key, Object value) {
		addCondition(key, "$ne", value);
		return this;
	}

	/**
	 * 查询大于value值的一个约束
	 * 
	 * @param key
	 *            要查询的key值。
	 * @param value
	 *            key所对应的最小值。
	 */
	public BmobQuery whereGreaterThan(String key, Object value) {
		addCondition(key, "$gt", value);
		return this;
	}

	/**
	 * 查询大于等于value值的一个约束。
	 * 
	 * @param key
	 *            要查询的key值。
	 * @param value
	 *            key所对应的最小值。
	 */
	public BmobQuery whereGreaterThanOrEqualTo(String key, Object value) {
		addCondition(key, "$gte", value);
		return this;
	}

	/**
	 * 查询小于value值的一个约束。
	 * 
	 * @param key
	 *            要查询的key值。
	 * @param value
	 *            key所对应的最大值。
	 */
	public BmobQuery whereLessThan(String key, Object value) {
		addCondition(key, "$lt", value);
		return this;
	}

	/**
	 * 查询小于等于value值的一个约束。
	 * 
	 * @param key
	 *            要查询的key值。
	 * @param value
	 *            key所对应的最大值。
	 */
	public BmobQuery whereLessThanOrEqualTo(String key, Object value) {
		addCondition(key, "$lte", value);
		return this;
	}

	// 合并之.
	private BmobQuery buildOrCondition(List<BmobQuery> orQueries) {
		JSONArray or = new JSONArray();
		JSONObject element;

		for (BmobQuery query:orQueries) {
			// Each sub-query is checked before its conditions are copied, so a rejected one throws
			// before "$or" is set. A limit of 0 counts as a limit here; only negative values pass.
			if (query.limit >= 0) {
				throw new IllegalArgumentException(
						"Cannot have limits in sub queries of an 'OR' query");
			}

			if (query.skip > 0) {
				throw new IllegalArgumentException(
						"Cannot have skips in sub queries of an 'OR' query");
			}

			if (query.orderings != null && query.orderings.size() > 0) {
				throw new IllegalArgumentException(
						"Cannot have an order in sub queries of an 'OR' query");
			}

			try {
				// Each sub-query becomes one $or entry holding all its condition keys, so a
				// sub-query with conditions on a and b adds the one alternative {"a":...,"b":...}.
				element = new JSONObject();
				for (String key:query.whereConditions.keySet()) {
					element.put(key, query.whereConditions.get(key));
				}
				or.put(element);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		// Replaces any earlier "$or" on this query, while its other conditions stay beside it.
		whereConditions.put("$or", or);
		return this;
	}

	/**
	 * 查询时，对应的字段的值要包含在数组values中。
	 * 
	 * @param key
	 *            要查询的key值。
	 * @param values
	 *            字段候选的结果集合。
	 */
	public BmobQuery whereContainedIn(String key, Collection<? extends Object> values) {
		// Each element is encoded here, and addCondition encodes the finished array again. An
		// empty collection sends an empty "$in" array.
		JSONArray inValues = new JSONArray();

		for (Object value:values) {
			inValues.put(Bmob.encode(value));
		}

		addCondition(key, "$in", inValues);
		return this;
	}

	/**
	 * 获取当前key的值不包含在数组values中的数据.
	 * 
	 * @param key
	 *            要查询的key。
	 * @param values
	 *            要约束的集合。
	 */
	public BmobQuery whereNotContainedIn(String key, Collection<? extends Object> values) {
		JSONArray notInValues = new JSONArray();

		for (Object value:values) {
			notInValues.put(Bmob.encode(value));
		}

		addCondition(key, "$nin", notInValues);
		return this;
	}

	/**
	 * 查询对应key值满足一个正则表达式的数据。
	 * 
	 * @param key
	 *            需要查询的key值。
	 * @param regex
	 *            正则表达式。
	 */
	public BmobQuery whereMatches(String key, String regex) {
		addCondition(key, "$regex", regex);
		return this;
	}

	/**
	 * 获取key的数据包含subString的值。
	 * 
	 * @param key
	 *            key值。
	 * @param subString
	 *            要包含的内容。
	 */
	public BmobQuery whereContains(String key, String subString) {
		// Pattern.quote wraps the text in \Q...\E so regex characters match literally; for example
		// "a.b" becomes \Qa.b\E. Because the condition is stored under "$regex", a second
		// whereContains on the same key overwrites the first.
		String regex = Pattern.quote(subString);
		whereMatches(key, regex);
		return this;
	}
	
	// 针对单个key有多个模糊查询情况
	public BmobQuery whereAndContains(String key, String subString) {
		// Lets several substring conditions on one key all apply. An existing "$regex" condition
		// on the key is moved from the top level into the "$and" array, and then the new one is
		// appended. Example: whereContains("name","ab") then whereAndContains("name","cd") leaves
		// no top-level "name", only
		// "$and":[{"name":{"$regex":"\\Qab\\E"}},{"name":{"$regex":"\\Qcd\\E"}}].
		String regex = Pattern.quote(subString);
		JSONArray array = whereConditions.containsKey("$and")
				&& whereConditions.get("$and") instanceof JSONArray ? (JSONArray) whereConditions
				.get("$and") : null;
		if (array == null) {
			array = new JSONArray();
		}
		if (whereConditions.containsKey(key)) {
			Object obj = whereConditions.get(key);
			if (obj instanceof JSONObject) {
				// The whole operator object is moved, including any non-regex operators on the
				// same key. A key with no "$regex" stays where it is.
				if(((JSONObject)obj).has("$regex")){
					whereConditions.remove(key);
					try {
						array.put(new JSONObject().put(key, obj));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}		
		try {
			JSONObject o = new JSONObject();
			JSONObject c = new JSONObject();
			c.put("$regex", regex);
			o.put(key, c);
			array.put(o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		whereConditions.put("$and", array);
		return this;
	}

	/**
	 * 获取key的数据是以subString开头的。
	 * 
	 * @param key
	 *            key值。
	 * @param subString
	 *            对应的前段。
	 */
	public BmobQuery whereStartsWith(String key, String subString) {
		// "^" sits outside the quoted part, so it still anchors the match at the start.
		String regex = "^" + Pattern.quote(subString);
		whereMatches(key, regex);
		return this;
	}

	/**
	 * 查询key所对应的值以subString结尾的值。
	 * 
	 * @param key
	 *            key值。
	 * @param subString
	 *            后段值。
	 */
	public BmobQuery whereEndsWith(String key, String subString) {
		// "$" is outside the quote, so it anchors at the end instead of matching a literal dollar
		// sign.
		String regex = Pattern.quote(subString) + "$";
		whereMatches(key, regex);
		return this;
	}

	/**
	 * 获取有key值，靠近point的值。
	 * 
	 * @param key
	 *            key值。
	 * @param point
	 *            所给的地理坐标。
	 */
	public BmobQuery whereNear(String key, BmobGeoPoint point) {
		addCondition(key, "$near", point);
		return this;
	}

	/**
	 * 与near类似，但结果必须在所给值的maxDistance（坐标，以英里为单位）范围内。
	 * 
	 * @param key
	 *            key值。
	 * @param point
	 *            坐标值。
	 * @param maxDistance
	 *            坐标范围。
	 */
	// maxDistance in miles
	public BmobQuery whereWithinMiles(String key, BmobGeoPoint point,
			double maxDistance) {
		// Converts miles to radians by dividing by the earth radius constant; a distance equal to
		// EARTH_RADIUS_MILES gives 1.0.
		whereWithinRadians(key, point, maxDistance / BmobGeoPoint.EARTH_RADIUS_MILES);
		return this;
	}
	
	/**
	 * 与near类似，但结果必须在所给值的maxDistance（坐标，以公里为单位）范围内。
	 * @param key  key值。
	 * @param point 坐标值。
	 * @param maxDistance 有效的查询范围。
	 */
	public BmobQuery whereWithinKilometers(String key, BmobGeoPoint point, double maxDistance){
        whereWithinRadians(key, point, maxDistance / BmobGeoPoint.EARTH_RADIUS_KM);
        return this;
    }

	/**
	 * Helper for both {@code whereWithinMiles} and {@code whereWithinKilometers}.
	 */
	public BmobQuery whereWithinRadians(String key, BmobGeoPoint point,
			double maxDistance) {
		// maxDistance is in radians here. Through addCondition's merging, both operators land in
		// one JSONObject for the key, and any earlier "$near" is overwritten.
		addCondition(key, "$near", point);
		addCondition(key, "$maxDistance", maxDistance);
		return this;
	}

	/**
	 * 设置返回的结果的最大个数。
	 * 
	 * @param newLimit
	 *            最大个数。
	 */
	public void setLimit(int newLimit) {
		// No check is made: buildFindRequest treats any negative value as no limit and sends zero
		// as-is.
		limit = newLimit;
	}

	/**
	 * 获取这个查询的Limit值。
	 * 
	 * @see 返回当前的Limit。
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * 设置查询的下标，就是从前用户跳过几个对象（比如前5个），然后再选择后几个。
	 * 
	 * @param newSkip
	 *            要跳过的对象的个数。
	 */
	public void setSkip(int newSkip) {
		skip = newSkip;
	}

	/**
	 * 获取要跳过的对象个数。
	 * 
	 * @see 返回当前要跳过的个数。
	 */
	public int getSkip() {
		return skip;
	}

	/**
	 * 根据键值进行升序排列。
	 * 
	 * @param key
	 *            要升序的条件。
	 */
	public BmobQuery orderByAscending(String key) {
		// Calling again on the same key replaces its direction. HashMap does not keep the order in
		// which several keys were added.
		orderings.put(key, 1);
		return this;
	}

	/**
	 * 根据键值进行降序排列。
	 * 
	 * @param key
	 *            要降序的条件
	 */
	public BmobQuery orderByDescending(String key) {
		orderings.put(key, -1);
		return this;
	}

	// 设置当前查询的搜索的类名。
	private String className;
	/**
	 * -1 or any negative value means no limit is sent.
	 */
	private int limit;
	private int skip;
	// 查询条件。
	private HashMap<String, Object> whereConditions;
	/**
	 * Maps a field name to 1 for ascending or -1 for descending.
	 */
	private HashMap<String, Object> orderings;
	/**
	 * Set to IGNORE_CACHE by the constructor and read by executeFind and findInBackground.
	 */
	private CachePolicy cachePolicy;
}
