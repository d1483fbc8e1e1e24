/*
 * Checks the generator's grids and the model's mistake and hint rules. For each level, in enum
 * order, the solution must hold every digit once in each row, column and block, the puzzle must
 * agree with it and have one solution, and each level must have fewer givens than the one before.
 * A hand-built grid then takes the model through wrong, repeated, ignored and corrected entries.
 */
package welvavex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SudokuGeneratorTest {

    private static final Set<Integer> DIGITS = Set.of(1, 2, 3, 4, 5, 6, 7, 8, 9);

    @Test
    void puzzlesAreValidHaveOneSolutionAndFewerGivensWhenHarder() {
        SudokuGenerator generator = new SudokuGenerator();
        // 82 lets the first level pass with any count up to 81.
        int previousGivens = 82;
        for (SudokuGenerator.Difficulty level : SudokuGenerator.Difficulty.values()) {
            generator.generate(level);
            int[][] puzzle = generator.getPuzzle(), solution = generator.getSolution();
            int givens = 0;
            for (int i = 0; i < 9; i++) {
                Set<Integer> row = new HashSet<>(), col = new HashSet<>(), block = new HashSet<>();
                for (int j = 0; j < 9; j++) {
                    row.add(solution[i][j]);
                    col.add(solution[j][i]);
                    // i picks the block and j the cell in it: i = 4, j = 0 is row 3, column 3.
                    block.add(solution[i / 3 * 3 + j / 3][i % 3 * 3 + j % 3]);
                    assertTrue(puzzle[i][j] == 0 || puzzle[i][j] == solution[i][j]);
                    if (puzzle[i][j] != 0) givens++;
                }
                assertEquals(DIGITS, row);
                assertEquals(DIGITS, col);
                assertEquals(DIGITS, block);
            }
            // Counted by the separate row-by-row solver below, not by the generator's own.
            assertEquals(1, countSolutions(puzzle), level + " must have exactly one solution");
            assertTrue(givens < previousGivens, level + " has " + givens + " givens");
            previousGivens = givens;
        }
    }

    @Test
    void modelCountsEachNewWrongDigitOnFreeCellsAndHintsTheFirstCellToMend() {
        int[][] solution = new int[9][9], puzzle = new int[9][9];
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                puzzle[r][c] = solution[r][c] = (r * 3 + r / 3 + c) % 9 + 1;
        puzzle[0][0] = puzzle[4][4] = 0;
        SudokuModel model = new SudokuModel(puzzle, solution);
        int wrong = solution[4][4] % 9 + 1;

        model.setCell(4, 4, wrong);
        model.setCell(4, 4, wrong);
        assertEquals(1, model.getMistakeCount());
        model.setCell(4, 4, wrong % 9 + 1); // two above the solution: wrong as well
        model.setCell(4, 4, 0);
        // (0, 1) is a given, so this is ignored and counts nothing.
        model.setCell(0, 1, wrong);
        assertEquals(2, model.getMistakeCount());
        assertEquals(solution[0][1], model.getValue(0, 1));

        assertArrayEquals(new int[] { 0, 0, solution[0][0] }, model.hint());
        model.setCell(0, 0, solution[0][0]);
        // Written into an empty cell, so this is the third mistake.
        model.setCell(4, 4, wrong);
        assertArrayEquals(new int[] { 4, 4, solution[4][4] }, model.hint());
        assertFalse(model.isSolved());
        model.setCell(4, 4, solution[4][4]);
        assertNull(model.hint());
        assertTrue(model.isSolved());
        assertEquals(3, model.getMistakeCount());
    }

    /** Plain backtracking, row by row, stopping at two solutions. */
    private static int countSolutions(int[][] g) {
        for (int pos = 0; pos < 81; pos++) {
            int r = pos / 9, c = pos % 9, count = 0;
            if (g[r][c] != 0) continue;
            // Stops once two solutions are found; min caps the result at 2.
            for (int d = 1; d <= 9 && count < 2; d++) {
                boolean fits = true;
                for (int i = 0; i < 9; i++)
                    fits &= g[r][i] != d && g[i][c] != d && g[r / 3 * 3 + i / 3][c / 3 * 3 + i % 3] != d;
                if (fits) {
                    g[r][c] = d;
                    count += countSolutions(g);
                    g[r][c] = 0;
                }
            }
            // Returns at the first empty cell, since its digit tries have already recursed through
            // the rest.
            return Math.min(count, 2);
        }
        // No empty cell is left: the grid itself is the one solution.
        return 1;
    }
}
