// The device stand-in (the phone): a screen-and-touch device for the app under Robolectric. It starts the
// launcher activity, reads one command a line from standard input (show, tap, item, type, back, pull, more,
// drag, push, shot, quit), acts through real touch and key events, follows started activities as a phone
// would, lets the main looper and background work run, and prints the top window after each command.
// Named so that surefire does not take it for a test; device.Device runs it.
package device;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	/** A thread with a frame of the app or its libraries (outside an idle pool's wait) is work in progress. */
	private static final String APP = "(com\\.dorsanix|com\\.lidroid|com\\.nostra13|cn\\.jpush|com\\.umeng|com\\.test)\\..*";
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(printed, true, UTF_8);
	/** The task's activities, the top last. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Activities started for a result, with the request code of the one below. */
	private final Map<Activity, Integer> requests = new HashMap<>();
	private Application app;
	private ShadowLooper main;
	private long clock;
	private int toasts;
	/** The page each WebView last finished loading. */
	private final Map<View, String> loaded = new WeakHashMap<>();
	/** Views of the top window that other views cover. */
	private final Set<View> hidden = new HashSet<>();
	private static boolean booted;

	@Test
	public void use() throws Exception {
		System.setOut(System.err); // what the app or Robolectric print is the phone's log, not its screen
		PrintStream screen = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
		File data = new File("target/phone-data");
		copy(data, RuntimeEnvironment.getApplication().getDataDir()); // the phone keeps the app's data between starts
		screen.print(start());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (!line.trim().isEmpty()) {
				screen.print(send(line));
			}
		}
		copy(app.getDataDir(), data);
	}

	/** Starts the launcher activity as a tap on the app's icon would; returns what the screen showed. */
	public String start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		main = shadowOf(Looper.getMainLooper());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000000000001");
		if (!booted) { // the first window a JVM draws loads the native graphics (seconds): done as the phone boots, not in the app's timed splash
			Robolectric.buildActivity(Activity.class).setup().destroy();
			booted = true;
		}
		clock = System.nanoTime();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle(2000);
		show();
		settle(15000);
		show();
		return taken();
	}

	/** Carries out one command line; returns the command and the screen after it. */
	public String send(String line) throws Exception {
		line = line.trim();
		out.println("> " + line);
		int sp = line.indexOf(' ');
		try {
			run();
			command(sp < 0 ? line : line.substring(0, sp), sp < 0 ? "" : line.substring(sp + 1).trim());
		} catch (Exception e) {
			report(e);
		}
		settle(15000);
		show();
		return taken();
	}

	private String taken() {
		String s = printed.toString(UTF_8);
		printed.reset();
		return s;
	}

	private static void copy(File from, File to) throws IOException {
		for (File f : from.isDirectory() ? from.listFiles() : new File[0]) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				t.mkdirs();
				copy(f, t);
			} else {
				Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private void command(String c, String a) throws Exception {
		String[] p = a.split("\\s+");
		switch (c) {
		case "show":
			break;
		case "tap":
			tap(find(a));
			break;
		case "item": {
			AdapterView<?> l = (AdapterView<?>) find(p[0]);
			int n = Integer.parseInt(p[1]);
			l.performItemClick(row(l, n), n, l.getItemIdAtPosition(n));
			break;
		}
		case "type": {
			EditText e = (EditText) find(p[0]);
			e.requestFocus();
			e.setText(a.substring(p[0].length()).trim());
			e.setSelection(e.length());
			break;
		}
		case "back":
			back();
			break;
		case "pull": { // a slow drag down from the top of the list
			float[] o = at(find(a), 0.5f, 0), e = at(find(a), 0.5f, 0.6f);
			gesture(o[0], o[1] + 5, e[1], 12, 16);
			break;
		}
		case "more": { // quick swipes up (flings) until the last row shows
			AbsListView l = (AbsListView) find(a);
			float[] o = at(l, 0.5f, 0.8f), e = at(l, 0.5f, 0.2f);
			for (int i = 0; i < 40 && (i == 0 || l.getLastVisiblePosition() < l.getCount() - 1); i++) {
				gesture(o[0], o[1], e[1], 5, 16);
				step(1500);
			}
			break;
		}
		case "drag": { // the row's move_item handle down or up to the target row
			AbsListView l = (AbsListView) find(p[0]);
			float[] e = at(row(l, Integer.parseInt(p[2])), 0.5f, 0.5f), o = at(named(row(l, Integer.parseInt(p[1])), "move_item"), 0.5f, 0.5f);
			gesture(o[0], o[1], e[1], 10, 40);
			break;
		}
		case "push": {
			Intent i = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName());
			i.putExtra("cn.jpush.android.EXTRA", a);
			app.sendBroadcast(i);
			break;
		}
		case "shot":
			shot(a);
			break;
		default:
			out.println("(commands: show, tap <id|text>, item <list> <row>, type <id> <text>, back, pull <list>, more <list>, drag <list> <from> <to>, push <json>, shot <file.png>, quit)");
		}
	}

	// ---- touch and keys

	private void tap(View v) {
		Rect r = new Rect();
		if (!v.getGlobalVisibleRect(r)) {
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			step(100);
			v.getGlobalVisibleRect(r);
		}
		int[] o = new int[2];
		v.getRootView().getLocationOnScreen(o);
		gesture(o[0] + r.exactCenterX(), o[1] + r.exactCenterY(), o[1] + r.exactCenterY(), 0, 80);
	}

	private static float[] at(View v, float fx, float fy) {
		int[] o = new int[2];
		v.getLocationOnScreen(o);
		return new float[] {o[0] + v.getWidth() * fx, o[1] + v.getHeight() * fy};
	}

	/** A finger down at (x, y0), moved in steps to (x, y1) and lifted, ms apart; the screen routes each event to its window. */
	private void gesture(float x, float y0, float y1, int steps, long ms) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= steps + 1; i++) {
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, x, i == 0 ? y0 : y0 + (y1 - y0) * Math.min(i, steps) / Math.max(steps, 1), 0);
			e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			ShadowUiAutomation.injectInputEvent(e);
			step(i > steps ? 0 : ms);
		}
	}

	/** The back key goes to the top window (the activity, or a dialog over it); unhandled, the activity goes back. */
	private void back() {
		List<View> ws = windows();
		View w = ws.get(ws.size() - 1);
		long t = SystemClock.uptimeMillis();
		boolean done = w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		step(50);
		done |= w.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		if (!done && ws.size() == 1) {
			top().onBackPressed();
		}
	}

	private void shot(String name) throws Exception {
		List<View> ws = windows();
		View base = ws.get(0);
		Bitmap b = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		for (View w : ws) {
			// Robolectric leaves every window at 0,0: place it by its gravity, dimming what is behind as the flags ask
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			Rect r = new Rect();
			Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, r);
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				c.drawARGB((int) (lp.dimAmount * 255), 0, 0, 0);
			}
			c.save();
			c.translate(r.left, r.top);
			w.draw(c);
			c.restore();
		}
		File f = new File(name);
		if (!f.isAbsolute()) {
			f = new File(System.getProperty("device.dir", "."), name);
		}
		try (FileOutputStream s = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, s);
		}
		out.println("(shot " + b.getWidth() + "x" + b.getHeight() + " saved to " + f + ")");
	}

	// ---- time, background work and the activity stack

	/** Advances the main looper's clock to real time and runs what is due. */
	private void run() {
		long t = System.nanoTime();
		try {
			main.idleFor(Duration.ofNanos(t - clock));
			main.idle();
		} catch (RuntimeException e) {
			report(e);
		}
		clock = t;
	}

	private void step(long ms) {
		main.idleFor(Duration.ofMillis(ms));
	}

	/** Lets the phone run until no activity moves and no background work is left, or the time is up. */
	private void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms, quiet = 0;
		while (System.currentTimeMillis() < end) {
			run();
			boolean busy;
			try {
				pages();
				busy = follow() | busy();
			} catch (Exception e) {
				report(e);
				busy = true;
			}
			long now = System.currentTimeMillis();
			if (busy) {
				quiet = 0;
			} else if (quiet == 0) {
				quiet = now;
			} else if (now - quiet > 300) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** The browser engine's part: a page a WebView is asked for finishes loading (its content is not fetched) and joins its history. */
	private void pages() {
		List<View> all = new ArrayList<>(), ws = windows();
		if (!ws.isEmpty()) {
			collect(ws.get(0), all, true);
		}
		for (View v : all) {
			String u = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
			if (u != null && !u.equals(loaded.put(v, u))) {
				ReflectionHelpers.callInstanceMethod(shadowOf((WebView) v), "performSuccessfulPageLoad", ReflectionHelpers.ClassParameter.from(String.class, u));
				shadowOf((WebView) v).pushEntryToHistory(u);
			}
		}
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] s = e.getValue();
			for (int i = s.length - 1; i >= 0 && e.getKey() != Thread.currentThread() && !s[i].getMethodName().equals("getTask"); i--) {
				if (s[i].getClassName().matches(APP)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts the activities the app asked for and closes the finished ones; true if anything moved. */
	private boolean follow() throws Exception {
		Object si = Shadow.extract(InstrumentationRegistry.getInstrumentation());
		List<IntentForResult> started = new ArrayList<>();
		for (IntentForResult r; (r = ReflectionHelpers.callInstanceMethod(si, "getNextStartedActivityForResult")) != null;) {
			ReflectionHelpers.callInstanceMethod(si, "getNextStartedActivity");
			started.add(0, r);
		}
		for (IntentForResult r : started) {
			open(r.intent, r.requestCode);
		}
		boolean moved = !started.isEmpty();
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				requests.remove(stack.remove(i).destroy().get());
				moved = true;
			}
		}
		while (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			Activity a = c.pause().get();
			Integer code = requests.remove(a);
			if (!stack.isEmpty()) {
				ActivityController<? extends Activity> b = stack.get(stack.size() - 1).restart();
				if (code != null) {
					shadowOf(b.get()).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				b.resume();
			}
			c.stop().destroy();
			moved = true;
		}
		return moved;
	}

	private void open(Intent intent, int code) throws Exception {
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		if (intent.getComponent() == null && (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName()))) {
			out.println("(system) " + describe(intent));
			return;
		}
		String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : ri.activityInfo.name;
		int mode = app.getPackageManager().getActivityInfo(new ComponentName(app.getPackageName(), cls), 0).launchMode, at = -1, last = stack.size() - 1;
		for (int i = 0; i <= last; i++) {
			if (stack.get(i).get().getClass().getName().equals(cls)) {
				at = i;
			}
		}
		if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || mode == ActivityInfo.LAUNCH_SINGLE_TOP && at == last)) {
			stack.get(last).pause();
			ActivityController<? extends Activity> c = stack.get(at).newIntent(intent);
			(at == last ? c : c.restart()).resume();
			while (stack.size() - 1 > at) {
				requests.remove(stack.remove(stack.size() - 1).stop().destroy().get());
			}
			return;
		}
		if (last >= 0) {
			stack.get(last).pause();
		}
		ActivityController<? extends Activity> n = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup();
		stack.add(n);
		if (code >= 0) {
			requests.put(n.get(), code);
		}
		if (last >= 0) {
			stack.get(last).stop();
		}
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The top activity's window and the windows over it (dialogs, popups), bottom first. */
	private List<View> windows() {
		List<View> ws = new ArrayList<>();
		View decor = top() == null ? null : top().getWindow().getDecorView();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v == decor) {
				ws.clear();
			}
			if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
				ws.add(v);
			}
		}
		if (!ws.contains(decor)) {
			ws.clear();
		}
		return ws;
	}

	// ---- reading the screen

	private void show() {
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			out.println("(toast) " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		List<View> ws = windows();
		if (ws.isEmpty()) {
			out.println(top() == null ? "== (home screen: the app is closed)" : "== " + top().getClass().getSimpleName() + " (no window)");
			return;
		}
		out.println("== " + top().getClass().getSimpleName() + (ws.size() > 1 ? " (window on top)" : ""));
		cover(ws.get(ws.size() - 1));
		print(ws.get(ws.size() - 1), 1, top(), false);
	}

	private void print(View v, int d, Activity cur, boolean scroll) {
		if (!seen(v, scroll) || hidden.contains(v)) {
			return;
		}
		Activity a = activity(v.getContext());
		if (a != null && a != cur) {
			line(d++, "« " + a.getClass().getSimpleName() + " »");
			cur = a;
		}
		String s = describe(v);
		if (s != null) {
			line(d++, s);
		}
		if (v instanceof AdapterView) {
			AdapterView<?> l = (AdapterView<?>) v;
			for (int i = 0; i < l.getChildCount(); i++) {
				StringBuilder b = new StringBuilder();
				texts(l.getChildAt(i), b);
				if (seen(l.getChildAt(i), scroll)) {
					line(d, "[" + (l.getFirstVisiblePosition() + i) + "]" + b);
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), d, cur, scroll || v instanceof ScrollView);
			}
		}
	}

	private void line(int d, String s) {
		out.println("  ".repeat(d) + s);
	}

	private String describe(View v) {
		String id = name(v.getId()), n = v.getClass().getSimpleName() + (id == null ? "" : " " + id);
		if (v instanceof WebView) {
			return n + " url=" + ((WebView) v).getUrl();
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = text(t);
			if (s.isEmpty() && id == null && !(v instanceof CompoundButton)) {
				return null;
			}
			s = n + " \"" + s + "\"";
			if (v instanceof EditText && t.length() == 0 && t.getHint() != null) {
				s += " hint \"" + t.getHint() + "\"";
			}
			if (v instanceof CompoundButton) {
				s += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
			}
			return v.isEnabled() ? s : s + " (disabled)";
		}
		if (v instanceof ImageView) {
			return id == null && ((ImageView) v).getDrawable() == null ? null : n + " " + image((ImageView) v);
		}
		if (v instanceof ProgressBar) {
			ProgressBar b = (ProgressBar) v;
			return n + (b.isIndeterminate() ? " (busy)" : " " + b.getProgress() + "/" + b.getMax());
		}
		if (v instanceof ViewPager) {
			ViewPager p = (ViewPager) v;
			return n + " page " + (p.getCurrentItem() + 1) + "/" + (p.getAdapter() == null ? 0 : p.getAdapter().getCount());
		}
		if (v instanceof AdapterView) {
			return n + " (" + ((AdapterView<?>) v).getCount() + " rows)";
		}
		if (id != null && (v.isClickable() || !(v instanceof ViewGroup))) {
			return n + (v.isClickable() ? " (tap)" : "");
		}
		return null;
	}

	/** A row of a list in one line: its texts, check boxes and pictures. */
	private void texts(View v, StringBuilder b) {
		if (!seen(v, true)) {
			return;
		}
		if (v instanceof TextView && !text((TextView) v).isEmpty()) {
			b.append(" \"").append(text((TextView) v)).append('"');
		}
		if (v instanceof CompoundButton) {
			b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			String id = name(v.getId());
			b.append(" <").append(id == null ? "" : id + " ").append(image((ImageView) v)).append('>');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private String image(ImageView v) {
		Drawable d = v.getDrawable();
		if (d == null) {
			return "(no image)";
		}
		String res = name(shadowOf(d).getCreatedFromResId());
		if (res != null) {
			return "@" + res;
		}
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			return "picture " + b.getWidth() + "x" + b.getHeight();
		}
		return d.getClass().getSimpleName();
	}

	private static String text(TextView t) {
		String s = t.getText().toString().replaceAll("\\s+", " ").trim();
		return s.length() > 80 ? s.substring(0, 80) + "…" : s;
	}

	private static boolean seen(View v, boolean scroll) {
		// Robolectric's WebView is never measured: it shows where it is visible.
		return v.getVisibility() == View.VISIBLE && (v instanceof WebView || v.getWidth() > 0 && v.getHeight() > 0 && (scroll || v.getGlobalVisibleRect(new Rect())));
	}

	private String name(int id) {
		try {
			return id >>> 24 != 0x7f && id >>> 24 != 1 ? null : app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Activity activity(Context c) {
		for (; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
		}
		return null;
	}

	private static String describe(Intent i) {
		StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null) {
			b.append(' ').append(i.getData());
		}
		if (i.getType() != null) {
			b.append(' ').append(i.getType());
		}
		Bundle e = i.getExtras();
		for (String k : e == null ? new ArrayList<String>() : e.keySet()) {
			Object v = e.get(k);
			b.append(' ').append(k.replace("android.intent.extra.", "")).append('=').append(v instanceof Intent ? "{" + describe((Intent) v) + "}" : v);
		}
		return b.toString();
	}

	// ---- finding views

	/** A view on the screen by its id name, else by its text (whole, then part). */
	private View find(String s) {
		List<View> ws = windows();
		List<View> all = ws.isEmpty() ? new ArrayList<>() : cover(ws.get(ws.size() - 1));
		all.removeAll(hidden);
		for (View v : all) {
			if (s.equals(name(v.getId()))) {
				return v;
			}
		}
		for (View v : all) {
			if (v instanceof TextView && s.equals(text((TextView) v))) {
				return v;
			}
		}
		for (View v : all) {
			if (v instanceof TextView && text((TextView) v).contains(s)) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view \"" + s + "\" on the screen");
	}

	/** Finds the views that a later-drawn opaque view (not inside them) covers wholly; returns all views in drawing order. */
	private List<View> cover(View root) {
		List<View> all = new ArrayList<>();
		collect(root, all, false);
		hidden.clear();
		Map<View, Rect> opaque = new HashMap<>();
		for (View o : all) {
			Rect r = new Rect();
			if (o.getBackground() != null && o.getBackground().getOpacity() == PixelFormat.OPAQUE && o.getGlobalVisibleRect(r)) {
				opaque.put(o, r);
			}
		}
		Rect a = new Rect();
		for (int k = 0; k < all.size(); k++) {
			if (!all.get(k).getGlobalVisibleRect(a)) {
				continue;
			}
			for (int j = k + 1; j < all.size(); j++) {
				Rect r = opaque.get(all.get(j));
				if (r != null && r.contains(a) && !inside(all.get(j), all.get(k))) {
					hidden.add(all.get(k));
					break;
				}
			}
		}
		return all;
	}

	private static boolean inside(View v, View g) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == g) {
				return true;
			}
		}
		return false;
	}

	private void collect(View v, List<View> all, boolean scroll) {
		if (seen(v, scroll)) {
			all.add(v);
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), all, scroll || v instanceof ScrollView);
			}
		}
	}

	private View named(View root, String s) {
		List<View> all = new ArrayList<>();
		collect(root, all, true);
		for (View v : all) {
			if (s.equals(name(v.getId()))) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view \"" + s + "\" in the row");
	}

	/** The row view at an adapter position, scrolling it into view first when needed. */
	private View row(AdapterView<?> l, int n) {
		if (n < 0 || n >= l.getCount()) {
			throw new IllegalArgumentException("no row " + n + " in a list of " + l.getCount());
		}
		if (n < l.getFirstVisiblePosition() || n > l.getLastVisiblePosition()) {
			l.setSelection(n);
			step(100);
		}
		return l.getChildAt(n - l.getFirstVisiblePosition());
	}

	private void report(Throwable e) {
		Throwable c = e;
		while (c.getCause() != null) {
			c = c.getCause();
		}
		String at = "";
		for (StackTraceElement f : c.getStackTrace()) {
			if (f.getClassName().matches(APP)) {
				at = " at " + f;
				break;
			}
		}
		out.println("(error) " + c + at);
		if (!at.isEmpty()) {
			e.printStackTrace();
		}
	}
}
