// The start: launches the manifest's launcher, MainActivity, as its host (Robolectric) does, against
// the parts API stand-in, prints what the screen shows and saves it as target/main-screen.png.
// Run: mvn test -Dtest=StartApp
package partsapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import daldavio.octopart_test.MainActivity;
import daldavio.octopart_test.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.list);
        AppHost.idleUntil(() -> list.getChildCount() > 0);
        long end = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end);
        System.out.println("Breadcrumb: " + ((TextView) activity.findViewById(R.id.categories_stack)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.category_name)).getText() + " ("
                    + ((TextView) row.findViewById(R.id.category_hits)).getText() + " parts)"
                    + (row.findViewById(R.id.has_more).getVisibility() == View.VISIBLE ? " >" : ""));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/main-screen.png");
    }
}
