/*
 * Plays SudokuFrame as a user would: the board is found among the frame's components, buttons are
 * pressed by their label, keys are sent straight to the board, and results are read from the model
 * and from labels found by their leading symbol. The game model is read by reflection from the
 * frame's field named model, and each test gets a fresh frame that is disposed afterwards. Button
 * and label texts are matched exactly, so a changed text in the frame makes these tests fail.
 */
package welvavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Plays the SudokuFrame window through its buttons, its board and the keyboard. */
class SudokuFrameTest {

    private SudokuFrame frame;
    private SudokuBoard board;

    @BeforeEach
    void open() throws Exception {
        frame = Ui.edt(SudokuFrame::new);
        for (Component c : Ui.all(frame)) if (c instanceof SudokuBoard) board = (SudokuBoard) c;
    }

    @AfterEach
    void close() throws Exception {
        Ui.run(frame::dispose);
    }

    private SudokuModel model() throws Exception {
        // Read again after a new game, where the test expects a different model object.
        Field f = SudokuFrame.class.getDeclaredField("model");
        f.setAccessible(true);
        return (SudokuModel) f.get(frame);
    }

    private String label(String prefix) throws Exception {
        return Ui.edt(() -> {
            for (Component c : Ui.all(frame))
                if (c instanceof JLabel && ((JLabel) c).getText().startsWith(prefix)) return ((JLabel) c).getText();
            // Null when no label starts with the prefix.
            return null;
        });
    }

    private void press(String button) throws Exception {
        Ui.run(() -> Ui.button(frame, button).doClick());
    }

    private void key(int code) throws Exception {
        // Dispatched to the board directly, so the board does not need the focus.
        Ui.run(() -> board.dispatchEvent(new KeyEvent(board, KeyEvent.KEY_PRESSED, 0, 0, code,
            KeyEvent.CHAR_UNDEFINED)));
    }

    /** A free cell whose right neighbour is free too. */
    private int[] freePair(SudokuModel m) {
        // c stops at 7 so the right neighbour c + 1 stays on the board.
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 8; c++)
                if (!m.isFixed(r, c) && !m.isFixed(r, c + 1)) return new int[] { r, c };
        throw new AssertionError("no free pair");
    }

    @Test
    void newGameTakesTheChosenLevelAndResetsMistakesAndPencil() throws Exception {
        SudokuModel old = model();
        int[] cell = freePair(old);
        Ui.clickCell(board, cell[0], cell[1]);
        // solution % 9 + 1 always differs from the solution, e.g. 9 gives 1 and 4 gives 5, so this
        // press is exactly one mistake.
        press(String.valueOf(old.getSolution(cell[0], cell[1]) % 9 + 1));
        // Pencil mode is switched on here so the new game can be seen switching it off.
        press("✏  Crayon");
        assertEquals("✗  1 erreur", label("✗"));

        Ui.run(() -> {
            for (Component c : Ui.all(frame))
                if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedItem(SudokuGenerator.Difficulty.DIFFICILE);
        });
        press("▶  Nouvelle partie");
        SudokuModel fresh = model();
        assertNotSame(old, fresh);
        int givens = 0;
        for (int r = 0; r < 9; r++) for (int c = 0; c < 9; c++) if (fresh.isFixed(r, c)) givens++;
        // Fewer than the medium level's 32 givens shows the hard level was used.
        assertTrue(givens < 32, "a hard grid, " + givens + " givens");
        assertEquals("✗  0 erreur", label("✗"));
        assertFalse(Ui.button(frame, "✏  Crayon").isSelected());
    }

    @Test
    void digitsByPadAndKeyboardArrowsAndTheMistakesBadge() throws Exception {
        SudokuModel m = model();
        int[] cell = freePair(m);
        int r = cell[0], c = cell[1], right = m.getSolution(r, c);
        Ui.clickCell(board, r, c);
        press(String.valueOf(right % 9 + 1));
        assertEquals(right % 9 + 1, m.getValue(r, c));
        assertEquals("✗  1 erreur", label("✗"));
        // Writing the right digit over the wrong one counts no mistake, so the badge stays at 1
        // until the next wrong digit.
        key(KeyEvent.VK_0 + right);
        assertEquals(right, m.getValue(r, c));
        // Moves the selection to the right neighbour, which freePair made sure is free.
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_0 + m.getSolution(r, c + 1) % 9 + 1);
        assertEquals(m.getSolution(r, c + 1) % 9 + 1, m.getValue(r, c + 1));
        assertEquals("✗  2 erreurs", label("✗"));
        key(KeyEvent.VK_BACK_SPACE);
        assertEquals(0, m.getValue(r, c + 1));
    }

    @Test
    void pencilMarksToggleAndEraseEmptiesTheCell() throws Exception {
        SudokuModel m = model();
        int[] cell = freePair(m);
        Ui.clickCell(board, cell[0], cell[1]);
        press("✏  Crayon");
        press("5");
        // In pencil mode the pad toggles a mark and leaves the value empty.
        assertTrue(m.hasPencil(cell[0], cell[1], 5));
        assertEquals(0, m.getValue(cell[0], cell[1]));
        press("5");
        assertFalse(m.hasPencil(cell[0], cell[1], 5));
        press("✏  Crayon");
        press("5");
        assertEquals(5, m.getValue(cell[0], cell[1]));
        press("⌫  Effacer");
        assertEquals(0, m.getValue(cell[0], cell[1]));
    }

    @Test
    void hintFillsOneCellWithoutMistakeAndSolveFillsTheRest() throws Exception {
        SudokuModel m = model();
        // Taken before the press, to know which cell the hint will fill.
        int[] next = m.hint();
        press("💡  Indice");
        assertEquals(next[2], m.getValue(next[0], next[1]));
        assertEquals("✗  0 erreur", label("✗"));
        press("✓  Résoudre");
        assertTrue(m.isSolved());
        assertEquals("Grille résolue !", label("Grille"));
    }

    @Test
    void timerTicksAndACompletedGridStopsItWithTheMessage() throws Exception {
        // Polls up to 40 times 100 ms, four seconds, for the first tick.
        for (int i = 0; i < 40 && !"⏱  00:01".equals(label("⏱")); i++) Thread.sleep(100);
        assertEquals("⏱  00:01", label("⏱"));
        while (!model().isSolved()) press("💡  Indice");
        assertEquals("★  Félicitations ! Grille complète !", label("★"));
        String shown = label("⏱");
        // Waits longer than one second, so an unchanged clock shows the timer stopped.
        Thread.sleep(1300);
        assertEquals(shown, label("⏱"));
    }
}
