package welvavex.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import welvavex.controller.JeuController;
import welvavex.model.GrilleSudoku;

/**
 * La grille 9x9 de la fenetre principale. Un clic sur une case va au controleur ; les chiffres
 * donnes sont sombres, les saisies bleues, et les saisies fausses rouges apres Verifier.
 */
public class PanneauGrille extends JPanel {

    /**
     * Pixel size of one cell, used for both clicks and drawing.
     */
    private static final int TAILLE_CASE = 50;

    private final JeuController controller;

    public PanneauGrille(JeuController controller) {
        this.controller = controller;
        // Taille fixe : la fenetre n'est pas refaite quand la langue change, et une police plus
        // haute dans l'en-tete ne doit pas reduire la grille.
        setPreferredSize(new Dimension(9 * TAILLE_CASE + 2, 9 * TAILLE_CASE + 2));
        // The minimum equals the preferred size, so layouts cannot shrink the grid.
        setMinimumSize(getPreferredSize());
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                // Clicks in the margin past the ninth cell give 9 and are dropped.
                int l = e.getY() / TAILLE_CASE, c = e.getX() / TAILLE_CASE;
                if (l < 9 && c < 9) controller.cliquerCase(l, c);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        GrilleSudoku grille = controller.getGrille();
        // Nothing is drawn before the first nouvellePartie.
        if (grille == null) return;
        // Works on a copy, so the stroke and hints do not leak into the caller's Graphics. The
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // -- Case selectionnee --
        int ls = controller.getLigneSelectionnee(), cs = controller.getColonneSelectionnee();
        if (ls >= 0) {
            g2.setColor(new Color(200, 210, 245));
            // The +1 matches the one-pixel offset of the grid lines.
            g2.fillRect(cs * TAILLE_CASE + 1, ls * TAILLE_CASE + 1, TAILLE_CASE, TAILLE_CASE);
        }

        // -- Chiffres --
        g2.setFont(new Font("Arial", Font.BOLD, 22));
        FontMetrics fm = g2.getFontMetrics();
        for (int l = 0; l < 9; l++) {
            for (int c = 0; c < 9; c++) {
                int v = grille.getValue(l, c);
                if (v == 0) continue;
                // Entry digits are red only while the Verifier display is on and they differ from
                // the solution.
                if (grille.isFixed(l, c)) g2.setColor(new Color(33, 33, 33));
                else if (controller.isVerification() && v != grille.getSolution(l, c)) g2.setColor(new Color(220, 40, 40));
                else g2.setColor(new Color(63, 81, 181));
                String s = String.valueOf(v);
                // x = cell left + (50 - width) / 2. The baseline is top + (50 + ascent - descent)
                // / 2, which centres the glyphs vertically.
                g2.drawString(s, c * TAILLE_CASE + 1 + (TAILLE_CASE - fm.stringWidth(s)) / 2,
                        l * TAILLE_CASE + 1 + (TAILLE_CASE + fm.getAscent() - fm.getDescent()) / 2);
            }
        }

        // -- Lignes : epaisses entre les blocs 3x3 --
        for (int i = 0; i <= 9; i++) {
            boolean bloc = i % 3 == 0;
            g2.setColor(bloc ? new Color(40, 40, 60) : new Color(200, 200, 220));
            g2.setStroke(new BasicStroke(bloc ? 2.5f : 1f));
            // Lines sit one pixel in, so the outer border is not cut at the panel edge. The +2 in
            // the size leaves room on the far side.
            int p = i * TAILLE_CASE + 1;
            g2.drawLine(p, 1, p, 9 * TAILLE_CASE + 1);
            g2.drawLine(1, p, 9 * TAILLE_CASE + 1, p);
        }
        g2.dispose();
    }
}
