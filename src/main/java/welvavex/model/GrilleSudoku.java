package welvavex.model;

import welvavex.SudokuGenerator;
import welvavex.SudokuModel;

/**
 * Une partie de la fenetre principale : la grille de SudokuModel, generee par SudokuGenerator au
 * niveau choisi, avec le temps ecoule. Les erreurs sont les fautes comptees par SudokuModel.
 */
public class GrilleSudoku extends SudokuModel {

    // Same order as SudokuGenerator.Difficulty; the view maps the ordinals to its text keys.
    public enum Difficulte { FACILE, MOYEN, DIFFICILE }

    private final Difficulte difficulte;
    private int secondesEcoulees = 0;

    public GrilleSudoku(Difficulte difficulte) {
        // The grid is generated before the super call, hence the static helper and the private
        // constructor taking the generator.
        this(difficulte, generer(difficulte));
    }

    private GrilleSudoku(Difficulte difficulte, SudokuGenerator generateur) {
        super(generateur.getPuzzle(), generateur.getSolution());
        this.difficulte = difficulte;
    }

    private static SudokuGenerator generer(Difficulte difficulte) {
        SudokuGenerator generateur = new SudokuGenerator();
        // Mapped by constant name, so both enums must keep the same names.
        generateur.generate(SudokuGenerator.Difficulty.valueOf(difficulte.name()));
        return generateur;
    }

    public Difficulte getDifficulte()  { return difficulte; }
    public int getErreurs()            { return getMistakeCount(); }
    public int getSecondesEcoulees()   { return secondesEcoulees; }
    /**
     * One call per timer tick, through the controller.
     */
    public void ajouterSeconde()       { secondesEcoulees++; }
}
