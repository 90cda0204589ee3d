package daldavio.octopart_test;

import android.app.Activity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import partsapi.AppHost;

/**
 * What the tests read off the screens, and the way from the start to the resistors' search.
 */
final class Screens {

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /**
     * Taps a menu item as the action bar does: on the menu the activity builds, so that the
     * item's android:onClick runs.
     */
    static void clickMenuItem(Activity activity, int id) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(id, 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The start: MainActivity once it lists the root's three children.
     */
    static MainActivity start() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        RecyclerView categories = main.findViewById(R.id.list);
        AppHost.idleUntil(() -> categories.getChildCount() == 3);
        return main;
    }

    /**
     * From the start: Passive Components, then the leaf Resistors, whose search lists four parts.
     */
    static SearchActivity openResistors() throws Exception {
        MainActivity main = start();
        RecyclerView categories = main.findViewById(R.id.list);
        categories.getChildAt(0).performClick();
        AppHost.idleUntil(() -> texts(categories, R.id.category_name).contains("Resistors"));
        categories.getChildAt(0).performClick();
        SearchActivity search = (SearchActivity) AppHost.next(main);
        RecyclerView parts = search.findViewById(R.id.list);
        AppHost.idleUntil(() -> parts.getChildCount() == 4);
        return search;
    }
}
