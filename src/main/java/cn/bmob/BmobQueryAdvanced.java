/*
 * Builds a query on one Bmob class by collecting where conditions, order keys, a limit and a skip
 * count, then turns them into a "find" RestCommand and parses the "r" array of the answer into
 * BmobObject rows. The where methods change whereConditions and return this, so calls can be
 * chained. Plain equality stores the value under its key, while operator methods nest "$ne",
 * "$gt", "$regex" and similar in one JSONObject per key. The or/and helpers gather conditions into
 * "$or" or "$and" JSONArrays. find blocks the caller, while findInBackground and getInBackground
 * run the same work through CallbackTask.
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

public class BmobQueryAdvanced {
	/**
	 * The policy reaches the server only as the flag passed to RestCommand.execute in executeFind,
	 * which is true for every policy except IGNORE_CACHE.
	 */
	public static enum CachePolicy {
		IGNORE_CACHE, CACHE_THEN_NETWORK
	}

	/**
	 * Set by executeFind and get to the command they build; the background tasks set it back to
	 * null after running.
	 */
	private RestCommand currentCommand = null;
	private String className;
	/**
	 * A negative limit means no "l" is sent, and the constructor starts at -1; mergeOrQueries
	 * rejects sub-queries whose limit is 0 or more.
	 */
	private int limit;
	private int skipCount;
	/**
	 * Maps a field name, or "$or", "$and" or "or", to either a plain value meaning equality or a
	 * JSONObject of operators; addWhere can replace the whole map.
	 */
	private HashMap<String, Object> whereConditions;
	private HashMap<String, Object> orderConditions;
	private CachePolicy cachePolicy;

	public BmobQueryAdvanced(String theClassName) {
		this.className = theClassName;
		this.limit = -1;
		this.skipCount = 0;
		this.whereConditions = new HashMap<String, Object>();
		this.orderConditions = new HashMap<String, Object>();
		this.cachePolicy = CachePolicy.IGNORE_CACHE;
	}

	/**
	 * Returns the live map rather than a copy, so BmobQueryWhereAnd and BmobQueryWhereOr read the
	 * conditions as they stand when their add is called.
	 */
	public HashMap<String, Object> getwhere() {
		return whereConditions;
	}

	/**
	 * Drops every condition already set and replaces them with one "or" entry whose JSONObject
	 * holds each key of the or-group; a key whose put throws is printed and left out.
	 */
	public void addWhere(BmobQueryWhereOr or) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		JSONObject group = new JSONObject();
		for ( String key : or.getWhere().keySet()) {
			try {
				group.put(key, or.getWhere().get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		result.put("or", group);
		this.whereConditions = result;
	}

	/**
	 * Adopts the and-group's own map, so later where calls on this query also change the group's
	 * map, and the other way round.
	 */
	public void addWhere(BmobQueryWhereAnd and) {
		this.whereConditions = and.getWhere();
	}

	public static BmobQueryAdvanced getUserQuery() {
		return new BmobQueryAdvanced("_User");
	}

	/**
	 * Requires every query to name the same class, so for queries on "A" then "B" the second pass
	 * throws. An empty list throws after the loop. The result is a new query on that class holding
	 * one "$or" array.
	 */
	public static BmobQueryAdvanced or(List<BmobQueryAdvanced> queries) {
		List<BmobQueryAdvanced> orQueries = new ArrayList<BmobQueryAdvanced>();
		String className = null;
		for (int i = 0; i < queries.size(); i++) {
			if (className != null && !queries.get(i).className.equals(className)) {
				throw new IllegalArgumentException("All of the queries in an or query must be on the same class ");
			}
			className = queries.get(i).className;
			orQueries.add(queries.get(i));
		}

		if (orQueries.size() == 0) {
			throw new IllegalArgumentException("Can't take an or of an empty list of queries");
		}
		return new BmobQueryAdvanced(className).mergeOrQueries(orQueries);
	}

	/**
	 * Sends "c" as the class, "data" as the where object, "l" when the limit is 0 or more, "p"
	 * when the skip is above 0, and "o" even when empty, since orderConditions is only assigned in
	 * the constructor. For setLimit(10), setSkip(20) and orderByDescending("score"), the command
	 * carries l=10, p=20 and o={"score":-1}.
	 */
	private RestCommand buildFindCommand() {
		RestCommand command = new RestCommand("find");
		command.enableRetry();
		command.put("c", this.className);
		try {
			JSONObject cons = new JSONObject();
			// Where values go through Bmob.encode. Order values are put as they are, 1 or -1.
			for (String whereKey : this.whereConditions.keySet()) {
				Object whereValue = this.whereConditions.get(whereKey);
				cons.put(whereKey, Bmob.encode(whereValue));
			}
			command.put("data", cons);
			if (limit >= 0) {
				command.put("l", limit);
			}
			if (skipCount > 0) {
				command.put("p", skipCount);
			}
			if (this.orderConditions != null) {
				JSONObject orderData = new JSONObject();
				for (String orderKey : this.orderConditions.keySet()) {
					Object orderValue = this.orderConditions.get(orderKey);
					orderData.put(orderKey, orderValue);

				}
				command.put("o", orderData);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		return command;
	}

	/**
	 * Creates one BmobObject of this query's class per element of "r". A missing or non-array "r"
	 * makes getJSONArray throw JSONException, which executeFind turns into a RuntimeException.
	 */
	private ArrayList<BmobObject> parseResults(JSONObject response) throws JSONException {
		ArrayList<BmobObject> answer = new ArrayList<BmobObject>();
		JSONArray results = response.getJSONArray("r");
		if (results != null) {
			for (int i = 0; i < results.length(); i++) {
				BmobObject object = BmobObject.create(className);
				object.mergeFromJson(results.getJSONObject(i), false);
				answer.add(object);
			}
			return answer;
		}
		return answer;
	}

	/**
	 * Both policies run the same find. The cache flag passed to execute comes from the
	 * cachePolicy field, not from this argument.
	 */
	private ArrayList<BmobObject> executeWithPolicy(CachePolicy policy) throws BmobException {
		ArrayList<BmobObject> result;
		switch (policy) {
		case CACHE_THEN_NETWORK:
			result = executeFind();
			break;
		case IGNORE_CACHE:
			result = executeFind();
			break;
		default:
			throw new RuntimeException("Unknown cache policy: " + this.cachePolicy);
		}

		return result;
	}

	/**
	 * Rebuilds the command on each call, so conditions changed after an earlier find apply to the
	 * next one.
	 */
	private ArrayList<BmobObject> executeFind() throws BmobException {
		currentCommand = buildFindCommand();
		ArrayList<BmobObject> answer = new ArrayList<BmobObject>();

		if (currentCommand != null) {
			JSONObject wire = (JSONObject) this.currentCommand.execute(cachePolicy != CachePolicy.IGNORE_CACHE);
			try {
				answer = parseResults(wire);
			} catch (JSONException e) {
				// A response whose rows can't be read ends the call with an unchecked
				// RuntimeException, not a BmobException.
				throw new RuntimeException("--------------报错信息-----------------");
			}
		}
		return answer;
	}

	public ArrayList<BmobObject> find() throws BmobException {
		return executeWithPolicy(this.cachePolicy);
	}

	/**
	 * With CACHE_THEN_NETWORK the callback is called twice: once on the calling thread before the
	 * task starts, then again with the background result. A BmobException in the first run is
	 * passed to the callback, and the background run still starts. Any other policy gives one
	 * background call.
	 */
	public void findInBackground(final FindCallback callback) {
		final CachePolicy policy;
		if (this.cachePolicy == CachePolicy.CACHE_THEN_NETWORK) {
			try {
				List<BmobObject> cachedResults = executeWithPolicy(CachePolicy.IGNORE_CACHE);
				callback.done(cachedResults, null);
			} catch (BmobException e) {
				callback.done(null, e);
			}
			policy = CachePolicy.CACHE_THEN_NETWORK;
		} else {
			policy = cachePolicy;
		}

		CallbackTask.start(new CallbackTask<ArrayList<BmobObject>>(callback) {
			@Override
			public final ArrayList<BmobObject> run() throws BmobException {
				ArrayList<BmobObject> result = executeWithPolicy(policy);
				currentCommand = null;
				return result;
			}
		});
	}

	/**
	 * Looks up by "_id" through a "find" command and takes the first row of "r". It returns null
	 * when "r" is empty. An answer it can't read throws BmobException with code 100.
	 */
	public BmobObject get(String theObjectId) throws BmobException {
		return get(theObjectId, true);
	}

	/**
	 * Sends only "c" and a "data" object holding "_id", so the where conditions, limit, skip and
	 * order set on this query play no part. Only the first row is merged, even if more come back.
	 */
	protected BmobObject get(String theObjectId, boolean ignoreCache) throws BmobException {
		BmobObject result = BmobObject.create(this.className);
		this.currentCommand = new RestCommand("find");
		this.currentCommand.enableRetry();
		this.currentCommand.put("c", this.className);
		JSONObject cons = new JSONObject();
		try {
			cons.put("_id", theObjectId);
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		this.currentCommand.put("data", cons);
		JSONObject response = (JSONObject) this.currentCommand.execute();
		try {
			JSONArray results = response.getJSONArray("r");
			if (results.length() > 0) {
				JSONObject wire = results.getJSONObject(0);
				result.mergeFromJson(wire, false);
			} else {
				result = null;
			}
		} catch (JSONException e) {
			throw new BmobException(100, "corrupted json: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Runs get on a background task and hands the object, or null when nothing matched, together
	 * with any BmobException to the callback once the task ends.
	 */
	public void getInBackground(final String objectId, GetCallback callback) {
		CallbackTask.start(new CallbackTask<BmobObject>(callback) {
			@Override
			public final BmobObject run() throws BmobException {
				BmobObject result = BmobQueryAdvanced.this.get(objectId, false);
				currentCommand = null;
				return result;
			}
		});
	}

	/**
	 * Encodes the value and stores it under the operator name inside the key's JSONObject, reusing
	 * an existing one so operators on one key build up. whereGreaterThan("age", 18) then
	 * whereLessThan("age", 30) leave age as {"$gt":18,"$lt":30}. A plain equality value on the key
	 * is replaced by a fresh operator object, and a repeated operator overwrites the earlier
	 * value.
	 */
	private void addCondition(String key, String condition, Object value) {
		Object encodedValue = Bmob.encode(value);
		JSONObject condMap = null;
		if (this.whereConditions.containsKey(key)) {
			Object v = this.whereConditions.get(key);
			if (v instanceof JSONObject) {
				condMap = (JSONObject) v;
			}
		}
		if (condMap == null) {
			condMap = new JSONObject();
		}
		try {
			condMap.put(condition, encodedValue);
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		this.whereConditions.put(key, condMap);
	}

	/**
	 * Dates are turned into Bmob's date form first. The value then replaces whatever the key held,
	 * including an operator object; buildFindCommand encodes the other values later.
	 */
	public BmobQueryAdvanced whereEqualTo(String key, Object object) {
		Object v = object;
		if (v instanceof Date) {
			v = Bmob.encodeDate((Date) v);
		}
			this.whereConditions.put(key, v);
		return this;
	}

	/**
	 * Moves any existing top-level condition on the key into the "$or" array as {key: old}, then
	 * appends {key: value}. whereEqualTo("name","a") then whereOrEqualTo("name","b") leaves no
	 * "name" key, only "$or": [{"name":"a"},{"name":"b"}]. An existing "$or" array is extended in
	 * place.
	 */
	public BmobQueryAdvanced whereOrEqualTo(String key, Object object) {

		Object v = object;
		if (v instanceof Date) {
			v = Bmob.encodeDate((Date) v);
		}
		JSONArray orArray = null;
		if (this.whereConditions.containsKey("$or")) {
			Object o = this.whereConditions.get("$or");
			if (o instanceof JSONArray) {
				orArray = (JSONArray) o;
			}
		}
		if (orArray == null) {
			orArray = new JSONArray();
		}
		if(this.whereConditions.containsKey(key)) {
			Object o = this.whereConditions.get(key);

			this.whereConditions.remove(key);
			try {
				orArray.put(new JSONObject().put(key, o));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject vMap = new JSONObject();
			vMap.put(key, v);
			orArray.put(vMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.whereConditions.put("$or", orArray);
		return this;
	}

	public BmobQueryAdvanced whereNotEqualTo(String key, Object value) {
		addCondition(key, "$ne", value);
		return this;
	}

	public BmobQueryAdvanced whereGreaterThan(String key, Object value) {
		addCondition(key, "$gt", value);
		return this;
	}

	public BmobQueryAdvanced whereGreaterThanOrEqualTo(String key, Object value) {
		addCondition(key, "$gte", value);
		return this;
	}

	public BmobQueryAdvanced whereLessThan(String key, Object value) {
		addCondition(key, "$lt", value);
		return this;
	}

	public BmobQueryAdvanced whereLessThanOrEqualTo(String key, Object value) {
		addCondition(key, "$lte", value);
		return this;
	}

	/**
	 * Each sub-query becomes one "$or" element holding all its where keys, so a sub-query with
	 * two keys adds one combined condition.
	 */
	private BmobQueryAdvanced mergeOrQueries(List<BmobQueryAdvanced> queries) {
		JSONArray orJSONArray = new JSONArray();
		for (BmobQueryAdvanced bmobQuery : queries) {
			// Sub-queries may carry only where conditions. Because "$or" is put after the loop, a
			// throw here leaves this query's conditions unchanged.
			if (bmobQuery.limit >= 0) {
				throw new IllegalArgumentException("Cannot have limits in sub queries of an 'OR' query");
			}
			if (bmobQuery.skipCount > 0) {
				throw new IllegalArgumentException("Cannot have skips in sub queries of an 'OR' query");
			}
			if (bmobQuery.orderConditions != null && bmobQuery.orderConditions.size() > 0) {
				throw new IllegalArgumentException("Cannot have an order in sub queries of an 'OR' query");
			}
			try {
				JSONObject element = new JSONObject();
				for (String key : bmobQuery.whereConditions.keySet()) {
					element.put(key, bmobQuery.whereConditions.get(key));
				}
				orJSONArray.put(element);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.whereConditions.put("$or", orJSONArray);
		return this;
	}

	/**
	 * Encodes each element into a JSONArray stored under "$in" for the key; an empty collection
	 * gives an empty array.
	 */
	public BmobQueryAdvanced whereContainedIn(String key, Collection<? extends Object> values) {
		JSONArray valueArray = new JSONArray();
		for (Object object : values) {
			valueArray.put(Bmob.encode(object));
		}
		addCondition(key, "$in", valueArray);
		return this;
	}

	/**
	 * Passes the regex as given. It shares the key's operator object, so a later whereMatches,
	 * whereContains, whereStartsWith or whereEndsWith on the same key replaces this "$regex".
	 */
	public BmobQueryAdvanced whereMatches(String key, String regex) {
		addCondition(key, "$regex", regex);
		return this;
	}

	public BmobQueryAdvanced whereContains(String key, String substring) {
		// Pattern.quote turns "a.b" into "\Qa.b\E", so in Java regex syntax the dot matches only a
		// dot.
		String regex = Pattern.quote(substring);
		whereMatches(key, regex);
		return this;
	}

	/**
	 * Appends {key: {"$regex": quoted}} to "$or". A top-level condition on the key moves into the
	 * array only if it is a JSONObject with "$regex", so equality values and other operators stay
	 * outside. A "$and" array is taken out and nested as one more element:
	 * whereAndContains("a","x") then whereOrContains("b","y") gives "$or":
	 * [{"b":…},{"$and":[{"a":…}]}].
	 */
	public BmobQueryAdvanced whereOrContains(String key, String substring) {
		String regex = Pattern.quote(substring);
		JSONArray orArray = null;
		if (this.whereConditions.containsKey("$or")) {
			Object o = this.whereConditions.get("$or");
			if (o instanceof JSONArray) {
				orArray = (JSONArray) o;
			}
		}
		if (orArray == null) {
			orArray = new JSONArray();
		}
		if(this.whereConditions.containsKey(key)) {
			Object o = this.whereConditions.get(key);
			boolean hasRegex = false;
			if(o instanceof JSONObject){
				hasRegex = ((JSONObject) o).has("$regex");
			}
			if (hasRegex) {
				this.whereConditions.remove(key);
				try {
					orArray.put(new JSONObject().put(key, o));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		try {
			JSONObject vMap = new JSONObject();
			JSONObject regV = new JSONObject();
			regV.put("$regex", regex);
			vMap.put(key, regV);
			orArray.put(vMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(this.whereConditions.containsKey("$and")){
			Object o = this.whereConditions.get("$and");
			this.whereConditions.remove("$and");
			try {
				if(o instanceof JSONArray){
					JSONArray andValues = (JSONArray) o;
					orArray.put(new JSONObject().put("$and", andValues));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		this.whereConditions.put("$or", orArray);
		return this;
	}

	/**
	 * Works like whereOrContains but collects into "$and" and leaves "$or" alone. Two calls on
	 * "title" with "a" and "b" give "$and":
	 * [{"title":{"$regex":"\Qa\E"}},{"title":{"$regex":"\Qb\E"}}], so both substrings must match.
	 */
	public BmobQueryAdvanced whereAndContains(String key, String substring) {
		String regex = Pattern.quote(substring);
		JSONArray andArray = null;
		if (this.whereConditions.containsKey("$and")) {
			Object o = this.whereConditions.get("$and");
			if (o instanceof JSONArray) {
				andArray = (JSONArray) o;
			}
		}
		if (andArray == null) {
			andArray = new JSONArray();
		}
		if(this.whereConditions.containsKey(key)) {
			Object o = this.whereConditions.get(key);
			boolean hasRegex = false;
			if(o instanceof JSONObject){
				hasRegex = ((JSONObject) o).has("$regex");
			}
			if (hasRegex) {
				this.whereConditions.remove(key);
				try {
					andArray.put(new JSONObject().put(key, o));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		try {
			JSONObject vMap = new JSONObject();
			JSONObject regV = new JSONObject();
			regV.put("$regex", regex);
			vMap.put(key, regV);
			andArray.put(vMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.whereConditions.put("$and", andArray);
		return this;
	}

	public BmobQueryAdvanced whereStartsWith(String key, String prefix) {
		// The caret sits outside the quoted block, so "ab" becomes "^\Qab\E".
		String regex = "^" + Pattern.quote(prefix);
		whereMatches(key, regex);
		return this;
	}

	public BmobQueryAdvanced whereEndsWith(String key, String suffix) {
		String regex = Pattern.quote(suffix) + "$";
		whereMatches(key, regex);
		return this;
	}

	public BmobQueryAdvanced whereNear(String key, BmobGeoPoint gp) {
		addCondition(key, "$near", gp);
		return this;
	}

	/**
	 * Divides the distance by the earth radius in the same unit to get radians, as
	 * whereWithinRadians expects.
	 */
	public BmobQueryAdvanced whereWithinMiles(String key, BmobGeoPoint gp, double maxDistance) {
		whereWithinRadians(key, gp, maxDistance / BmobGeoPoint.EARTH_RADIUS_MILES);
		return this;
	}

	public BmobQueryAdvanced whereWithinKilometers(String key, BmobGeoPoint gp, double maxDistance) {
		whereWithinRadians(key, gp, maxDistance / BmobGeoPoint.EARTH_RADIUS_KM);
		return this;
	}

	/**
	 * Both operators go into the key's single operator object, so a second call on that key
	 * overwrites both values.
	 */
	public BmobQueryAdvanced whereWithinRadians(String key, BmobGeoPoint gp, double maxDistance) {
		addCondition(key, "$near", gp);
		addCondition(key, "$maxDistance", maxDistance);
		return this;
	}

	/**
	 * A negative value drops "l" from the next command, while 0 sends "l": 0.
	 */
	public void setLimit(int newLimit) {
		this.limit = newLimit;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * Only values above 0 are sent as "p".
	 */
	public void setSkip(int newSkip) {
		this.skipCount = newSkip;
	}

	public int getSkip() {
		return skipCount;
	}

	/**
	 * The order map is a HashMap, so with several keys the order in "o" need not follow the call
	 * order. A key set both ways keeps the last direction.
	 */
	public BmobQueryAdvanced orderByAscending(String key) {
		orderConditions.put(key, 1);
		return this;
	}

	public BmobQueryAdvanced orderByDescending(String key) {
		orderConditions.put(key, -1);
		return this;
	}

}
