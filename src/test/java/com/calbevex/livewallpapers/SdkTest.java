/*
 * Drives the bundled Bmob SDK's public calls against the local BmobStandInServer, after each test
 * re-runs init. It covers init results, every where form, refused queries, geo queries, background
 * callbacks, users, files, card payments, error reports and topic pushes. Most queries run on
 * batch_live_wallpaper and are compared as objectIds in ascending weight, so a wrong filter shows
 * up as a different id list. User names include System.nanoTime(), so sign-ups don't collide on
 * the shared server.
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.bmob.Bmob;
import cn.bmob.BmobAssistant;
import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobGeoPoint;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;
import cn.bmob.BmobQueryAdvanced;
import cn.bmob.BmobQueryWhereAnd;
import cn.bmob.BmobQueryWhereOr;
import cn.bmob.BmobUser;
import cn.bmob.FindCallback;
import cn.bmob.GetCallback;
import cn.bmob.LogInCallback;
import cn.bmob.RequestPasswordResetCallback;
import cn.bmob.SignUpCallback;
import cn.bmob.mqtt.StringDigest;
import cn.bmob.pay.BmobPay;
import cn.bmob.pay.CardPayActivity;
import cn.bmob.pay.OrderInfo;
import cn.bmob.util.BmobInit;
import cn.bmob.util.PrefsStore;

import com.calbevex.livewallpapers.fm.main3.Application;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The bundled Bmob SDK's jobs through its public calls against the stand-in.
 */
public class SdkTest extends AppTestBase {
	/**
	 * Its rows come from the server's data directory. By weight, wp03 is 10, wp02 is 20, then
	 * wp01, wp05, and wp04 at 50.
	 */
	private static final String TABLE = "batch_live_wallpaper";

	@Before
	public void init() throws Exception {
		initSdk();
	}

	/**
	 * Joins the objectIds with single spaces in the order given; an empty list gives an empty
	 * string.
	 */
	private static String ids(List<BmobObject> rows) {
		StringBuilder ids = new StringBuilder();
		for (BmobObject row : rows) {
			ids.append(ids.length() > 0 ? " " : "").append(row.getObjectId());
		}
		return ids.toString();
	}

	/** Finds with the query, ordered by weight ascending. */
	private static String find(BmobQuery query) throws BmobException {
		// Fixing the order makes each result comparable as one string.
		return ids(query.orderByAscending("weight").find());
	}

	@Test
	public void initTakesBaseUrlFileHostPushUrlAndAppIdFromTheServer() throws Exception {
		// Init keeps the baseUrl set for the class. Its answer sets sdkTag to the file host and
		// stores the push URL and app id through PrefsStore.
		assertEquals(server().getBaseUrl(), BmobInit.baseUrl);
		assertEquals(server().getBaseUrl() + "/files", BmobInit.sdkTag);
		assertEquals("tcp://127.0.0.1:1883", PrefsStore.readValue(app(), "push_url"));
		assertEquals(Application.BMOB_APPLICATION_ID, PrefsStore.readValue(app(), "appid"));
		// appautograph is the digest of the signature that initSdk() gave the package.
		assertEquals(StringDigest.digest("30820100"), Bmob.appautograph);
		// the device info sent from the Application's context carries the screen
		DisplayMetrics screen = app().getResources().getDisplayMetrics();
		// The last init request the server recorded. Its data.d field holds the smaller side, then
		// the larger, so a 480x800 screen gives 480*800 in either orientation.
		JSONObject device = server().inits.get(server().inits.size() - 1).getJSONObject("data");
		assertEquals(Math.min(screen.widthPixels, screen.heightPixels) + "*" + Math.max(screen.widthPixels, screen.heightPixels),
				device.getString("d"));
	}

