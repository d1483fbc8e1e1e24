/*
 * Builds and drives the main Sudoku window: a header with difficulty, elapsed time and error
 * count, the grid panel in the centre, a right-hand column of digit toggles and action buttons,
 * and Game, Language and Help menus. Buttons and menu items forward to JeuController, which calls
 * back through the public methods here to refresh labels, start or stop the clock, read the chosen
 * digit and announce a win. A one-second Swing timer advances the controller's clock and redraws
 * the display on each tick. Switching language rebuilds the menu bar and resets the text and fonts
 * of the widgets already built.
 */
package welvavex.view;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import welvavex.controller.JeuController;
import welvavex.i18n.I18n;
import welvavex.model.GrilleSudoku;

public class FenetrePrincipale extends JFrame {

    /**
     * Shared translator; every text is fetched from it when a widget is built, so a text only
     * changes language when rafraichirUI sets it again.
     */
    private static I18n i18n = I18n.getInstance();

    private JeuController controller;
    /**
     * Reassigned each time creerMenuBar runs, so after a language change they refer to the new
     * menu bar's menus.
     */
    private JMenu menuJeu, menuAide, menuLang;
    
    private JMenuItem itemNouveau, itemQuitter, itemRegles, itemAbout;
    private JLabel lblChiffres, lblActions;
    private PanneauGrille panneauGrille;
    private JLabel labelTemps, labelErreurs, labelDifficulte;
    private JLabel labelCategorieDifficulte, labelCategorieTemps;
    private JButton btnNouveau, btnIndice, btnVerifier, btnEffacer;
    private JPanel panneauChiffres;
    /**
     * Created in initialiserUI but not started there; it only runs once demarrerTimer or
     * reinitialiserTimer is called.
     */
    private Timer timerAffichage; 
    /**
     * 0 means no digit is chosen; 1 to 9 is the digit of the selected toggle.
     */
    private int chiffreSelectionne = 0;
    /**
     * Digit d is stored at index d - 1, in the same order the buttons are added to the 3x3 grid.
     */
    private JToggleButton[] boutonsChiffres;
    private ButtonGroup groupeChiffres;

    /**
     * The controller gets this window before any widget exists; the UI is built before the first
     * game is requested, so the labels and grid panel already exist when nouvellePartie runs.
     */
    public FenetrePrincipale() {
        controller = new JeuController(this);
        initialiserUI();
        controller.nouvellePartie(GrilleSudoku.Difficulte.MOYEN);
    }

    private void initialiserUI() {
        setTitle("Vendorsoft WelvaVex");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);
        setLayout(new BorderLayout(10, 10));
        getContentPane().setBackground(new Color(245, 245, 250));

        setJMenuBar(creerMenuBar());
        add(creerPanneauEnTete(), BorderLayout.NORTH);

        // The grid panel shares the same controller, so clicks on cells and the buttons here act
        // on one game state.
        panneauGrille = new PanneauGrille(controller);
        // Wrapper pour ajouter des marges sans etirer la grille
        JPanel centreWrapper = new JPanel(new GridBagLayout());
        centreWrapper.setBackground(new Color(245, 245, 250));
        centreWrapper.setBorder(new EmptyBorder(5, 15, 5, 15));
        centreWrapper.add(panneauGrille);
        add(centreWrapper, BorderLayout.CENTER);

        add(creerPanneauDroit(), BorderLayout.EAST);

        // Runs on the Swing event thread every 1000 ms: the controller counts the second first, so
        // the refresh that follows shows the new time.
        timerAffichage = new Timer(1000, e -> {
            controller.incrementerTemps();
            mettreAJourAffichage();
        });

        // pack sizes the window to its children's preferred sizes; because resizing is disabled,
        // that size is kept, and a null anchor centres the window on the screen.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    // ===== BARRE DE MENUS =====

