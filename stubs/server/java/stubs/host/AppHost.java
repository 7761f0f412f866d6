// Host stand-in: does the device's part of a start. It starts the server replacement, points the app at it,
// and starts the app as Android does (the Application, then the launcher activity) under Robolectric.
// A location is fed through Android's LocationManager, and the program prints what the screen shows.
package stubs.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.server.DriverServer;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    public static void main(String[] args) {
        DriverServer server = DriverServer.start();
        System.setProperty("app.server.url", server.url());
        System.setProperty("app.oss.accessKeyId", "local"); // the server replacement checks no OSS signature
        System.setProperty("app.oss.accessKeySecret", "local");
        System.out.println("server replacement on " + server.url());
        Result result = new JUnitCore().run(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        @Test
        public void start() {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(39.9087);
            location.setLongitude(116.3975);
            location.setTime(System.currentTimeMillis());
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setLocationEnabled(true);
            shadowOf(lm).simulateLocation(location);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<Activity> controller = Robolectric.buildActivity(activityClass(launch), launch).setup();
            Activity activity = controller.get();
            run(3000);
            // A device keeps sending updates, but here the same fix is sent only twice: once
            // before launch and again after 3 s. The second one reaches listeners that registered
            // after the first.
            shadowOf(lm).simulateLocation(location);
            run(2000);
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), activity.getResources(), "");
            controller.pause().stop().destroy();
        }

        @SuppressWarnings("unchecked")
        private static Class<Activity> activityClass(Intent launch) {
            try {
                return (Class<Activity>) Class.forName(launch.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Lets the app's main thread and its background requests run for the given real time. */
        private static void run(long millis) {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                // Each pass moves the looper clock 100 ms for 50 ms of real sleep, so app timers
                // and delays run about twice as fast as on a device, while background network
                // threads keep real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static void print(View view, Resources res, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = "";
            if (view.getId() != View.NO_ID) {
                try {
                    id = res.getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    id = String.valueOf(view.getId());
                }
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            if (!id.isEmpty() || (text != null && text.length() > 0)) {
                System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                        + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), res, indent + "  ");
                }
            }
        }
    }
}
