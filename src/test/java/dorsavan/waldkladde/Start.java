/*
 * Prints rather than checks: starts the app as the launcher would, writes the greeting, heading
 * and both overview lists to standard output, then prints the options menu titles. Nothing is
 * asserted, so it passes whatever the screen shows.
 */
package dorsavan.waldkladde;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;

import java.util.List;

/**
 * Startet die App wie der Launcher und gibt aus, was der Hauptbildschirm zeigt:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppFlow {

    @Test
    public void hauptbildschirm() {
        MainActivity main = start();
        System.out.println(text(main, R.id.anrede));
        System.out.println(text(main, R.id.Zeile2));
        for (int list : new int[]{R.id.listUber1, R.id.listUber2}) {
            for (List<String> row : rows(main, list)) {
                System.out.println(String.join("  ", row));
            }
        }
        // MenuBuilder is a real Menu the activity can inflate into without a toolbar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        StringBuilder titles = new StringBuilder("Menü:");
        for (int i = 0; i < menu.size(); i++) {
            titles.append(" | ").append(menu.getItem(i).getTitle());
        }
        System.out.println(titles);
    }
}
