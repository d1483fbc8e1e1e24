/*
 * Builds and runs a sudoku game window: a top bar with level choice, new-game button, timer and
 * mistake badges, a center with the board and a side pad of digit, erase, pencil, hint and solve
 * buttons, and a bottom status line. newGame asks the generator for a puzzle and its solution,
 * wraps both in a model, hands that model to the board and resets the pencil mode, counters and
 * timer. The board reports each change through its onChange callback to onBoardChange, which
 * refreshes the mistake badge and stops the timer once the model says the grid is solved. buildUI
 * must run before newGame, because newGame writes to the board, pencil button and labels that
 * buildUI creates.
 */
package welvavex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class SudokuFrame extends JFrame {

    
	//couleurs de l'interface
    private static final Color COL_BG        = new Color(0xF4F1E8);
    private static final Color COL_ACCENT    = new Color(0x1A6FB5);
    private static final Color COL_ACCENT_HO = new Color(0x145A96);
    private static final Color COL_DANGER    = new Color(0xC0392B);
    private static final Color COL_DANGER_HO = new Color(0xA03020);
    private static final Color COL_PENCIL    = new Color(0x219150);
    private static final Color COL_PENCIL_HO = new Color(0x197040);
    private static final Color COL_ERASE     = new Color(0x636E72);
    private static final Color COL_ERASE_HO  = new Color(0x4A545A);
    private static final Color COL_HINT      = new Color(0xE67E22);
    private static final Color COL_HINT_HO   = new Color(0xCA6B15);
    private static final Color COL_DIGIT_BG  = new Color(0xDDE6F5);
    private static final Color COL_DIGIT_FG  = new Color(0x1A3A6B);
    private static final Color COL_DIGIT_HO  = new Color(0xB8CCF0);

    //Polices de l'interface
    private static final Font FONT_BTN    = new Font("SansSerif", Font.BOLD,  14);
    private static final Font FONT_DIGIT  = new Font("SansSerif", Font.BOLD,  22);
    private static final Font FONT_INFO   = new Font("SansSerif", Font.BOLD,  13);
    private static final Font FONT_LABEL  = new Font("SansSerif", Font.PLAIN, 13);

    //variables de la grille de sudoku
    private SudokuBoard      board;
    private SudokuModel      model;
    /**
     * One generator is reused across games, and each generate call replaces the puzzle and
     * solution it returns afterwards.
     */
    private SudokuGenerator  generator = new SudokuGenerator();

    //variables d'affichage
    private JLabel lblMistakes;
    private JLabel lblTimer;
    private JLabel lblStatus;
    private JToggleButton btnPencil;
    private JComboBox<SudokuGenerator.Difficulty> cboDiff;

    //variables du compteur de temps
    private Timer  swingTimer;
    /**
     * Seconds since the current game started; reset by newGame and only advanced by the Swing
     * timer tick.
     */
    private int    elapsedSeconds = 0;

    /**
     * Mirrors the selected state of btnPencil and is pushed to the board whenever it changes, so
     * the two stay in step.
     */
    private boolean pencilMode = false;

    //les boutons des chiffres 
    private JButton[] digitBtns = new JButton[9];

    public SudokuFrame() {
        super("Demo Studio WelvaVex");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);

        // The interface has to exist before newGame, which fills it.
        buildUI();
        // Starts on MOYEN, the same level the combo box preselects, so the list and the running
        // game agree at startup.
        newGame(SudokuGenerator.Difficulty.MOYEN);

        // pack comes after the first game so the window is sized around the fully built content.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }    

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { new SudokuFrame(); }
        });
    }
    
    private void buildUI() {
    	//panel principal de l'interface (le container)
        JPanel root = new JPanel(new BorderLayout(10, 10));
        root.setBackground(COL_BG);
        root.setBorder(new EmptyBorder(14, 14, 14, 14));
        setContentPane(root);

        root.add(buildTopBar(), BorderLayout.NORTH);
        root.add(buildCenter(), BorderLayout.CENTER);
        root.add(buildBottomBar(), BorderLayout.SOUTH);
    }

    //Barre du haut
    
    private JPanel buildTopBar() {
        JPanel p = new JPanel(new BorderLayout(8, 0));
        p.setOpaque(false);
        p.setBorder(new EmptyBorder(0, 0, 6, 0));

        // niveau et nouvelle partie
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 2));
        left.setOpaque(false);

        JLabel lvlLabel = new JLabel("Niveau :");
        lvlLabel.setFont(FONT_LABEL);

        // The combo lists every Difficulty constant in declaration order, and its selection is
        // read only when the new-game button is pressed.
        cboDiff = new JComboBox<>(SudokuGenerator.Difficulty.values());
        cboDiff.setSelectedItem(SudokuGenerator.Difficulty.MOYEN);
        cboDiff.setFont(FONT_BTN);
        cboDiff.setPreferredSize(new Dimension(110, 34));

        RoundButton btnNew = new RoundButton("▶  Nouvelle partie", COL_ACCENT, COL_ACCENT_HO);
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newGame((SudokuGenerator.Difficulty) cboDiff.getSelectedItem());
            }
        });

        left.add(lvlLabel);
        left.add(cboDiff);
        left.add(btnNew);
        
        // timer et erreurs
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 14, 2));
        right.setOpaque(false);

        lblTimer = badge("⏱  00:00", new Color(0x2C3E50), Color.WHITE);
        lblMistakes = badge("✗  0 erreur", COL_DANGER, Color.WHITE);

        right.add(lblTimer);
        right.add(lblMistakes);

        p.add(left,  BorderLayout.WEST);
        p.add(right, BorderLayout.EAST);

        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setOpaque(false);
        wrap.add(p, BorderLayout.CENTER);
        wrap.add(new JSeparator(), BorderLayout.SOUTH);
        return wrap;
    }
    
    private JPanel buildCenter() {
        JPanel p = new JPanel(new BorderLayout(12, 0));
        p.setOpaque(false);
        p.setBorder(new EmptyBorder(8, 0, 8, 0));

        board = new SudokuBoard();
        // Every change made on the board is routed to onBoardChange, which keeps the badges and
        // the win check current.
        board.setOnChange(new Runnable() { public void run() { onBoardChange(); } });
        p.add(board, BorderLayout.CENTER);
        p.add(buildSidePanel(), BorderLayout.EAST);
        return p;
    }
    
    private JPanel buildSidePanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setOpaque(false);
        p.setBorder(new EmptyBorder(0, 8, 0, 0));

        p.add(sectionLabel("Chiffres"));
        p.add(Box.createVerticalStrut(6));

        JPanel pad = new JPanel(new GridLayout(3, 3, 6, 6));
        pad.setOpaque(false);
        pad.setMaximumSize(new Dimension(180, 180));

        for (int d = 1; d <= 9; d++) {
            final int digit = d;
            RoundButton btn = new RoundButton(String.valueOf(d),
                    COL_DIGIT_BG, COL_DIGIT_HO, COL_DIGIT_FG, FONT_DIGIT, 58, 58, 12);
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { pressDigit(digit); }
            });
            digitBtns[d - 1] = btn;
            pad.add(btn);
        }
        p.add(pad);
        p.add(Box.createVerticalStrut(14));

        p.add(sectionLabel("Actions"));
        p.add(Box.createVerticalStrut(6));

        RoundButton btnErase = new RoundButton("⌫  Effacer", COL_ERASE, COL_ERASE_HO);
        btnErase.setAlignmentX(Component.LEFT_ALIGNMENT);
        btnErase.addActionListener(new ActionListener() {
            // Erasing reuses the digit path with 0, which pressDigit turns into a Delete key.
            public void actionPerformed(ActionEvent e) { pressDigit(0); }
        });
        p.add(btnErase);
        p.add(Box.createVerticalStrut(8));

        btnPencil = new ToggleRoundButton("✏  Crayon", COL_ERASE, COL_ERASE_HO, COL_PENCIL, COL_PENCIL_HO);
        btnPencil.setAlignmentX(Component.LEFT_ALIGNMENT);
        btnPencil.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The toggle state is the source of truth; it is copied to the field and the
                // board, then repainted so the colour swaps between grey and green.
                pencilMode = btnPencil.isSelected();
                board.setPencilMode(pencilMode);
                btnPencil.repaint();
            }
        });
        p.add(btnPencil);
        p.add(Box.createVerticalStrut(18));

        p.add(sectionLabel("Aide"));
        p.add(Box.createVerticalStrut(6));

        RoundButton btnHint = new RoundButton("💡  Indice", COL_HINT, COL_HINT_HO);
        btnHint.setAlignmentX(Component.LEFT_ALIGNMENT);
        btnHint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { giveHint(); }
        });
        p.add(btnHint);
        p.add(Box.createVerticalStrut(8));

        RoundButton btnSolve = new RoundButton("✓  Résoudre", COL_DANGER, COL_DANGER_HO);
        btnSolve.setAlignmentX(Component.LEFT_ALIGNMENT);
        btnSolve.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { solvePuzzle(); }
        });
        p.add(btnSolve);

        return p;
    }

    private JPanel buildBottomBar() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p.setOpaque(false);
        // Starts as a single space instead of an empty string so the label keeps its height before
        // any message appears.
        lblStatus = new JLabel(" ");
        lblStatus.setFont(new Font("SansSerif", Font.BOLD, 15));
        p.add(lblStatus);
        return p;
    }

    // Logique

    private void newGame(SudokuGenerator.Difficulty diff) {
        stopTimer();
        generator.generate(diff);
        model = new SudokuModel(generator.getPuzzle(), generator.getSolution());
        board.setModel(model);
        pencilMode = false;
        // Pencil mode is reset on the button, the field and the board together, so a new game
        // never starts in notes mode.
        btnPencil.setSelected(false);
        board.setPencilMode(false);
        btnPencil.repaint();
        elapsedSeconds = 0;
        lblTimer.setText("⏱  00:00");
        lblMistakes.setText("✗  0 erreur");
        lblStatus.setText(" ");
        startTimer();
        // Focus goes back to the board so keyboard entry works right after clicking the new-game
        // button.
        board.requestFocusInWindow();
    }
    
    // simule une frappe clavier sur la grille (0 = effacer)
    private void pressDigit(int digit) {
        KeyEvent ke = new KeyEvent(board, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                0, digit == 0 ? KeyEvent.VK_DELETE : '0' + digit, KeyEvent.CHAR_UNDEFINED);
        board.dispatchEvent(ke);
    }

    private void giveHint() {
        // Does nothing without a model or once the grid is already solved.
        if (model == null || model.isSolved()) return;
        // The returned array is read as row, column, value; a null result means there is no hint
        // to give.
        int[] hint = model.hint();
        if (hint == null) return;
        // The cell is selected before it is filled so the user sees where the hint went.
        // onBoardChange then runs because setCell here bypasses the board's own callback, and this
        // is what catches a hint that completes the grid.
        board.selectCell(hint[0], hint[1]);
        model.setCell(hint[0], hint[1], hint[2]);
        board.repaint();
        onBoardChange();
    }

    private void solvePuzzle() {
        if (model == null) return;
        // Filling only the non-fixed cells with the stored solution leaves the givens untouched.
        // The status is written here directly, so this path shows its own message rather than the
        // congratulation text from onBoardChange.
        stopTimer();
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (!model.isFixed(r, c))
                    model.setCell(r, c, model.getSolution(r, c));
        board.repaint();
        lblStatus.setText("Grille résolue !");
        lblStatus.setForeground(COL_ACCENT);
    }

    private void onBoardChange() {
        // Chooses singular for 0 or 1 mistakes and plural from 2, giving "✗  0 erreur", "✗  1
        // erreur", "✗  3 erreurs".
        int n = model.getMistakeCount();
        lblMistakes.setText("✗  " + n + (n <= 1 ? " erreur" : " erreurs"));
        // The win check runs on every change, so the timer stops as soon as the last correct value
        // lands.
        if (model.isSolved()) {
            stopTimer();
            lblStatus.setText("★  Félicitations ! Grille complète !");
            lblStatus.setForeground(COL_PENCIL);
        }
    }

    private void startTimer() {
        // The timer fires every 1000 ms on the event thread, so the label update needs no extra
        // synchronisation. With 125 seconds elapsed, m = 2 and s = 5, shown as 02:05, and minutes
        // above 99 simply widen the text.
        swingTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                elapsedSeconds++;
                int m = elapsedSeconds / 60, s = elapsedSeconds % 60;
                lblTimer.setText(String.format("⏱  %02d:%02d", m, s));
            }
        });
        swingTimer.start();
    }

    private void stopTimer() {
        // Guards the first call from newGame, made before any timer exists.
        if (swingTimer != null) swingTimer.stop();
    }

    // Helpers de construction

    private JLabel badge(String text, final Color bg, Color fg) {
        JLabel l = new JLabel(text) {
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(bg);
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), 14, 14);
                super.paintComponent(g);
            }
        };
        l.setFont(FONT_INFO);
        l.setForeground(fg);
        l.setOpaque(false);
        l.setBorder(new EmptyBorder(4, 10, 4, 10));
        return l;
    }

    /**
     * Section headings are upper-cased, small and grey, and left-aligned to line up with the
     * buttons in the vertical BoxLayout.
     */
    private JLabel sectionLabel(String text) {
        JLabel l = new JLabel(text.toUpperCase());
        l.setFont(new Font("SansSerif", Font.BOLD, 10));
        l.setForeground(new Color(0x95A5A6));
        l.setAlignmentX(Component.LEFT_ALIGNMENT);
        return l;
    }
    
    /**
     * Flat rounded button that paints its own fill and turns off the look-and-feel's content area,
     * border and focus painting so only this drawing shows.
     */
    static class RoundButton extends JButton {
        private Color bg, hover, fg;
        private int   arc, w, h;
        boolean       hovered = false;
        /**
         * Defaults are white bold text in a 160 by 36 button with corner arc 10.
         */
        RoundButton(String text, Color bg, Color hover){
        	this(text, bg, hover, Color.WHITE, FONT_BTN, 160, 36, 10);
        }
        RoundButton(String text, Color bg, Color hover, Color fg,
                    Font font, int w, int h, int arc) {
            super(text);
            this.bg = bg; this.hover = hover; this.fg = fg;
            this.arc = arc; this.w = w; this.h = h;
            setFont(font);
            setForeground(fg);
            setOpaque(false);
            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            setPreferredSize(new Dimension(w, h));
            // Preferred and maximum size are equal so BoxLayout does not stretch the button across
            // the side panel.
            setMaximumSize(new Dimension(w, h));
            // Hover state only switches the fill colour; each enter and exit triggers a repaint to
            // show it.
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) { hovered = true;  repaint(); }
                public void mouseExited (MouseEvent e) { hovered = false; repaint(); }
            });
        }
        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(hovered ? hover : bg);
            g.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
            // A white outline with alpha 60 of 255 gives a faint edge. It is drawn at width-1 and
            // height-1 so the stroke stays inside the component bounds.
            g.setColor(new Color(255, 255, 255, 60));
            g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, arc, arc);
            super.paintComponent(g);
        }
    }
    
    /**
     * Rounded toggle whose fill depends on both the selected state and the hover flag, four
     * colours in all, with the same size, cursor and outline as RoundButton.
     */
    static class ToggleRoundButton extends JToggleButton {
        private Color bgOff, hoverOff, bgOn, hoverOn;
        boolean       hovered = false;
        private static final int ARC = 10;
        ToggleRoundButton(String text, Color bgOff, Color hoverOff, Color bgOn, Color hoverOn) {
            super(text);
            this.bgOff   = bgOff;   this.hoverOff = hoverOff;
            this.bgOn    = bgOn;    this.hoverOn  = hoverOn;
            setFont(FONT_BTN);
            setForeground(Color.WHITE);
            setOpaque(false);
            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            setPreferredSize(new Dimension(160, 36));
            setMaximumSize(new Dimension(160, 36));
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) { hovered = true;  repaint(); }
                public void mouseExited (MouseEvent e) { hovered = false; repaint(); }
            });
        }
        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            boolean on = isSelected();
            // For example a selected button under the mouse uses hoverOn, and an unselected one
            // away from the mouse uses bgOff.
            Color fill = on ? (hovered ? hoverOn : bgOn) : (hovered ? hoverOff : bgOff);
            g.setColor(fill);
            g.fillRoundRect(0, 0, getWidth(), getHeight(), ARC, ARC);
            g.setColor(new Color(255, 255, 255, 60));
            g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, ARC, ARC);
            super.paintComponent(g);
        }
    }
}
