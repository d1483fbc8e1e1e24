/*
 * Plays the main window end to end. Each test builds a new window on the event thread and reads
 * its private controller by reflection to reach the current grid model. It then drives the window
 * through the `Ui` helpers and checks model values, shown texts or painted pixels. Expected texts
 * come from the `I18n` singleton, so the checks hold in whatever language is current. Every window
 * is disposed after each test.
 */
package welvavex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import welvavex.Ui;
import welvavex.controller.JeuController;
import welvavex.i18n.I18n;
import welvavex.model.GrilleSudoku;

/** Plays the main window through its menus, buttons, digit pad and grid, as a user would. */
class FenetrePrincipaleTest {

    private static final I18n I = I18n.getInstance();
    private FenetrePrincipale fenetre;
    private JeuController controller;

    @BeforeEach
    void ouvrir() throws Exception {
        fenetre = Ui.edt(FenetrePrincipale::new);
        Field f = FenetrePrincipale.class.getDeclaredField("controller");
        f.setAccessible(true);
        // `grille()` asks the controller every time rather than caching the grid, because a new
        // game replaces the grid object.
        controller = (JeuController) f.get(fenetre);
    }

    @AfterEach
    void fermer() throws Exception {
        // Leftover dialogs are disposed too, so they are no longer showing when a later test calls
        // `Ui.dialog`.
        Ui.run(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    private GrilleSudoku grille() { return controller.getGrille(); }

    private void cliquer(String texte) throws Exception {
        Ui.run(() -> Ui.button(fenetre, texte).doClick());
    }

    private void cliquerMenu(String texte) throws Exception {
        Ui.run(() -> Ui.button(fenetre.getJMenuBar(), texte).doClick());
    }

    /** La premiere case libre de la grille, ou la derniere. */
    private int[] caseLibre(boolean derniere) {
        // Scans the cells in row-major order, where i=20 is row 2, column 2. With `derniere` false
        // it stops at the first free cell; with true it keeps the last one. It returns null if
        // every cell is fixed.
        int[] trouvee = null;
        for (int i = 0; i < 81; i++) {
            if (grille().isFixed(i / 9, i % 9)) continue;
            trouvee = new int[] { i / 9, i % 9 };
            if (!derniere) break;
        }
        return trouvee;
    }

    /**
     * Always differs from the solution and stays within 1..9: a solution of 9 gives 1, and 4 gives
     * 5.
     */
    private int fausse(int[] cell) { return grille().getSolution(cell[0], cell[1]) % 9 + 1; }

    private int pixelsRouges(int[] cell) throws Exception {
        PanneauGrille p = fenetre.getPanneauGrille();
        // The panel is painted into an off-screen image on the event thread. Then strongly red
        // pixels are counted inside the cell with a 4-pixel margin, which keeps out grid lines and
        // neighbouring cells. For example, with t=50 and column 2, x runs from 104 to 145.
        int t = p.getWidth() / 9;
        BufferedImage img = Ui.edt(() -> {
            BufferedImage i = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = i.createGraphics();
            p.paint(g);
            g.dispose();
            return i;
        });
        int n = 0;
        for (int x = cell[1] * t + 4; x < cell[1] * t + t - 4; x++)
            for (int y = cell[0] * t + 4; y < cell[0] * t + t - 4; y++) {
                Color px = new Color(img.getRGB(x, y));
                if (px.getRed() > 150 && px.getGreen() < 100 && px.getBlue() < 100) n++;
            }
        return n;
    }

    @Test
    void nouvellePartieParMenuEtBoutonVideLePaveDesChiffres() throws Exception {
        GrilleSudoku avant = grille();
        // Selecting 4 before the new game lets the test then check that the new game clears the
        // digit pad.
        cliquer("4");
        cliquerMenu(I.t("diff_easy"));
        assertNotSame(avant, grille());
        assertEquals(GrilleSudoku.Difficulte.FACILE, grille().getDifficulte());
        for (Component c : Ui.all(fenetre))
            if (c instanceof JToggleButton) assertFalse(((JToggleButton) c).isSelected());
        int[] cell = caseLibre(false);
        Ui.clickCell(fenetre.getPanneauGrille(), cell[0], cell[1]);
        // A click with no digit selected leaves the cell empty.
        assertEquals(0, grille().getValue(cell[0], cell[1]));
        cliquer("4");
        Ui.clickCell(fenetre.getPanneauGrille(), cell[0], cell[1]);
        assertEquals(4, grille().getValue(cell[0], cell[1]));

        // The button's exact text ends with two spaces and a down arrow. It opens a popup, so the
        // matching item is looked for in every showing window by the end of its text.
        cliquer(I.t("btn_new") + "  \u25bc");
        Ui.run(() -> {
            for (Window w : Window.getWindows())
                for (Component c : Ui.all(w))
                    if (c instanceof JMenuItem && c.isShowing() && ((JMenuItem) c).getText().endsWith(I.t("diff_hard")))
                        ((JMenuItem) c).doClick();
        });
        assertEquals(GrilleSudoku.Difficulte.DIFFICILE, grille().getDifficulte());
        // After the second new game the pad has no selected digit, which reads as 0.
        assertEquals(0, fenetre.getChiffreSelectionne());
    }

    @Test
    void chiffresPlacesErreursCompteesEtEffacer() throws Exception {
        int[] cell = caseLibre(false);
        // A wrong digit is placed, which should count one error and show it in the errors label.
        cliquer(String.valueOf(fausse(cell)));
        Ui.clickCell(fenetre.getPanneauGrille(), cell[0], cell[1]);
        assertEquals(fausse(cell), grille().getValue(cell[0], cell[1]));
        assertTrue(Ui.texts(fenetre).contains(I.t("lbl_errors", 1)));
        cliquer(String.valueOf(grille().getSolution(cell[0], cell[1])));
        Ui.clickCell(fenetre.getPanneauGrille(), cell[0], cell[1]);
        // Correcting the cell afterwards leaves the error count at 1.
        assertEquals(1, grille().getErreurs());

        // Erase acts on the last clicked cell.
        cliquer(I.t("btn_erase"));
        assertEquals(0, grille().getValue(cell[0], cell[1]));
        int[] donnee = { 0, 0 };
        while (!grille().isFixed(donnee[0], donnee[1])) donnee[1]++;
        int valeur = grille().getValue(donnee[0], donnee[1]);
        Ui.clickCell(fenetre.getPanneauGrille(), donnee[0], donnee[1]);
        cliquer(I.t("btn_erase"));
        // Erasing a given leaves its value in place.
        assertEquals(valeur, grille().getValue(donnee[0], donnee[1]));
    }

    @Test
    void indiceCorrigeLaCaseSelectionneeSinonLaPremiereACorriger() throws Exception {
        int[] derniere = caseLibre(true), premiere = caseLibre(false);
        cliquer(String.valueOf(fausse(derniere)));
        Ui.clickCell(fenetre.getPanneauGrille(), derniere[0], derniere[1]);
        // The hint goes to the selected cell, which holds a wrong digit. The second hint, with
        // that cell now right, fills the first free cell instead.
        cliquer(I.t("btn_hint"));
        assertEquals(grille().getSolution(derniere[0], derniere[1]), grille().getValue(derniere[0], derniere[1]));
        cliquer(I.t("btn_hint"));
        assertEquals(grille().getSolution(premiere[0], premiere[1]), grille().getValue(premiere[0], premiere[1]));
        // Hints add no errors, so only the wrong placement counts.
        assertEquals(1, grille().getErreurs());
    }

    @Test
    void verifierMontreLesErreursEnRougeJusquALaProchaineModification() throws Exception {
        int[] cell = caseLibre(false), autre = caseLibre(true);
        cliquer(String.valueOf(fausse(cell)));
        Ui.clickCell(fenetre.getPanneauGrille(), cell[0], cell[1]);
        // No red shows before Verify, red shows after it, and any further edit removes the red
        // again.
        assertEquals(0, pixelsRouges(cell));
        cliquer(I.t("btn_verify"));
        assertTrue(pixelsRouges(cell) > 20);
        cliquer(String.valueOf(grille().getSolution(autre[0], autre[1])));
        Ui.clickCell(fenetre.getPanneauGrille(), autre[0], autre[1]);
        assertEquals(0, pixelsRouges(cell));
    }

    @Test
    void leTempsAvanceEtLaVictoireAfficheErreursEtTemps() throws Exception {
        // Waits up to 40 × 100 ms for the clock to reach one second.
        for (int i = 0; i < 40 && !Ui.edt(() -> Ui.texts(fenetre)).contains("00:01"); i++) Thread.sleep(100);
        assertTrue(Ui.edt(() -> Ui.texts(fenetre)).contains("00:01"));
        // La derniere case remplie ouvre la boite modale de victoire, dans la boucle meme.
        SwingUtilities.invokeLater(() -> {
            while (!grille().isSolved()) Ui.button(fenetre, I.t("btn_hint")).doClick();
        });
        // The hint loop is queued with `invokeLater`, not `run`, since `invokeAndWait` would block
        // on a modal dialog that only this thread closes. Meanwhile `Ui.dialog` polls for it. Zero
        // errors are expected because only hints were used.
        JDialog victoire = Ui.dialog();
        assertEquals(I.t("win_title"), victoire.getTitle());
        String texte = Ui.texts(victoire);
        assertTrue(texte.contains(I.t("win_congrats")) && texte.contains(I.t("win_errors", 0)), texte);
        // Closes the dialog with the text JOptionPane uses for its No button, after which the grid
        // must still be solved.
        Ui.run(() -> Ui.button(victoire, UIManager.getString("OptionPane.noButtonText")).doClick());
        assertTrue(grille().isSolved());
        assertFalse(victoire.isShowing());
    }

    private void ouvrirEtFermer(String menu, String titre, String fermer, String... contenu) throws Exception {
        // `invokeLater` is used because clicking the menu item opens a modal dialog, and a
        // blocking call would not return until it closed.
        SwingUtilities.invokeLater(() -> Ui.button(fenetre.getJMenuBar(), I.t(menu)).doClick());
        JDialog d = Ui.dialog();
        assertEquals(I.t(titre), d.getTitle());
        for (String attendu : contenu) assertTrue(Ui.texts(d).contains(attendu), attendu);
        Ui.run(() -> Ui.button(d, I.t(fermer)).doClick());
        assertFalse(d.isShowing());
    }

    @Test
    void reglesSouvrentEtSeFerment() throws Exception {
        ouvrirEtFermer("menu_rules", "rules_title", "rules_close",
            I.t("rules_goal_title"), I.t("rules_rule_block"), I.t("rules_how_verify"), I.t("rules_diff_desc"));
    }

    @Test
    void aProposSouvreEtSeFerme() throws Exception {
        // Beyond the translated texts, the about box must show "1.0", the running Java version and
        // the OS name.
        ouvrirEtFermer("menu_about", "about_title", "about_ok",
            I.t("about_desc"), I.t("app_title"), "1.0", System.getProperty("java.version"), System.getProperty("os.name"));
    }

    @Test
    void leMenuLangueRedessineLesTextes() throws Exception {
        // Switches to a language other than the current one, with Spanish as the choice when
        // German is already active. The `finally` block clicks the menu item named by the previous
        // language to switch back.
        String avant = I.getCurrentLanguage(), cible = "Deutsch".equals(avant) ? "Español" : "Deutsch";
        try {
            cliquerMenu(cible);
            String textes = Ui.texts(fenetre);
            AbstractButton jeu = fenetre.getJMenuBar().getMenu(0);
            assertEquals(I.t("menu_game"), jeu.getText());
            // Pins the literal translation of the Game menu in each target language.
            assertEquals("Deutsch".equals(cible) ? "Spiel" : "Juego", jeu.getText());
            for (String cle : new String[] { "btn_hint", "btn_verify", "lbl_digits", "lbl_time", "lbl_difficulty" })
                assertTrue(textes.contains(I.t(cle)), cle);
        } finally {
            cliquerMenu(avant);
        }
    }
}
