package welvavex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Makes a random complete grid, then empties its cells one by one in random order, keeping only
 * the removals after which the puzzle still has a single solution, until the level's number of
 * givens is reached or no cell can go.
 */
public class SudokuGenerator {

    /**
     * The order matters: GIVENS is read by ordinal, and GrilleSudoku maps its levels by constant
     * name.
     */
    public enum Difficulty { FACILE, MOYEN, DIFFICILE }

    // nombre de cases donnees vise pour chaque niveau, dans l'ordre de Difficulty
    private static final int[] GIVENS = { 40, 32, 26 };

    private final Random random = new Random();
    private int[][] puzzle;
    private int[][] solution;

    public void generate(Difficulty diff) {
        solution = new int[9][9];
        // On an empty grid the backtracking always finds a full grid, so the result is not
        // checked.
        fill(solution, 0);
        puzzle = new int[9][9];
        // The rows are cloned, so emptying the puzzle leaves the solution intact.
        for (int r = 0; r < 9; r++) puzzle[r] = solution[r].clone();

        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 81; i++) cells.add(i);
        Collections.shuffle(cells, random);
        // Counts the givens left. The loop can end above the target when no further removal keeps
        // a single solution.
        int givens = 81;
        for (int cell : cells) {
            if (givens <= GIVENS[diff.ordinal()]) break;
            int r = cell / 9, c = cell % 9, v = puzzle[r][c];
            puzzle[r][c] = 0;
            // A removal that lets a second solution in is undone.
            if (countSolutions(puzzle, 2) == 1) givens--;
            else puzzle[r][c] = v;
        }
    }

    public int[][] getPuzzle()   { return puzzle; }
    public int[][] getSolution() { return solution; }

    /** Fills the cells from index pos (row * 9 + col) on with digits tried in random order. */
    private boolean fill(int[][] g, int pos) {
        // Index 81 is past the last cell, so every cell holds a digit.
        if (pos == 81) return true;
        int r = pos / 9, c = pos % 9;
        List<Integer> digits = new ArrayList<>();
        for (int d = 1; d <= 9; d++) digits.add(d);
        Collections.shuffle(digits, random);
        for (int d : digits) {
            if (allowed(g, r, c, d)) {
                g[r][c] = d;
                if (fill(g, pos + 1)) return true;
            }
        }
        // Resets the cell before backtracking, so earlier cells do not see a stale digit.
        g[r][c] = 0;
        return false;
    }

    /**
     * Counts the solutions of g, stopping once limit is reached; g is left as it was. Each step
     * branches on the empty cell with the fewest allowed digits, which keeps sparse grids fast.
     */
    private static int countSolutions(int[][] g, int limit) {
        // 10 is above any possible count (at most 9), so the first empty cell is always taken.
        int bestR = -1, bestC = -1, bestN = 10;
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                if (g[r][c] != 0) continue;
                int n = 0;
                for (int d = 1; d <= 9; d++) if (allowed(g, r, c, d)) n++;
                // A cell with no allowed digit wins with n = 0, and the loop below then returns 0.
                if (n < bestN) { bestR = r; bestC = c; bestN = n; }
            }
        }
        // No empty cell left means a full, consistent grid: one solution.
        if (bestR < 0) return 1;
        int count = 0;
        for (int d = 1; d <= 9 && count < limit; d++) {
            if (allowed(g, bestR, bestC, d)) {
                g[bestR][bestC] = d;
                count += countSolutions(g, limit - count);
                // Restoring the cell is what leaves g unchanged for the caller.
                g[bestR][bestC] = 0;
            }
        }
        return count;
    }

    // vrai si d n'est ni dans la ligne, ni dans la colonne, ni dans le bloc 3x3 de la case
    private static boolean allowed(int[][] g, int r, int c, int d) {
        for (int i = 0; i < 9; i++) {
            // The third test walks the block: r=4, c=7, i=5 gives (3+1, 6+2) = (4, 8).
            if (g[r][i] == d || g[i][c] == d || g[r / 3 * 3 + i / 3][c / 3 * 3 + i % 3] == d)
                return false;
        }
        return true;
    }
}
