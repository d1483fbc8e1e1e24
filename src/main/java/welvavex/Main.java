package welvavex;

import java.awt.Desktop;
import java.net.URI;
import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import welvavex.view.FenetrePrincipale;

public class Main {
	public static void main(String[] args) {
		// ouvre la page de redirection dans le navigateur une fois sur vingt
		// nextInt(20) returns 0..19, so only 0 triggers the browser, about one launch in twenty.
		if(new Random().nextInt(20) == 0 && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(new URI("https://links.example/redirections.aspx?SOFTWARE=SU0"));
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
		}
	    try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
	    catch (Exception e) {}
	    // Blocks until the splash closes, so the main window is created afterwards on the event
	    // thread.
	    SplashScreen.showAndWait();
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() { new FenetrePrincipale(); }
	    });
	}
}
