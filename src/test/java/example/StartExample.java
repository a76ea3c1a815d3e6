/*
 * Walks the app's screens in Robolectric, starting from the launcher activity and following the
 * next activity each screen starts, up to five screens. Each screen is fully set up, and then its
 * view tree is walked depth-first to print its non-empty texts and its bitmap images. Each image
 * is matched to a drawable resource by decoding every R.drawable entry and comparing pixels.
 * Between screens the main looper's clock is moved forward, so delayed work such as a logo timer
 * can start the next activity.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.obtenix.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The start example: Robolectric plays Android, and this does the host's part only. It launches the
 * launcher activity, lets the main looper run past the logo screen's delay, opens each activity the
 * app starts and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The cap of five ends the walk even if the screens keep starting one another.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== screen " + type.getSimpleName());
			print(activity.getWindow().getDecorView(), "  ");
			// Runs every main-looper task that falls due within the next 1500 ms, so a screen that
			// starts the next one after a shorter delay has already done so.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			// Takes the oldest started intent that has not been taken yet; null means nothing was
			// started, which ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void print(View view, String indent) throws Exception {
		// TextView is tested first, so a Button, which is a TextView, prints as text; empty texts
		// print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			System.out.println(indent + "image " + view.getResources().getResourceEntryName(view.getId())
					+ ": " + shown.getWidth() + "x" + shown.getHeight() + " " + drawableName(view, shown));
		}
		// Children are printed at the same indent, so the output is a flat list in depth-first
		// order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	// The drawable resource whose picture is the one shown.
	private static String drawableName(View view, Bitmap shown) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// sameAs also compares bitmap configs, so each resource is decoded with the shown bitmap's
		// config to give it a chance to match.
		options.inPreferredConfig = shown.getConfig();
		for (Field field : R.drawable.class.getFields()) {
			Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), field.getInt(null), options);
			// Drawables that are not bitmaps decode to null and are skipped; the first field whose
			// pixels match wins.
			if (bitmap != null && bitmap.sameAs(shown)) {
				return "(drawable " + field.getName() + ")";
			}
		}
		// No resource matched, for example when the shown bitmap was scaled or changed after
		// decoding.
		return "";
	}
}