    private JMenuBar creerMenuBar() {
        // Called at startup and again on each language change; it builds brand-new items with
        // texts in the current language and stores them in the menu fields.
        JMenuBar menuBar = new JMenuBar();

        // -- Menu Jeu --
        menuJeu = new JMenu(i18n.t("menu_game"));
        // Alt+J opens this menu, whatever the current language is.
        menuJeu.setMnemonic(KeyEvent.VK_J);
        itemNouveau = new JMenuItem(i18n.t("menu_new_game"));
        // Ctrl+N opens the same difficulty popup as the New button, anchored on that button.
        itemNouveau.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        itemNouveau.addActionListener(e -> demanderNouvellePartie());

        JMenu sousmenuDifficulte = new JMenu(i18n.t("menu_difficulty"));
        // Labels are matched to enum constants by position, so values() must list easy, medium and
        // hard in that order; a fourth constant would show its toString() instead of a
        // translation.
        GrilleSudoku.Difficulte[] diffs = GrilleSudoku.Difficulte.values();
        String[] diffKeys = {"diff_easy", "diff_medium", "diff_hard"};
        for (int di = 0; di < diffs.length; di++) {
            GrilleSudoku.Difficulte d = diffs[di];
            String label = di < diffKeys.length ? i18n.t(diffKeys[di]) : d.toString();
            JMenuItem item = new JMenuItem(label);
            // Each item captures its own constant d, so choosing it starts a game at that
            // difficulty at once, without the popup.
            item.addActionListener(e -> controller.nouvellePartie(d));
            sousmenuDifficulte.add(item);
        }

        itemQuitter = new JMenuItem(i18n.t("menu_quit"));
        itemQuitter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        // Ends the JVM at once with status 0, without asking about the game in progress.
        itemQuitter.addActionListener(e -> System.exit(0));

        menuJeu.add(itemNouveau);
        menuJeu.add(sousmenuDifficulte);
        menuJeu.addSeparator();
        menuJeu.add(itemQuitter);

        // -- Menu Aide --
        menuAide = new JMenu(i18n.t("menu_help"));
        itemRegles = new JMenuItem(i18n.t("menu_rules"));
        itemRegles.addActionListener(e -> afficherRegles());
        itemAbout = new JMenuItem(i18n.t("menu_about"));
        itemAbout.addActionListener(e -> AboutDialog.show(this));
        
        // Liens d'aide en ligne
        JMenuItem itemOnlineHelp = new JMenuItem(i18n.t("menu_online_help"));
        JMenuItem itemForum = new JMenuItem(i18n.t("menu_forum"));
        JMenuItem itemTutorials = new JMenuItem(i18n.t("menu_tutorials"));

        // The URL is built when the item is clicked, so it carries the language code that is
        // current at that moment, not the one used when the menu was built.
        itemOnlineHelp.addActionListener(e -> openUrl("https://help.vendorsoft.example/?LANGUAGE=" + i18n.getCurrentLanguageCode() + "&SOFTWARE=SU0"));
        itemForum.addActionListener(e -> openUrl("https://forum.vendorsoft.example/?LANGUAGE=" + i18n.getCurrentLanguageCode() + "&SOFTWARE=SU0"));
        itemTutorials.addActionListener(e -> openUrl("https://tutorials.vendorsoft.example/?LANGUAGE=" + i18n.getCurrentLanguageCode() + "&SOFTWARE=SU0"));

        menuAide.add(itemRegles);
        menuAide.addSeparator();
        menuAide.add(itemOnlineHelp);
        menuAide.add(itemForum);
        menuAide.add(itemTutorials);
        menuAide.addSeparator();
        menuAide.add(itemAbout);

        // -- Menu Langue --
        menuLang = new JMenu(i18n.t("menu_language"));
        // Groups the radio items so that only one language is marked at a time.
        ButtonGroup bg = new ButtonGroup();
        for (String displayName : I18n.LANGUAGES.keySet()) {
            Font base = new Font("SansSerif", Font.PLAIN, 12);
            // The font is picked from the language's own display name, so each entry can be drawn
            // in its own script whatever the UI language is.
            Font itemFont = I18n.getKoreanAwareFont(displayName, base);
            JRadioButtonMenuItem ritem = new JRadioButtonMenuItem(displayName);
            ritem.setFont(itemFont);
            // Marks the entry matching the current language, so the rebuilt menu shows the right
            // choice after a switch.
            if (displayName.equals(i18n.getCurrentLanguage())) ritem.setSelected(true);
            ritem.addActionListener(e -> {
                // The language is changed before rafraichirUI, which reads every text again from
                // the translator.
                i18n.setLanguage(displayName);
                rafraichirUI();
            });
            bg.add(ritem);
            menuLang.add(ritem);
        }

        menuBar.add(menuJeu);
        menuBar.add(menuLang);
        menuBar.add(menuAide);

        // Runs after every item is added and replaces the fonts set on the radio items above with
        // the ones from getPoliceMenu.
        appliquerPoliceMenu(menuBar);
        return menuBar;
    }

