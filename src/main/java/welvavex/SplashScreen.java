package welvavex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import welvavex.i18n.I18n;

/**
 * The start-up window: an undecorated box with the game's name, centred on the screen.
 */
public class SplashScreen {

    /**
     * Two seconds; SplashScreenTest expects the call to take between 1900 and 4000 ms.
     */
    private static final int DURATION_MS = 2000;

    /**
     * Shows the splash for about two seconds, closes it, and only then returns. Main calls it on
     * its own thread, before any window exists, so the wait never blocks the event thread.
     */
    public static void showAndWait() {
        I18n i18n = I18n.getInstance();
        JWindow window = new JWindow();
        JLabel title = new JLabel(i18n.t("app_title"), SwingConstants.CENTER);
        title.setFont(i18n.getUIFont("Arial", Font.BOLD, 30));
        title.setForeground(Color.WHITE);
        title.setBackground(new Color(63, 81, 181));
        // Without setOpaque(true) a JLabel does not paint its background colour.
        title.setOpaque(true);
        title.setPreferredSize(new Dimension(380, 180));
        window.add(title);
        window.pack();
        // A null reference centres the window on the screen. This must follow pack so the size is
        // known.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
        try {
            Thread.sleep(DURATION_MS);
        } catch (InterruptedException e) {
            // Keeps the interrupt status for the caller; the window then closes early.
            Thread.currentThread().interrupt();
        }
        window.dispose();
    }
}
