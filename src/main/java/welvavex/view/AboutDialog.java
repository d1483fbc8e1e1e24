/*
 * Builds the About content as one panel, a translated description above a two-column grid of
 * translated labels and their values, and shows it in a modal option dialog whose only option is a
 * close button. show returns once that dialog is closed.
 */
package welvavex.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import welvavex.i18n.I18n;

/** Boite de dialogue modale "A propos" : description, puis les informations sur l'application. */
public class AboutDialog {

    public static void show(JFrame parent) {
        I18n i18n = I18n.getInstance();
        JPanel panneau = new JPanel(new BorderLayout(0, 14));
        JLabel desc = new JLabel(i18n.t("about_desc"));
        desc.setFont(i18n.getUIFont("Arial", Font.PLAIN, 13));
        panneau.add(desc, BorderLayout.NORTH);

        String[][] lignes = {
            {"about_app_label",     i18n.t("app_title")},
            {"about_version_label", "1.0"},
            {"about_author_label",  "WelvaVex"},
            {"about_devwith_label", "Java Swing"},
            {"about_java_label",    System.getProperty("java.version")},
            {"about_os_label",      System.getProperty("os.name")},
        };
        // Zero rows lets the grid grow one row per pair, each row a bold label then its plain
        // value.
        JPanel infos = new JPanel(new GridLayout(0, 2, 16, 4));
        for (String[] ligne : lignes) {
            // Only the first entry of each pair is a text key; the second is shown as is, whether
            // it came from a translation, fixed text or a system property.
            JLabel cle = new JLabel(i18n.t(ligne[0]));
            cle.setFont(i18n.getUIFont("Arial", Font.BOLD, 13));
            JLabel valeur = new JLabel(ligne[1]);
            valeur.setFont(i18n.getUIFont("Arial", Font.PLAIN, 13));
            infos.add(cle);
            infos.add(valeur);
        }
        panneau.add(infos, BorderLayout.CENTER);

        // Le bouton est un composant : JOptionPane ne ferme alors pas la boite tout seul.
        JButton ok = new JButton(i18n.t("about_ok"));
        ok.setFont(i18n.getUIFont("Arial", Font.BOLD, 13));
        // The dialog is created inside showOptionDialog, so its window is found from the button
        // itself.
        ok.addActionListener(e -> SwingUtilities.getWindowAncestor(ok).dispose());
        JOptionPane.showOptionDialog(parent, panneau, i18n.t("about_title"), JOptionPane.DEFAULT_OPTION,
            JOptionPane.PLAIN_MESSAGE, null, new Object[] { ok }, ok);
    }
}