	@Test
	public void queriesSendEachWhereFormTheServerEvaluates() throws Exception {
		// Ids come out in weight order, so wp03 (10) comes before wp02 (20).
		assertEquals("wp03 wp02 wp05", find(new BmobQuery(TABLE).whereEqualTo("status", 1).whereNotEqualTo("particle_id", "pt01")));
		assertEquals("wp02 wp01 wp05", find(new BmobQuery(TABLE).whereGreaterThan("weight", 10).whereLessThanOrEqualTo("weight", 40)));
		assertEquals("wp03 wp02", find(new BmobQuery(TABLE).whereGreaterThanOrEqualTo("weight", 10).whereLessThan("weight", 30)));
		assertEquals("wp03 wp01", find(new BmobQuery(TABLE).whereContainedIn("objectId", Arrays.asList("wp01", "wp03"))));
		assertEquals("wp03 wp02 wp05", find(new BmobQuery(TABLE).whereNotContainedIn("particle_id", Arrays.asList("pt01"))));
		// The regular expression is evaluated by the server.
		assertEquals("wp02 wp01", find(new BmobQuery(TABLE).whereMatches("objectId", "wp0[12]")));
		assertEquals("wp03", find(new BmobQuery(TABLE).whereStartsWith("particle_id", "pt0").whereEndsWith("objectId", "3")));
		// whereAndContains adds a second contains on the same key, and both must hold.
		assertEquals("wp05", find(new BmobQuery(TABLE).whereContains("objectId", "wp").whereAndContains("objectId", "5")));
		// each sub-query is one alternative, all of its conditions together
		assertEquals("wp01 wp04", find(BmobQuery.or(Arrays.asList(
				new BmobQuery(TABLE).whereEqualTo("particle_id", "pt01").whereEqualTo("status", 1),
				new BmobQuery(TABLE).whereEqualTo("weight", 50)))));
		// An unknown table gives an empty result, not an error.
		assertEquals("", find(new BmobQuery("no_such_table")));

		// By descending weight the rows run wp04, wp05, wp01, wp02, wp03; skipping 1 and taking 2
		// leaves wp05 wp01.
		BmobQuery page = new BmobQuery(TABLE).orderByDescending("weight");
		page.setSkip(1);
		page.setLimit(2);
		assertEquals("wp05 wp01", ids(page.find()));

		// get fetches one row by objectId, and for an unknown id it returns null instead of
		// throwing.
		BmobObject row = new BmobQuery(TABLE).get("wp02");
		assertEquals(20, row.getInt("weight"));
		// File fields resolve to URLs under the file host sdkTag that init set.
		assertEquals(BmobInit.sdkTag + "/wp02_l.jpg", row.getBmobFile("bg_l").getFileNameUrl());
		assertNull(new BmobQuery(TABLE).get("nope"));
	}

