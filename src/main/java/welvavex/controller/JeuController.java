package welvavex.controller;

import welvavex.model.GrilleSudoku;
import welvavex.view.FenetrePrincipale;

/**
 * Relie la fenetre principale a la partie en cours : selection des cases, saisie, effacement,
 * indice, verification, temps et victoire.
 */
public class JeuController {

    private final FenetrePrincipale vue;
    private GrilleSudoku grille;
    // case selectionnee (-1 = aucune)
    private int ligne = -1, colonne = -1;
    // vrai apres Verifier, jusqu'a la prochaine modification de la grille
    private boolean verification = false;

    public JeuController(FenetrePrincipale vue) {
        this.vue = vue;
    }

    public GrilleSudoku getGrille()     { return grille; }
    public int getLigneSelectionnee()   { return ligne; }
    public int getColonneSelectionnee() { return colonne; }
    public boolean isVerification()     { return verification; }

    public void nouvellePartie(GrilleSudoku.Difficulte difficulte) {
        grille = new GrilleSudoku(difficulte);
        // A new game drops the selection and the Verifier display.
        ligne = colonne = -1;
        verification = false;
        vue.deselectionnerChiffres();
        vue.reinitialiserTimer();
        vue.mettreAJourAffichage();
    }

    public void incrementerTemps() {
        // Needs nouvellePartie to have run first; before that grille is null.
        grille.ajouterSeconde();
    }

    /** Selectionne la case, et y place le chiffre choisi quand il y en a un et qu'elle est libre. */
    public void cliquerCase(int l, int c) {
        ligne = l;
        colonne = c;
        int chiffre = vue.getChiffreSelectionne();
        // A click on a given, or with no digit chosen, only selects the cell.
        if (chiffre != 0 && !grille.isFixed(l, c)) modifier(l, c, chiffre);
        else vue.mettreAJourAffichage();
    }

    public void effacerCellule() {
        // No-op when nothing is selected or the cell is a given.
        if (ligne >= 0 && !grille.isFixed(ligne, colonne)) modifier(ligne, colonne, 0);
    }

    /**
     * Ecrit la solution dans la case selectionnee si elle est vide ou fausse, sinon dans la
     * premiere case vide ou fausse. La valeur juste ne compte pas d'erreur.
     */
    public void demanderIndice() {
        // The selected cell wins when it is empty or wrong. Otherwise, or with nothing selected,
        // the first such cell from hint() is used.
        int[] indice = ligne >= 0 && grille.getValue(ligne, colonne) != grille.getSolution(ligne, colonne)
            ? new int[] { ligne, colonne } : grille.hint();
        // null only when the grid already matches the solution.
        if (indice == null) return;
        ligne = indice[0];
        colonne = indice[1];
        // The hint moves the selection to the filled cell.
        modifier(ligne, colonne, grille.getSolution(ligne, colonne));
    }

    public void verifierGrille() {
        verification = true;
        vue.mettreAJourAffichage();
    }

    private void modifier(int l, int c, int valeur) {
        grille.setCell(l, c, valeur);
        // Any edit ends the Verifier display, so the red digits disappear until the next Verifier.
        verification = false;
        vue.mettreAJourAffichage();
        // Checked after the display update, so the last digit is drawn before the victory message.
        if (grille.isSolved()) vue.afficherVictoire(grille.getErreurs(), grille.getSecondesEcoulees());
    }
}