    /**
     * Walks the menu bar, then each menu, then each item, recursing into submenus such as the
     * difficulty one, and gives each component the font from getPoliceMenu.
     */
    private void appliquerPoliceMenu(Component component) {
        component.setFont(getPoliceMenu(component));
        if (component instanceof JMenu) {
            JMenu menu = (JMenu) component;
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                // JMenu.getItem returns null for entries that are not menu items, such as
                // separators, so they are skipped.
                if (item != null) {
                    appliquerPoliceMenu(item);
                }
            }
        } else if (component instanceof JMenuBar) {
            JMenuBar menuBar = (JMenuBar) component;
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                JMenu menu = menuBar.getMenu(i);
                if (menu != null) {
                    appliquerPoliceMenu(menu);
                }
            }
        }
    }

    /**
     * Menus, submenus and radio items all extend JMenuItem, so each gets a font chosen from its
     * own text; only the menu bar itself gets the plain UI font.
     */
    private Font getPoliceMenu(Component component) {
        Font base = i18n.getUIFont("SansSerif", Font.PLAIN, 12);
        if (component instanceof JMenuItem) {
            return I18n.getKoreanAwareFont(((JMenuItem) component).getText(), base);
        }
        return base;
    }

    /**
     * If the desktop cannot browse, nothing happens; any exception, including a bad URI or no
     * desktop support on the platform, is caught so the click has no effect.
     */
    private void openUrl(String url) {
        try {
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception ex) {
            // Erreur ignoree : l'application continue
        }
    }

    /** Rafraichit tous les textes de la UI selon la langue courante */
    private void rafraichirUI() {
        // Replacing the whole menu bar is how its labels are translated; revalidate is needed
        // because the new bar can be wider or narrower.
        setJMenuBar(creerMenuBar());
        revalidate();
        repaint();

        // With no grid the difficulty label is cleared; otherwise this enum name is replaced by
        // the translated label when mettreAJourAffichage runs at the end.
        String diff = controller.getGrille() != null ?
            controller.getGrille().getDifficulte().toString() : "";
        labelDifficulte.setText(diff);
        // Each label and button gets its new text and a font fetched again from getUIFont, so it
        // follows what I18n now returns for the same family, style and size; the null checks allow
        // calls before the right panel exists.
        if (lblChiffres != null) { lblChiffres.setText(i18n.t("lbl_digits")); lblChiffres.setFont(i18n.getUIFont("Arial", Font.BOLD, 13)); }
        if (lblActions != null) { lblActions.setText(i18n.t("lbl_actions")); lblActions.setFont(i18n.getUIFont("Arial", Font.BOLD, 13)); }
        if (btnEffacer  != null) { btnEffacer.setText(i18n.t("btn_erase")); btnEffacer.setFont(i18n.getUIFont("Arial", Font.BOLD, 13)); }
        if (btnIndice   != null) { btnIndice.setText(i18n.t("btn_hint")); btnIndice.setFont(i18n.getUIFont("Arial", Font.BOLD, 13)); }
        if (btnVerifier != null) { btnVerifier.setText(i18n.t("btn_verify")); btnVerifier.setFont(i18n.getUIFont("Arial", Font.BOLD, 13)); }
        // The arrow suffix must match the one set in creerPanneauDroit, or the button would change
        // look after a language switch.
        if (btnNouveau  != null) { btnNouveau.setText(i18n.t("btn_new") + "  \u25bc"); btnNouveau.setFont(i18n.getUIFont("Arial", Font.BOLD, 14)); }
        if (labelCategorieDifficulte != null) { labelCategorieDifficulte.setText(i18n.t("lbl_difficulty")); labelCategorieDifficulte.setFont(i18n.getUIFont("Arial", Font.PLAIN, 13)); }
        if (labelCategorieTemps != null) { labelCategorieTemps.setText(i18n.t("lbl_time")); labelCategorieTemps.setFont(i18n.getUIFont("Arial", Font.PLAIN, 13)); }
        if (labelDifficulte != null) labelDifficulte.setFont(i18n.getUIFont("Arial", Font.BOLD, 14));
        if (labelTemps   != null) labelTemps.setFont(i18n.getUIFont("Arial", Font.BOLD, 14));
        if (labelErreurs != null) labelErreurs.setFont(i18n.getUIFont("Arial", Font.BOLD, 14));
        if (boutonsChiffres != null) for (JToggleButton btn : boutonsChiffres) btn.setFont(i18n.getUIFont("Arial", Font.BOLD, 18));

        mettreAJourAffichage();
    }

    // ===== PANNEAU EN-TETE =====

    private JPanel creerPanneauEnTete() {
        // Header bar: title on the left, the info row pushed to the right by BorderLayout.EAST.
        JPanel panneau = new JPanel(new BorderLayout());
        panneau.setBackground(new Color(63, 81, 181));
        panneau.setBorder(new EmptyBorder(12, 20, 12, 20));

        JLabel titre = new JLabel("SUDOKU");
        titre.setFont(i18n.getUIFont("Arial", Font.BOLD, 26));
        titre.setForeground(Color.WHITE);

        JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 0));
        infoPanel.setOpaque(false);

        // Starts with the medium label, matching the constructor's first game, until
        // mettreAJourAffichage writes the real value.
        labelDifficulte = creerLabelInfo(i18n.t("diff_medium"));
        labelTemps      = creerLabelInfo("00:00");
        // The error count is passed to the translation as an argument; 0 fills the label before
        // the first game exists.
        labelErreurs    = creerLabelInfo(i18n.t("lbl_errors", 0));

        labelCategorieDifficulte = creerLabelCategorie(i18n.t("lbl_difficulty"));
        labelCategorieTemps      = creerLabelCategorie(i18n.t("lbl_time"));

        infoPanel.add(labelCategorieDifficulte);
        infoPanel.add(labelDifficulte);
        infoPanel.add(creerSeparateur());
        infoPanel.add(labelCategorieTemps);
        infoPanel.add(labelTemps);
        infoPanel.add(creerSeparateur());
        infoPanel.add(labelErreurs);

        panneau.add(titre, BorderLayout.WEST);
        panneau.add(infoPanel, BorderLayout.EAST);
        return panneau;
    }

    private JLabel creerLabelInfo(String texte) {
        JLabel label = new JLabel(texte);
        label.setFont(i18n.getUIFont("Arial", Font.BOLD, 14));
        label.setForeground(Color.WHITE);
        return label;
    }

    private JLabel creerLabelCategorie(String texte) {
        JLabel label = new JLabel(texte);
        label.setFont(i18n.getUIFont("Arial", Font.PLAIN, 13));
        label.setForeground(new Color(180, 190, 230));
        return label;
    }

    private JSeparator creerSeparateur() {
        JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
        sep.setForeground(new Color(120, 130, 180));
        // 1 by 20 pixels, so each separator shows as a thin vertical bar between the info groups.
        sep.setPreferredSize(new Dimension(1, 20));
        return sep;
    }

    // ===== PANNEAU DROIT =====

    private JPanel creerPanneauDroit() {
        JPanel panneau = new JPanel();
        // A vertical BoxLayout stacks the parts top to bottom; the struts give fixed gaps and
        // CENTER_ALIGNMENT keeps each item centred in the column.
        panneau.setLayout(new BoxLayout(panneau, BoxLayout.Y_AXIS));
        panneau.setBackground(new Color(245, 245, 250));
        panneau.setBorder(new EmptyBorder(10, 5, 10, 15));

        lblChiffres = new JLabel(i18n.t("lbl_digits"));
        lblChiffres.setFont(i18n.getUIFont("Arial", Font.BOLD, 13));
        lblChiffres.setAlignmentX(Component.CENTER_ALIGNMENT);
        panneau.add(lblChiffres);
        panneau.add(Box.createVerticalStrut(8));

        panneauChiffres = creerPanneauChiffres();
        panneau.add(panneauChiffres);
        panneau.add(Box.createVerticalStrut(20));

        lblActions = new JLabel(i18n.t("lbl_actions"));
        lblActions.setFont(i18n.getUIFont("Arial", Font.BOLD, 13));
        lblActions.setAlignmentX(Component.CENTER_ALIGNMENT);
        panneau.add(lblActions);
        panneau.add(Box.createVerticalStrut(8));

        btnEffacer = creerBoutonAction(i18n.t("btn_erase"), new Color(120, 120, 120), false);
        btnEffacer.addActionListener(e -> controller.effacerCellule());
        panneau.add(btnEffacer);
        panneau.add(Box.createVerticalStrut(6));

        btnIndice = creerBoutonAction(i18n.t("btn_hint"), new Color(0, 150, 136), false);
        btnIndice.addActionListener(e -> controller.demanderIndice());
        panneau.add(btnIndice);
        panneau.add(Box.createVerticalStrut(6));

        btnVerifier = creerBoutonAction(i18n.t("btn_verify"), new Color(33, 150, 243), false);
        btnVerifier.addActionListener(e -> controller.verifierGrille());
        panneau.add(btnVerifier);
        panneau.add(Box.createVerticalStrut(12));

        JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
        // Caps the width so BoxLayout does not stretch the line across the whole column.
        sep.setMaximumSize(new Dimension(130, 1));
        sep.setForeground(new Color(200, 200, 220));
        sep.setAlignmentX(Component.CENTER_ALIGNMENT);
        panneau.add(sep);
        panneau.add(Box.createVerticalStrut(10));

        btnNouveau = creerBoutonAction(i18n.t("btn_new") + "  \u25bc", new Color(63, 81, 181), true);
        // The button passes itself as anchor, so the difficulty popup opens right under it.
        btnNouveau.addActionListener(e -> afficherMenuNouvellePartie(btnNouveau));
        panneau.add(btnNouveau);

        return panneau;
    }

    private JPanel creerPanneauChiffres() {
        // 3 rows of 3 with 4-pixel gaps; buttons fill row by row, so 1-2-3 are on top and 7-8-9 at
        // the bottom.
        JPanel panneau = new JPanel(new GridLayout(3, 3, 4, 4));
        panneau.setBackground(new Color(245, 245, 250));
        boutonsChiffres = new JToggleButton[9];
        groupeChiffres = new ButtonGroup();

        for (int i = 1; i <= 9; i++) {
            final int chiffre = i;
            JToggleButton btn = new JToggleButton(String.valueOf(i));
            btn.setFont(i18n.getUIFont("Arial", Font.BOLD, 18));
            btn.setPreferredSize(new Dimension(52, 52));
            btn.setBackground(Color.WHITE);
            btn.setForeground(new Color(63, 81, 181));
            btn.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 220), 1));
            btn.setFocusPainted(false);
            btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
            // Reads the toggle state after the click: a selected button stores its digit,
            // otherwise the choice goes back to 0.
            btn.addActionListener(e -> {
                if (btn.isSelected()) { chiffreSelectionne = chiffre; }
                else { chiffreSelectionne = 0; }
            });
            boutonsChiffres[i - 1] = btn;
            // The ButtonGroup makes the toggles exclusive: choosing one digit deselects the one
            // chosen before.
            groupeChiffres.add(btn);
            panneau.add(btn);
        }
        return panneau;
    }

    // ===== BOUTONS AVEC DEGRADE ET RELIEF =====

    private JButton creerBoutonAction(String texte, Color couleur, boolean principal) {
        // Couleurs dérivées automatiquement : bas = plus sombre, survol = plus clair
        final Color normalTop    = couleur;
        // With the header blue (63,81,181), darkening by 0.18 gives (51,66,148) and brightening by
        // 0.14 gives (89,105,191), the ends of the normal and hover gradients.
        final Color normalBot    = darkenColor(couleur, 0.18f);
        final Color hoverTop     = brightenColor(couleur, 0.14f);
        final Color hoverBot     = couleur;
        final int   arc          = 11;
        // principal is true only for the New button, which gets more padding, a taller body and a
        // larger font than the three action buttons.
        final int   padV         = principal ? 12 : 9;
        final int   padH         = principal ? 18 : 14;
        final int   h            = principal ? 46 : 38;
        final int   fontSize     = principal ? 14 : 13;

        // Anonymous subclass that paints its own rounded gradient body; the two flags record mouse
        // state so paintComponent can draw the hover and pressed looks.
        JButton btn = new JButton(texte) {
            private boolean hovered = false;
            private boolean pressed = false;

            {
                addMouseListener(new MouseAdapter() {
                    @Override public void mouseEntered(MouseEvent e) { hovered = true;  repaint(); }
                    // Leaving the button also clears pressed, so dragging out while holding the
                    // mouse does not leave it drawn as pushed in.
                    @Override public void mouseExited (MouseEvent e) { hovered = false; pressed = false; repaint(); }
                    @Override public void mousePressed(MouseEvent e) { pressed = true;  repaint(); }
                    @Override public void mouseReleased(MouseEvent e){ pressed = false; repaint(); }
                });
            }

            @Override
            protected void paintComponent(Graphics g) {
                // Draws on a copy of the Graphics so the antialiasing and gradient paint do not
                // leak into super.paintComponent, which then draws only the text on top, since
                // content filling is turned off.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                // Uses the real size given by the layout; this h hides the preferred height
                // declared above.
                int w = getWidth(), h = getHeight();

                // -- Ombre portée --
                if (!pressed) {
                    g2.setColor(new Color(0, 0, 0, 40));
                    g2.fillRoundRect(2, 3, w - 4, h - 2, arc, arc);
                }

                // -- Dégradé principal --
                Color top = pressed   ? normalBot
                          : hovered   ? hoverTop  : normalTop;
                Color bot = pressed   ? darkenColor(couleur, 0.30f)
                          : hovered   ? hoverBot   : normalBot;
                GradientPaint gp = new GradientPaint(
                        0, 0, top, 0, h, bot);
                g2.setPaint(gp);
                g2.fillRoundRect(1, 1, w - 3, h - 3, arc, arc);

                // -- Reflet brillant haut --
                g2.setColor(new Color(255, 255, 255, hovered ? 60 : 40));
                // White highlight over roughly the top third of the body, stronger while the mouse
                // is over the button.
                g2.fillRoundRect(3, 2, w - 7, (h - 4) / 3, arc - 2, arc - 2);

                // -- Bordure 3D --
                g2.setColor(new Color(0, 0, 0, 55));
                g2.setStroke(new BasicStroke(1f));
                g2.drawRoundRect(1, 1, w - 3, h - 3, arc, arc);
                // Liseré intérieur clair
                g2.setColor(new Color(255, 255, 255, 28));
                g2.setStroke(new BasicStroke(0.8f));
                g2.drawRoundRect(2, 2, w - 5, h - 5, arc - 1, arc - 1);

                g2.dispose();
                super.paintComponent(g);
            }

            @Override
            public Insets getInsets() {
                // Fixed padding that does not depend on the border, which is not painted; the text
                // sits inside these margins.
                return new Insets(padV, padH, padV, padH);
            }
        };

        btn.setFont(i18n.getUIFont("Arial", Font.BOLD, fontSize));
        btn.setForeground(Color.WHITE);
        btn.setContentAreaFilled(false);
        btn.setFocusPainted(false);
        btn.setBorderPainted(false);
        btn.setOpaque(false);
        btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btn.setBackground(couleur);
        // The maximum size stops BoxLayout from stretching the button beyond 150 pixels wide in
        // the column.
        btn.setMaximumSize(new Dimension(150, h + 8));
        btn.setPreferredSize(new Dimension(principal ? 148 : 130, h));
        btn.setAlignmentX(Component.CENTER_ALIGNMENT);
        return btn;
    }

    /** Eclaircit une couleur de fraction f (0-1) */
    private Color brightenColor(Color c, float f) {
        // Moves each channel the fraction f of the way to 255; for red 63 and f = 0.14 that gives
        // 63 + 192 * 0.14 = 89.88, cut to 89.
        return new Color(
            Math.min(255, (int)(c.getRed()   + (255 - c.getRed())   * f)),
            Math.min(255, (int)(c.getGreen() + (255 - c.getGreen()) * f)),
            Math.min(255, (int)(c.getBlue()  + (255 - c.getBlue())  * f))
        );
    }

    /** Assombrit une couleur de fraction f (0-1) */
    private Color darkenColor(Color c, float f) {
        // Scales each channel by 1 - f; for blue 181 and f = 0.18 that gives 181 * 0.82 = 148.42,
        // cut to 148.
        return new Color(
            Math.max(0, (int)(c.getRed()   * (1 - f))),
            Math.max(0, (int)(c.getGreen() * (1 - f))),
            Math.max(0, (int)(c.getBlue()  * (1 - f)))
        );
    }

    // ===== DIALOGUES =====

    private void afficherMenuNouvellePartie(JButton ancre) {
        // A new popup is built on each call, so its texts follow the current language without any
        // refresh.
        JPopupMenu popup = new JPopupMenu();
        JLabel titre = new JLabel("  " + i18n.t("dlg_new_choose"));
        titre.setFont(i18n.getUIFont("Arial", Font.BOLD, 12));
        titre.setForeground(new Color(90, 90, 120));
        titre.setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
        popup.add(titre);
        popup.addSeparator();

        // The four arrays are parallel: index i gives the difficulty, its symbol, its translation
        // key and its colour.
        GrilleSudoku.Difficulte[] diffs = {
            GrilleSudoku.Difficulte.FACILE,
            GrilleSudoku.Difficulte.MOYEN,
            GrilleSudoku.Difficulte.DIFFICILE
        };
        String[] icons = {"\u25cb  ", "-  ", "\u25cf  "};
        String[] keys  = {"diff_easy", "diff_medium", "diff_hard"};
        Color[] colors = {
            new Color(30, 160, 70),
            new Color(200, 130, 0),
            new Color(200, 50, 50)
        };

        for (int i = 0; i < diffs.length; i++) {
            final GrilleSudoku.Difficulte d = diffs[i];
            final Color col = colors[i];
            JMenuItem item = new JMenuItem(icons[i] + i18n.t(keys[i])) {
                @Override
                protected void paintComponent(Graphics g) {
                    // While the item is armed by the mouse or keyboard, a faint tint of its own
                    // colour (alpha 20) is filled first, then the normal item is drawn on top.
                    if (isArmed()) {
                        g.setColor(new Color(col.getRed(), col.getGreen(), col.getBlue(), 20));
                        g.fillRect(0, 0, getWidth(), getHeight());
                    }
                    super.paintComponent(g);
                }
            };
            item.setFont(i18n.getUIFont("Arial", Font.BOLD, 13));
            item.setForeground(col);
            item.setBorder(BorderFactory.createEmptyBorder(7, 12, 7, 24));
            item.addActionListener(e -> controller.nouvellePartie(d));
            popup.add(item);
        }
        // Opens at the anchor's left edge, just below its bottom edge.
        popup.show(ancre, 0, ancre.getHeight());
    }

    /**
     * Ctrl+N and the victory dialog both reuse the popup, always anchored on the New button.
     */
    private void demanderNouvellePartie() {
        afficherMenuNouvellePartie(btnNouveau);
    }

    private void afficherRegles() {
        RulesDialog.show(this);
    }

    // ===== MISE A JOUR AFFICHAGE =====

    public void mettreAJourAffichage() {
        // Nothing to show before the controller has a grid.
        if (controller.getGrille() == null) return;
        GrilleSudoku grille = controller.getGrille();
        int sec = grille.getSecondesEcoulees();
        // Minutes are not capped at 59: 125 seconds gives "02:05", and 6000 seconds gives
        // "100:00".
        labelTemps.setText(String.format("%02d:%02d", sec / 60, sec % 60));
        labelErreurs.setText(i18n.t("lbl_errors", grille.getErreurs()));
        GrilleSudoku.Difficulte d = grille.getDifficulte();
        String[] dKeys = {"diff_easy", "diff_medium", "diff_hard"};
        int dOrd = d.ordinal();
        // Same position-based translation as the difficulty menu: ordinals 0 to 2 use the keys,
        // any later constant shows its enum name.
        labelDifficulte.setText(dOrd < dKeys.length ? i18n.t(dKeys[dOrd]) : d.toString());
        panneauGrille.repaint();
    }

    public void demarrerTimer() { timerAffichage.start(); }
    public void arreterTimer()  { timerAffichage.stop();  }
    /**
     * Stopping and starting again restarts the countdown, so the next tick comes a full second
     * later; the elapsed seconds themselves are kept by the grid, not reset here.
     */
    public void reinitialiserTimer() { timerAffichage.stop(); timerAffichage.start(); }

    public int getChiffreSelectionne() { return chiffreSelectionne; }

    /**
     * A ButtonGroup ignores setSelected(false) on its buttons, so the group's selection is cleared
     * instead. That does not fire the buttons' action listeners, so the field is reset to 0 here
     * by hand.
     */
    public void deselectionnerChiffres() {
        groupeChiffres.clearSelection();
        chiffreSelectionne = 0;
    }

    public PanneauGrille getPanneauGrille() { return panneauGrille; }

    public void afficherVictoire(int erreurs, int secondes) {
        // The clock stops before the dialog opens, so the time shown cannot change while the
        // player reads it.
        arreterTimer();
        String timeStr = String.format("%02d:%02d", secondes / 60, secondes % 60);
        String msg = "<html><body style='width:250px; font-family:Arial; font-size:14px; text-align:center;'>"
            + "<h2 style='color:#4CAF50;'>" + i18n.t("win_congrats") + "</h2>"
            + "<p>" + i18n.t("win_solved") + "</p>"
            + "<p>" + i18n.t("win_errors", erreurs) + "</p>"
            + "<p>" + i18n.t("win_time", timeStr) + "</p>"
            + "</body></html>";
        // The modal dialog blocks until answered; Yes opens the difficulty popup, while No or
        // closing the dialog leaves the solved grid as it is.
        int rep = JOptionPane.showConfirmDialog(this, new JLabel(msg), i18n.t("win_title"),
            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (rep == JOptionPane.YES_OPTION) demanderNouvellePartie();
    }
}
