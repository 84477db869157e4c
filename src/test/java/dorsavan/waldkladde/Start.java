package dorsavan.waldkladde;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Startet die App wie der Launcher und gibt aus, was der Hauptbildschirm zeigt:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        print(main.getWindow().getDecorView());
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        StringBuilder titles = new StringBuilder("Menü:");
        for (int i = 0; i < menu.size(); i++) {
            titles.append(" | ").append(menu.getItem(i).getTitle());
        }
        System.out.println(titles);
    }

    private static void print(View v) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
                System.out.println();
            }
        } else if (v instanceof TextView) {
            System.out.print(((TextView) v).getText() + "  ");
            if (v.getParent() instanceof ViewGroup && !(v.getParent() instanceof android.widget.LinearLayout
                    && ((android.widget.LinearLayout) v.getParent()).getOrientation() == 0)) {
                System.out.println();
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
