/*
 * Runs the splash on the test thread while a second thread checks, one second in, that a showing
 * JWindow carries the translated title.
 */
package welvavex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

import welvavex.i18n.I18n;

class SplashScreenTest {

    @Test
    void splashShowsTheGameNameForAboutTwoSecondsThenCloses() throws Exception {
        AtomicBoolean shown = new AtomicBoolean();
        Thread watcher = new Thread(() -> {
            // One second falls inside the two-second display; an interrupt ends the check and
            // leaves shown false.
            try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
            for (Window w : Window.getWindows())
                if (w instanceof JWindow && w.isShowing() && Ui.texts(w).contains(I18n.getInstance().t("app_title")))
                    shown.set(true);
        });
        watcher.start();
        long start = System.currentTimeMillis();
        SplashScreen.showAndWait();
        long took = System.currentTimeMillis() - start;
        watcher.join();
        assertTrue(shown.get(), "the splash shows the game's name");
        // Accepts 1900 to 4000 ms around the 2000 ms wait.
        assertTrue(took >= 1900 && took < 4000, "shown for " + took + " ms");
        // After the return, no JWindow may still be showing.
        for (Window w : Window.getWindows()) assertFalse(w instanceof JWindow && w.isShowing());
    }
}
