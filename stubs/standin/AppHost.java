package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * Stand-in for the device that hosts the app (Robolectric plays it): starts the backend
 * stand-in, does what a device does before the first screen (FirebaseInitProvider's start; an
 * ANDROID_ID and the Downloads folder on its external storage), launches the manifest's
 * MAIN/LAUNCHER activity, lets the calls answer, follows the screens the app opens and prints the
 * one it reached with the texts it shows.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        boot();
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        System.out.println(describe(activity));
    }

    public static void boot() throws Exception {
        BackendStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        // what every device has: an ANDROID_ID, and the public folders (Downloads) on its external storage
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Starts the activity that the intent names, then follows the screens it opens. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return follow(Robolectric.buildActivity(activityClass, intent).setup().get());
    }

    /** Lets the calls answer, then opens each screen of this app that the activity started, as the device would. */
    public static Activity follow(Activity activity) throws Exception {
        waitForCalls();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            return launch(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** Runs the main thread, with its clock kept near real time, until no call has been under way for 200 ms. */
    public static void waitForCalls() throws InterruptedException {
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean calling = Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
            quiet = calling ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The activity, its title, the texts it shows and those of the dialogs on top. */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName()).append(" \"").append(activity.getTitle()).append("\"\n");
        texts(activity.getWindow().getDecorView(), screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                screen.append("dialog:\n");
                texts(dialog.getWindow().getDecorView(), screen);
            }
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            screen.append("  web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
