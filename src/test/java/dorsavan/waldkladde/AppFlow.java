package dorsavan.waldkladde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

/**
 * Gemeinsame Schritte der Tests: die App starten, Menüpunkte und Listenzeilen anklicken und dem
 * jeweils geöffneten Bildschirm folgen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {

    MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dorsavan.waldkladde");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    <T extends Activity> T menu(Activity a, int id) throws Exception {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        return follow(a);
    }

    <T extends Activity> T click(Activity a, int list, int position) throws Exception {
        ListView lv = a.findViewById(list);
        lv.performItemClick(null, position, position);
        return follow(a);
    }

    DBHelper db() {
        return new DBHelper(new File(RuntimeEnvironment.getApplication().getCacheDir(), "waldkladde.sqlite"));
    }
}
