package com.yq.yqc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the app under Robolectric: launches activities as the system would, lets the main
 * looper run in step with real time (so timers, HTTP callbacks and animations happen as a user sees them), and
 * brings each activity that the app starts to the front.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<String> log = new ArrayList<String>();
	/** Activities covered by another one (paused and stopped), and the caller of each one started for a result. */
	private final List<ActivityController<? extends Activity>> covered = new ArrayList<ActivityController<? extends Activity>>();
	private final java.util.Map<Activity, ActivityController<? extends Activity>> callers = new java.util.HashMap<Activity, ActivityController<? extends Activity>>();

	/** Starts the activity of the intent (with its component set) in front. */
	public Activity launch(Intent intent) throws Exception {
		return launch(intent, -1);
	}

	/** As the system does: the activity in front is paused, the new one starts, the covered one stops. */
	private Activity launch(Intent intent, int requestCode) throws Exception {
		if (stack.isEmpty()) {
			grantAll();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> below = top();
		// an activity that started this one and finished itself leaves one that is covered already
		boolean wasCovered = covered.contains(below);
		if (below != null && !wasCovered) {
			below.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		if (below != null) {
			if (!wasCovered) {
				below.stop();
				covered.add(below);
			}
			if (requestCode >= 0) {
				callers.put(c.get(), below);
			}
		}
		stack.add(c);
		log.add(cls.getName());
		return c.get();
	}

	private ActivityController<? extends Activity> top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) {
				return stack.get(i);
			}
		}
		return null;
	}

	/** The user allows every permission that the manifest asks for. */
	private static void grantAll() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (perms != null) {
			shadowOf(app).grantPermissions(perms);
		}
	}

	/** The app's launcher intent, from the manifest. */
	public static Intent launcherIntent() {
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (i == null) {
			throw new IllegalStateException("no launcher activity in the manifest");
		}
		return i;
	}

	public Activity front() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	/** The user leaves the screen in front at once: it is finished and destroyed before the main looper runs again. */
	public void leave() throws Exception {
		front().finish();
		follow();
	}

	/** The system recreates the activity in front (as after a configuration change) from its saved state. */
	public Activity recreate() {
		return top().recreate().get();
	}

	/** Activity classes that came to the front, in order. */
	public List<String> log() {
		return log;
	}

	/** Runs the main looper for the given real time, following the activities that the app starts. */
	public void run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the condition holds or the time is up; returns whether it holds. */
	public boolean runUntil(long millis, java.util.concurrent.Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (cond.call()) {
				return true;
			}
			run(20);
		}
		return cond.call();
	}

	private void follow() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// the same Intent object is logged with its request code (-1: no result wanted)
			org.robolectric.shadows.ShadowActivity.IntentForResult r;
			do {
				r = top() == null ? null : shadowOf(top().get()).getNextStartedActivityForResult();
			} while (r != null && r.intent != next);
			if (next.getComponent() == null) {
				log.add("(outside the app) " + next);
				outside.add(next);
				continue;
			}
			launch(next, r == null ? -1 : r.requestCode);
		}
		// a result handed back may finish its caller too (e.g. a two-step screen): all go before the new front resumes
		for (int i = stack.size() - 1; i >= 0; i = Math.min(i - 1, stack.size() - 1)) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				stack.remove(c);
				boolean stopped = covered.remove(c);
				ActivityController<? extends Activity> caller = callers.remove(c.get());
				try {
					if (!stopped) {
						c.pause();
					}
				} catch (RuntimeException ignored) {
					// already torn down
				}
				if (caller != null && stack.contains(caller) && returned.add(c.get())) {
					shadowOf(caller.get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(),
							shadowOf(c.get()).getResultIntent());
				}
				try {
					(stopped ? c : c.stop()).destroy();
				} catch (RuntimeException ignored) {
					// already torn down
				}
			}
		}
		ActivityController<? extends Activity> t = top();
		if (t != null && covered.remove(t)) {
			t.restart().resume();
		}
	}

	private final List<Intent> outside = new ArrayList<Intent>();
	private final java.util.Set<Activity> returned = new java.util.HashSet<Activity>();

	/** The intents that the app sent outside itself (camera, gallery, dialer, ...), in order. */
	public List<Intent> outside() {
		return outside;
	}

	/**
	 * Logs in as a user would: opens LoginActivity, types the phone and the password, taps the login button and
	 * waits until the app has kept the session. Returns the user's SharedPreferences.
	 */
	public android.content.SharedPreferences login(String phone, String password) throws Exception {
		Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), com.yq.yqc.activity.LoginActivity.class));
		((android.widget.EditText) a.findViewById(R.id.phone_num_edtTxt)).setText(phone);
		((android.widget.EditText) a.findViewById(R.id.password_edtTxt)).setText(password);
		a.findViewById(R.id.login_mgView_btn).performClick();
		final android.content.SharedPreferences prefs = com.yq.chat.ChatApplication.getUserBInfoShared();
		if (!runUntil(10000, new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !prefs.getString("token", "").isEmpty();
			}
		})) {
			throw new AssertionError("login failed");
		}
		return prefs;
	}

	/**
	 * The user leaves: every activity still open is destroyed and its window removed, so that answers arriving late
	 * (HTTP, pictures) cannot lay out this test's screens during the next test (call it from an @After).
	 */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			try {
				if (!covered.contains(c)) {
					c.pause().stop();
				}
				c.destroy();
			} catch (RuntimeException ignored) {
				// already torn down
			}
		}
		stack.clear();
		covered.clear();
	}

	/** Hands the result that finished set back to caller, which started it for a result, as the system does. */
	public void returnResult(Activity caller, Activity finished) {
		if (!returned.add(finished)) {
			return; // already handed back when it finished (see follow())
		}
		callers.remove(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Finds a shown TextView whose text contains the given text, in the front activity's window. */
	public android.widget.TextView findText(String text) {
		return findText(front().getWindow().getDecorView(), text);
	}

	private static android.widget.TextView findText(View v, String text) {
		if (v instanceof android.widget.TextView && v.isShown()
				&& ((android.widget.TextView) v).getText().toString().contains(text)) {
			return (android.widget.TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.widget.TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The first view of the given class in the tree, or null. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private final java.util.Map<android.webkit.WebView, String> pages = new java.util.WeakHashMap<android.webkit.WebView, String>();

	/**
	 * Plays the web engine's part: each WebView in the front window that was given an address finishes loading it
	 * (its clients hear progress 100 and page finished, once per address). Returns how many WebViews there show a
	 * loaded page.
	 */
	public int pagesLoaded() {
		return pagesLoaded(front().getWindow().getDecorView());
	}

	private int pagesLoaded(View v) {
		int n = 0;
		if (v instanceof android.webkit.WebView) {
			android.webkit.WebView w = (android.webkit.WebView) v;
			String url = shadowOf(w).getLastLoadedUrl();
			if (url != null && !url.equals(pages.put(w, url))) {
				if (shadowOf(w).getWebChromeClient() != null) {
					shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
				}
				if (shadowOf(w).getWebViewClient() != null) {
					shadowOf(w).getWebViewClient().onPageFinished(w, url);
				}
			}
			n += url != null ? 1 : 0;
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				n += pagesLoaded(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
		return n;
	}

	/**
	 * Like run(), and draws the front window after every step as the screen does, so that scroll animations
	 * (e.g. a ViewPager turning a page by itself) finish and report their end.
	 */
	public void runDrawing(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			run(20);
			View decor = front().getWindow().getDecorView();
			if (decor.getWidth() > 0 && decor.getHeight() > 0) {
				decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Saves a PNG of the front activity's window. */
	public void screenshot(String path) throws Exception {
		View decor = front().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
