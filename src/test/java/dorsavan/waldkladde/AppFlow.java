/*
 * Shared steps for the Robolectric UI tests: start launches MainActivity as the launcher would,
 * menu and click fire an options item or a list row, and follow then builds whatever activity that
 * action started. follow consumes the next started intent, so an action that starts nothing leaves
 * it null and follow throws. The readers turn views and adapter rows into text, and db opens the
 * database file directly.
 */
package dorsavan.waldkladde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gemeinsame Schritte der Tests: die App starten, Menüpunkte und Listenzeilen anklicken und dem
 * jeweils geöffneten Bildschirm folgen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {

    /**
     * setup() runs the activity through create, start and resume before it is returned.
     */
    MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dorsavan.waldkladde");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * The unchecked cast lets callers assign to the type they expect; a wrong guess fails at the
     * call site with a ClassCastException.
     */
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
        // No view is passed, so the row's position also serves as its id for the item listener.
        lv.performItemClick(null, position, position);
        return follow(a);
    }

    DBHelper db() {
        return new DBHelper(new File(RuntimeEnvironment.getApplication().getFilesDir(), "waldkladde.sqlite"));
    }

    /**
     * Index of the column in the edit screen's header, used to pick from its ets, spins and tvs
     * arrays; -1 if the name is missing.
     */
    static int field(EditData edit, String name) {
        return edit.dataheader.indexOf(name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Die Texte, die eine Liste Zeile für Zeile zeigt. */
    static List<List<String>> rows(Activity a, int id) {
        ListView list = a.findViewById(id);
        List<List<String>> out = new ArrayList<List<String>>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<String>();
            for (int j = 0; j < row.getChildCount(); j++) {
                texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            out.add(texts);
        }
        return out;
    }

    /** Die erste Zeile einer Liste, die den Text zeigt. */
    static int row(Activity a, int id, String text) {
        List<List<String>> rows = rows(a, id);
        // Returns the first matching row only; when none matches, the whole table goes into the
        // failure message.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) return i;
        }
        throw new AssertionError(text + " fehlt in " + rows);
    }
}
