package com.garnetec.laserbeamsimulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.appache.server.AccountUrlServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under the Robolectric host with the account url stand-in up, then prints the
 * screen that shows and saves the window as target/start.png. Not part of the plain test run:
 * `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        AccountUrlServer server = new AccountUrlServer(80);
        try {
            MainActivity main = Host.launch(true).get();
            Thread.sleep(1000);
            Host.idle();
            System.out.println("Showing: " + main.getSupportFragmentManager().findFragmentById(R.id.layout).getClass().getSimpleName());
            View window = main.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start.png");
        } finally {
            server.stop();
        }
    }
}
