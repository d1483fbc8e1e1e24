/*
 * Stacks the rule texts vertically in CLES order and shows them in a modal option dialog closed by
 * its single button. Keys ending in _title become bold headings; the others become indented
 * paragraphs wrapped to a fixed width.
 */
package welvavex.view;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import welvavex.i18n.I18n;

/** Boite de dialogue modale des regles : but, regles, commandes et niveaux, dans cet ordre. */
public class RulesDialog {

    /**
     * Order matters: each _title key starts a section that runs until the next title.
     */
    private static final String[] CLES = {
        "rules_goal_title", "rules_goal_desc",
        "rules_rules_title", "rules_rule_row", "rules_rule_col", "rules_rule_block",
        "rules_how_title", "rules_how_click", "rules_how_delete", "rules_how_hint", "rules_how_verify",
        "rules_diff_title", "rules_diff_desc",
    };

    public static void show(JFrame parent) {
        I18n i18n = I18n.getInstance();
        JPanel panneau = new JPanel();
        panneau.setLayout(new BoxLayout(panneau, BoxLayout.Y_AXIS));
        for (String cle : CLES) {
            boolean titre = cle.endsWith("_title");
            // A 10-pixel gap goes before every heading except the first, which finds the panel
            // still empty.
            if (titre && panneau.getComponentCount() > 0) panneau.add(Box.createVerticalStrut(10));
            // Le HTML avec une largeur fixe fait passer les longues phrases a la ligne.
            JLabel label = new JLabel(titre ? i18n.t(cle)
                : "<html><div style='width:340px'>" + i18n.t(cle) + "</div></html>");
            label.setFont(i18n.getUIFont("Arial", titre ? Font.BOLD : Font.PLAIN, titre ? 14 : 13));
            // Only paragraphs get the 12-pixel left indent, which sets them under their heading.
            if (!titre) label.setBorder(BorderFactory.createEmptyBorder(2, 12, 2, 0));
            panneau.add(label);
        }

        JButton fermer = new JButton(i18n.t("rules_close"));
        fermer.setFont(i18n.getUIFont("Arial", Font.BOLD, 13));
        // Closes the window that holds the button, ending the modal call.
        fermer.addActionListener(e -> SwingUtilities.getWindowAncestor(fermer).dispose());
        JOptionPane.showOptionDialog(parent, panneau, i18n.t("rules_title"), JOptionPane.DEFAULT_OPTION,
            JOptionPane.PLAIN_MESSAGE, null, new Object[] { fermer }, fermer);
    }
}
