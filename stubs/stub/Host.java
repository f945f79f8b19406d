/*
 * Stand-in for the host program (the game engine's launcher, not here): starts the app as the
 * launcher does, under Robolectric, against StudioServer. The README's start command runs it.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentavik.Base;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Host {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the activity of the launcher intent that PackageManager gives for the package. */
	public static <T extends Activity> T launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		StudioServer.start();
		Activity activity = launch();
		System.out.println("started " + activity.getClass().getName() + ", channel " + Base.android_get_channel()
				+ ", version " + Base.android_get_game_version() + " (" + Base.android_get_game_code() + ")");
		for (int i = 0; i < 100 && !Base.and_canEveryDay(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("config pulled: daily special " + Base.and_canEveryDay() + ", offer walls "
				+ Base.and_howManyQiang() + ", guide " + Base.and_canShowGBA());
	}
}
