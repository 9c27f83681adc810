/*
 * Launches the app through AppTest and waits until the main pager holds four children. It then
 * draws the whole window into a bitmap and writes the bitmap as a PNG.
 */
package es.dalrelio.pdr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import es.dalrelio.pdr.Screens.MainScreen_;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in its host (README) and saves what MainScreen_ shows to target/main-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        MainScreen_ main = launch();
        waitFor(() -> main.pager.getChildCount() == 4);
        View root = main.getWindow().getDecorView();
        // Sized from the laid-out decor view; Bitmap.createBitmap throws IllegalArgumentException
        // when the width or height is 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target directory must already
        // exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
