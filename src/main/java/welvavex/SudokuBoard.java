/*
 * Draws a game model as a 9x9 grid and turns mouse and key input into edits on it. A click gives
 * the panel focus and selects a cell; keys then act on that selection through onKey, which changes
 * the model, repaints and runs the change callback. Painting reads the model on every repaint:
 * selection first, then values or pencil marks, then the grid lines on top. While no model is set,
 * keys are ignored and only the background is painted.
 */
package welvavex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The 9x9 grid of SudokuFrame. A click selects a cell; keys 1-9 write into the selected free cell,
 * or toggle that pencil mark in pencil mode; Delete and Backspace empty it; the arrows move the
 * selection. Every edit runs the change callback.
 */
public class SudokuBoard extends JPanel {

    /**
     * Cell side in pixels; the preferred size adds 2 so the 2-pixel lines drawn at offset 1 up to
     * 9 * CELL + 1 fit, 470 pixels in all.
     */
    private static final int   CELL       = 52;
    private static final Color COL_GIVEN  = new Color(0x2C3E50);
    private static final Color COL_ENTRY  = new Color(0x1A6FB5);
    private static final Color COL_WRONG  = new Color(0xC0392B);
    private static final Color COL_PENCIL = new Color(0x219150);
    private static final Color COL_SELECT = new Color(0xDDE6F5);
    private static final Font  FONT_VALUE  = new Font("SansSerif", Font.BOLD, 24);
    private static final Font  FONT_PENCIL = new Font("SansSerif", Font.PLAIN, 11);

    /**
     * Null until setModel; onKey and paintComponent do nothing while it is.
     */
    private SudokuModel model;
    private Runnable    onChange;
    private boolean     pencilMode = false;
    //case selectionnee (-1 = aucune)
    private int selRow = -1, selCol = -1;

    public SudokuBoard() {
        setPreferredSize(new Dimension(9 * CELL + 2, 9 * CELL + 2));
        setBackground(Color.WHITE);
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Takes the focus so that the following key presses reach the key listener.
                requestFocusInWindow();
                int r = e.getY() / CELL, c = e.getX() / CELL;
                // Integer division maps pixels to cells, e.g. y = 200 gives row 3; the 2-pixel
                // margin past 9 * CELL yields 9 and is ignored.
                if (r < 9 && c < 9) selectCell(r, c);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { onKey(e.getKeyCode()); }
        });
    }

    public void setModel(SudokuModel model) {
        this.model = model;
        // A selection from the previous game is dropped, so keys do nothing until the next click.
        selRow = selCol = -1;
        repaint();
    }

    public void setOnChange(Runnable onChange)    { this.onChange = onChange; }
    public void setPencilMode(boolean pencilMode) { this.pencilMode = pencilMode; }
    /**
     * No range check; callers keep r and c within 0 to 8.
     */
    public void selectCell(int r, int c)          { selRow = r; selCol = c; repaint(); }

    private void onKey(int key) {
        if (model == null || selRow < 0) return;
        switch (key) {
            // Arrow moves are clamped at the edges and run before the given check, so they also
            // work from a given cell; they neither edit nor run the change callback.
            case KeyEvent.VK_UP:    selectCell(Math.max(selRow - 1, 0), selCol); return;
            case KeyEvent.VK_DOWN:  selectCell(Math.min(selRow + 1, 8), selCol); return;
            case KeyEvent.VK_LEFT:  selectCell(selRow, Math.max(selCol - 1, 0)); return;
            case KeyEvent.VK_RIGHT: selectCell(selRow, Math.min(selCol + 1, 8)); return;
            default: break;
        }
        if (model.isFixed(selRow, selCol)) return;
        if (key >= KeyEvent.VK_1 && key <= KeyEvent.VK_9) {
            // VK_1 to VK_9 are consecutive codes, so key - VK_0 is the digit, e.g. VK_5 gives 5.
            if (pencilMode) model.togglePencil(selRow, selCol, key - KeyEvent.VK_0);
            else model.setCell(selRow, selCol, key - KeyEvent.VK_0);
        } else if (key == KeyEvent.VK_DELETE || key == KeyEvent.VK_BACK_SPACE) {
            // Erasing sets the value to 0; the cell's pencil marks stay stored.
            model.setCell(selRow, selCol, 0);
        } else {
            // Other keys change nothing, so there is neither repaint nor callback.
            return;
        }
        repaint();
        if (onChange != null) onChange.run();
    }

    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (model == null) return;
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Painted before the digits and lines so they stay visible over the highlight.
        if (selRow >= 0) {
            g.setColor(COL_SELECT);
            g.fillRect(selCol * CELL, selRow * CELL, CELL, CELL);
        }
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                int v = model.getValue(r, c), x = c * CELL, y = r * CELL;
                if (v != 0) {
                    g.setFont(FONT_VALUE);
                    // Entries are compared with the solution on every paint, so a wrong digit
                    // shows in the wrong colour at once.
                    g.setColor(model.isFixed(r, c) ? COL_GIVEN
                            : v != model.getSolution(r, c) ? COL_WRONG : COL_ENTRY);
                    drawCentered(g, String.valueOf(v), x + CELL / 2, y + CELL / 2);
                    // A filled cell hides its pencil marks, which stay in the model.
                    continue;
                }
                // les marques au crayon d'une case vide : le chiffre d a sa place dans un 3x3
                g.setFont(FONT_PENCIL);
                g.setColor(COL_PENCIL);
                // Digit d sits at column (d-1)%3 and row (d-1)/3 of a 3x3 sub-grid: for d = 5 the
                // centre is x + 17 + 8 = x + 25, for d = 9 it is x + 34 + 8 = x + 42.
                for (int d = 1; d <= 9; d++)
                    if (model.hasPencil(r, c, d))
                        drawCentered(g, String.valueOf(d), x + (d - 1) % 3 * CELL / 3 + CELL / 6,
                                y + (d - 1) / 3 * CELL / 3 + CELL / 6);
            }
        }
        // Thin lines between cells, thick ones around the 3x3 blocks.
        for (int i = 0; i <= 9; i++) {
            boolean block = i % 3 == 0;
            g.setColor(block ? COL_GIVEN : new Color(0xBDC3C7));
            g.setStroke(new BasicStroke(block ? 2f : 1f));
            g.drawLine(i * CELL + 1, 1, i * CELL + 1, 9 * CELL + 1);
            g.drawLine(1, i * CELL + 1, 9 * CELL + 1, i * CELL + 1);
        }
    }

    private static void drawCentered(Graphics2D g, String s, int cx, int cy) {
        FontMetrics fm = g.getFontMetrics();
        // Horizontal centre comes from the text width; the baseline is moved down by half of
        // ascent minus descent so the glyphs sit around cy.
        g.drawString(s, cx - fm.stringWidth(s) / 2, cy + (fm.getAscent() - fm.getDescent()) / 2);
    }
}
