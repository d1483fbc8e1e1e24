package welvavex;

/**
 * One game's state: the givens, the solution, the player's entries, the pencil marks and the
 * number of mistakes.
 */
public class SudokuModel {

    /**
     * Keeps the caller's array itself; only values is filled with copies.
     */
    private final int[][] solution;
    private final int[][] values = new int[9][9];
    private final boolean[][] fixed = new boolean[9][9];
    // marques au crayon : le bit d est mis quand le chiffre d est note dans la case
    private final int[][] pencil = new int[9][9];
    private int mistakes = 0;

    public SudokuModel(int[][] puzzle, int[][] solution) {
        this.solution = solution;
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                values[r][c] = puzzle[r][c];
                // Any non-zero digit of the puzzle is a given for the whole game.
                fixed[r][c] = puzzle[r][c] != 0;
            }
        }
    }

    public boolean isFixed(int r, int c)  { return fixed[r][c]; }
    public int getValue(int r, int c)     { return values[r][c]; }
    public int getSolution(int r, int c)  { return solution[r][c]; }
    public int getMistakeCount()          { return mistakes; }

    /**
     * Puts v (0 empties) into a free cell; givens are left alone. Writing a wrong digit over
     * another value counts one mistake; writing the same wrong digit again counts none.
     */
    public void setCell(int r, int c, int v) {
        if (fixed[r][c]) return;
        // With solution 4: writing 7 on an empty cell counts 1, 7 again counts 0, 8 counts 1, and
        // 0 counts nothing.
        if (v != 0 && v != values[r][c] && v != solution[r][c]) mistakes++;
        values[r][c] = v;
    }

    /**
     * Bits 1 to 9 are used, bit 0 never. Marks 2 and 5 give 0b100100 = 36.
     */
    public boolean hasPencil(int r, int c, int d) { return (pencil[r][c] & (1 << d)) != 0; }
    /**
     * XOR flips the mark. setCell leaves marks alone; the board only draws them on empty cells.
     */
    public void togglePencil(int r, int c, int d) { pencil[r][c] ^= 1 << d; }

    /** Solved once every cell equals the solution, that is when no cell is left to hint. */
    public boolean isSolved() { return hint() == null; }

    /**
     * Returns {row, col, value} for the first cell, row by row, that is empty or wrong, or null
     * when every cell matches the solution. Givens always match, so only free cells come back.
     */
    public int[] hint() {
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (values[r][c] != solution[r][c]) return new int[] { r, c, solution[r][c] };
        return null;
    }
}