	@Test
	public void aQueryTheServerRefusesThrowsItsCodeAndMessage() throws Exception {
		try {
			// "([" is not a valid pattern. The server refuses it with code 102, and the exception
			// carries the server's message.
			new BmobQuery(TABLE).whereMatches("objectId", "([").find();
			fail();
		} catch (BmobException e) {
			assertEquals(102, e.getCode());
			assertTrue(e.getMessage(), e.getMessage().startsWith("invalid regex"));
		}
		// an operator the server doesn't know is refused at once, not retried
		long start = System.currentTimeMillis();
		try {
			new BmobQuery(TABLE).whereEqualTo("weight", new JSONObject().put("$size", 1)).find();
			fail();
		} catch (BmobException e) {
			assertEquals(102, e.getCode());
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	public void geoQueriesKeepPointsWithinTheDistance() throws Exception {
		// A unique prefix, so whereStartsWith matches only the two users this run creates.
		String tag = "geo" + System.nanoTime();
		// User b is over 1000 km from the query point. User a is 0.1° off in latitude and
		// longitude, about 14 km, so whereNear lists a first and both distance limits keep only a.
		signUp(tag + "b", new BmobGeoPoint(31.2, 121.5));
		signUp(tag + "a", new BmobGeoPoint(39.9, 116.4));
		BmobGeoPoint beijing = new BmobGeoPoint(40.0, 116.3);
		List<BmobObject> nearest = BmobQuery.getUserQuery().whereStartsWith("username", tag).whereNear("location", beijing).find();
		assertEquals(2, nearest.size());
		assertEquals(tag + "a", ((BmobUser) nearest.get(0)).getUsername());
		List<BmobObject> near = BmobQuery.getUserQuery().whereStartsWith("username", tag)
				.whereWithinKilometers("location", beijing, 50).find();
		assertEquals(1, near.size());
		assertEquals(tag + "a", ((BmobUser) near.get(0)).getUsername());
		// 30 miles is about 48 km, which still covers a.
		assertEquals(1, BmobQuery.getUserQuery().whereStartsWith("username", tag)
				.whereWithinMiles("location", beijing, 30).find().size());
	}

	private static BmobUser signUp(String name, BmobGeoPoint location) throws BmobException {
		BmobUser user = new BmobUser();
		user.setUsername(name);
		user.setPassword("secret");
		user.setEmail(name + "@mail.example");
		if (location != null) {
			// location is only put when one is given; the user test signs up without one.
			user.put("location", location);
		}
		user.signUp();
		return user;
	}

	@Test
	public void backgroundQueriesAnswerTheirCallbacks() throws Exception {
		final Object[] found = new Object[2];
		// Only wp04 has status 0. waitFor runs the main looper until both callbacks have filled
		// their slots.
		new BmobQuery(TABLE).whereEqualTo("status", 0).findInBackground(new FindCallback() {
			@Override
			public void done(List<BmobObject> rows, BmobException e) {
				found[0] = ids(rows);
			}
		});
		new BmobQuery(TABLE).getInBackground("wp03", new GetCallback() {
			@Override
			public void done(BmobObject row, BmobException e) {
				found[1] = row.getString("particle_id");
			}
		});
		waitFor(() -> found[0] != null && found[1] != null);
		assertEquals("wp04", found[0]);
		assertEquals("pt03", found[1]);
	}

	@Test
	public void advancedQueriesCombineAndAndOrGroups() throws Exception {
		// whereOrEqualTo adds another accepted value for the same key: weight 10 or 50.
		BmobQueryAdvanced either = new BmobQueryAdvanced(TABLE).whereEqualTo("weight", 10).whereOrEqualTo("weight", 50);
		assertEquals("wp03 wp04", ids(either.orderByAscending("weight").find()));

		BmobQueryAdvanced subQueries = BmobQueryAdvanced.or(Arrays.asList(
				new BmobQueryAdvanced(TABLE).whereEqualTo("particle_id", "pt01").whereEqualTo("status", 1),
				new BmobQueryAdvanced(TABLE).whereEqualTo("weight", 50)));
		assertEquals("wp01 wp04", ids(subQueries.orderByAscending("weight").find()));

		// an or-group keeps every condition: plevel 1 or weight 10
		BmobQueryWhereOr or = new BmobQueryWhereOr();
		or.add(new BmobQueryAdvanced(TABLE).whereEqualTo("plevel", 1));
		or.add(new BmobQueryAdvanced(TABLE).whereEqualTo("weight", 10));
		BmobQueryAdvanced orQuery = new BmobQueryAdvanced(TABLE);
		orQuery.addWhere(or);
		// wp03 matches on weight 10, and wp02 (weight 20) can only match through plevel 1.
		assertEquals("wp03 wp02", ids(orQuery.orderByAscending("weight").find()));

		BmobQueryWhereAnd and = new BmobQueryWhereAnd();
		and.add(new BmobQueryAdvanced(TABLE).whereEqualTo("status", 1).whereGreaterThan("weight", 25));
		BmobQueryWhereOr plevel = new BmobQueryWhereOr();
		plevel.add(new BmobQueryAdvanced(TABLE).whereLessThan("plevel", 2));
		plevel.add(new BmobQueryAdvanced(TABLE).whereEqualTo("particle_id", "pt02"));
		and.add(plevel);
		BmobQueryAdvanced andQuery = new BmobQueryAdvanced(TABLE);
		andQuery.addWhere(and);
		// A row needs status 1 and weight over 25, and also plevel under 2 or particle pt02; wp01
		// and wp05 pass.
		assertEquals("wp01 wp05", ids(andQuery.orderByAscending("weight").find()));

		BmobObject row = new BmobQueryAdvanced(TABLE).get("wp05");
		assertEquals(2, row.getInt("plevel"));
	}

	@Test
	public void usersSignUpLogInStayCurrentAndLogOut() throws Exception {
		String name = "user" + System.nanoTime();
		BmobUser user = signUp(name, null);
		assertNotNull(user.getObjectId());
		// Sign-up makes the new user current and writes it to Bmob/currentUser in the cache
		// directory.
		assertEquals(user, BmobUser.getCurrentUser());
		assertTrue(new String(Files.readAllBytes(new File(app().getCacheDir(), "Bmob/currentUser").toPath())).contains(name));
		try {
			// Signing up the same name again is refused with code 202.
			signUp(name, null);
			fail();
		} catch (BmobException e) {
			assertEquals(202, e.getCode());
		}

		BmobUser.logOut();
		assertNull(BmobUser.getCurrentUser());
		BmobUser loggedIn = BmobUser.logIn(name, "secret");
		assertEquals(user.getObjectId(), loggedIn.getObjectId());
		assertEquals(name + "@mail.example", loggedIn.getEmail());
		assertEquals(loggedIn, BmobUser.getCurrentUser());
		try {
			// A wrong password is refused with code 101.
			BmobUser.logIn(name, "wrong");
			fail();
		} catch (BmobException e) {
			assertEquals(101, e.getCode());
		}

		BmobUser.requestPasswordReset(name + "@mail.example");
		try {
			// An email with no account is refused with code 205.
			BmobUser.requestPasswordReset("nobody@mail.example");
			fail();
		} catch (BmobException e) {
			assertEquals(205, e.getCode());
		}

		// a log-in answer without the user's data is reported as a failure
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets a success flag with no user data, which logIn must report as code
		// 100.
		bare.createContext("/", exchange -> {
			byte[] body = "{\"r\":{\"rt\":true}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		bare.start();
		// The SDK is pointed at the bare server only inside the try. The finally block restores
		// the shared server's URL for later tests.
		BmobInit.baseUrl = "http://127.0.0.1:" + bare.getAddress().getPort();
		try {
			BmobUser.logIn(name, "secret");
			fail();
		} catch (BmobException e) {
			assertEquals(100, e.getCode());
		} finally {
			BmobInit.baseUrl = server().getBaseUrl();
			bare.stop(0);
		}
		// A failed log-in leaves the earlier current user in place.
		assertEquals(loggedIn, BmobUser.getCurrentUser());
	}

	@Test
	public void userBackgroundFormsAnswerTheirCallbacks() throws Exception {
		final String name = "bg" + System.nanoTime();
		final Object[] answers = new Object[3];
		BmobUser user = new BmobUser();
		user.setUsername(name);
		user.setPassword("pw");
		user.setEmail(name + "@mail.example");
		// Sign-up is awaited first because log-in needs the account; the other two run together.
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(BmobException e) {
				answers[0] = e == null ? "signed up" : e;
			}
		});
		waitFor(() -> answers[0] != null);
		BmobUser.logInInBackground(name, "pw", new LogInCallback() {
			@Override
			public void done(BmobUser u, BmobException e) {
				answers[1] = u.getUsername();
			}
		});
		BmobUser.requestPasswordResetInBackground("none@mail.example", new RequestPasswordResetCallback() {
			@Override
			public void done(BmobException e) {
				answers[2] = e.getCode();
			}
		});
		waitFor(() -> answers[1] != null && answers[2] != null);
		assertEquals("signed up", answers[0]);
		assertEquals(name, answers[1]);
		assertEquals(205, answers[2]);
	}

	@Test
	public void filesAreCheckedUploadedAndFetchedByTheirUrl() throws Exception {
		File file = new File(app().getCacheDir(), "note.txt");
		Files.write(file.toPath(), "hello bmob".getBytes("UTF-8"));
		// An empty folder name and a missing file are both refused with code 999 before anything
		// is sent.
		for (Object[] bad : new Object[][] { { "", file }, { "files", new File(app().getCacheDir(), "none.txt") } }) {
			try {
				new BmobFile((String) bad[0], (File) bad[1]);
				fail();
			} catch (BmobException e) {
				assertEquals(999, e.getCode());
			}
		}
		long max = Bmob.maxFileSize;
		// A 4-byte limit makes the 10-byte file too big, and the message still names 10M. The
		// finally block restores the limit for other tests.
		Bmob.maxFileSize = 4;
		try {
			new BmobFile("files", file);
			fail();
		} catch (BmobException e) {
			assertTrue(e.getMessage().contains("10M"));
		} finally {
			Bmob.maxFileSize = max;
		}

		BmobFile upload = new BmobFile("files", file);
		// save() uploads the file, and reading the resulting URL returns the same content.
		upload.save();
		assertEquals("note.txt", upload.getName());
		InputStream in = new URL(upload.getFileNameUrl()).openStream();
		byte[] body = new byte[64];
		int length = in.read(body);
		in.close();
		assertEquals("hello bmob", new String(body, 0, length, "UTF-8"));
	}

	@Test
	public void cardPayIsRefusedUnlessTheTestAcceptsPayments() throws Exception {
		CardPayActivity activity = Robolectric.buildActivity(CardPayActivity.class).setup().get();
		// The form is the second child of the activity's root layout. A spinner comes first, and
		// the next spinner's adapter is filled later, hence the wait.
		LinearLayout content = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		LinearLayout form = (LinearLayout) content.getChildAt(1);
		assertTrue(form.getChildAt(0) instanceof Spinner);
		waitFor(() -> ((Spinner) form.getChildAt(1)).getAdapter() != null);
		((EditText) form.getChildAt(2)).setText("12345678901234567");
		((EditText) form.getChildAt(3)).setText("123456789012345678");
		// Child 8 submits the form. While payments are refused, the activity stays open.
		form.getChildAt(8).performClick();
		assertFalse(activity.isFinishing());

		// postPayData and queryPay return null while the server refuses payments.
		assertNull(BmobPay.postPayData(app(), "SZX", "12345678901234567", "123456789012345678", 50));
		assertNull(BmobPay.queryPay(app(), "no-order"));
		// Payments are accepted only inside the try, and the finally block turns them off again so
		// other tests still see refusals.
		server().setPayAccepted(true);
		try {
			String orderId = BmobPay.postPayData(app(), "SZX", "12345678901234567", "123456789012345678", 50);
			OrderInfo order = BmobPay.queryPay(app(), orderId);
			assertEquals(50, order.getMoney());
			assertEquals("SZX", order.getCardType());
		} finally {
			server().setPayAccepted(false);
		}
	}

	@Test
	public void errorReportAndTopicPushReachTheServer() throws Exception {
		String crash = "java.lang.IllegalStateException at " + app().getPackageName() + ".MainActivity " + System.nanoTime();
		// onError sends the crash text stored in apperrorinfo and then resets that entry to an
		// empty string.
		app().getSharedPreferences("apperrorinfo", Context.MODE_PRIVATE).edit().putString("error_content", crash).commit();
		BmobAssistant.onError(app());
		assertTrue(server().errors.contains(crash));
		assertEquals("", app().getSharedPreferences("apperrorinfo", Context.MODE_PRIVATE).getString("error_content", null));

		// The topic arrives as qd, and the payload arrives parsed as the c object.
		BmobInit.pushToTopic(app(), "news", "{\"alert\":\"hello\"}");
		JSONObject push = server().pushes.get(server().pushes.size() - 1);
		assertEquals("news", push.getString("qd"));
		assertEquals("hello", push.getJSONObject("c").getString("alert"));
	}
}
