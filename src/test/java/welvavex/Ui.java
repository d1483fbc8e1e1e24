/*
 * Helpers for the Swing tests. `edt` and `run` execute work on the event dispatch thread and wait
 * for it to finish, and `edt` also carries back the result or the checked exception. `all` walks a
 * component tree depth-first and includes the items of menus. `button` and `texts` build on that
 * walk to find a button by its exact text or to collect visible label and button texts.
 * `clickCell` sends a mouse press to a grid cell, and `dialog` polls until a dialog is showing.
 */
package welvavex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Test helpers: run on the event thread, and find components the way a user sees them. */
public final class Ui {

    /**
     * The exception is caught inside the task and rethrown on the calling thread, so a failing
     * Callable fails the test with its own exception rather than one wrapped by invokeAndWait.
     * Callers must be off the event thread, because invokeAndWait refuses to run from it.
     */
    public static <T> T edt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(work.call()); } catch (Exception e) { failure.set(e); }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    public static void run(Runnable work) throws Exception {
        SwingUtilities.invokeAndWait(work);
    }

    /** Presses the mouse in the middle of a cell of a 9x9 grid panel. */
    public static void clickCell(Component grid, int row, int col) throws Exception {
        // Both x and y use a cell size taken from the width. For example, a width of 450 gives a
        // size of 50, so cell (2,3) is pressed at x=175, y=125. Pixels left over by the integer
        // division are ignored.
        int size = grid.getWidth() / 9;
        run(() -> grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0,
            col * size + size / 2, row * size + size / 2, 1, false, MouseEvent.BUTTON1)));
    }

    /** Every component under root, menu items of menus included. */
    public static List<Component> all(Component root) {
        List<Component> out = new ArrayList<>();
        out.add(root);
        // A JMenu keeps its items in a popup, so getMenuComponents is needed to reach them. A
        // component that is not a container adds only itself, and the root always comes before its
        // children.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
            : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) out.addAll(all(child));
        return out;
    }

    public static AbstractButton button(Component root, String text) {
        // The first match in pre-order wins, and the text comparison is exact and case-sensitive.
        // If nothing matches, an AssertionError fails the test.
        for (Component c : all(root))
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
        throw new AssertionError("no button " + text);
    }

    public static String texts(Component root) {
        StringBuilder sb = new StringBuilder();
        for (Component c : all(root)) {
            // A component that is neither a label nor a button adds nothing. A null text is
            // appended as "null".
            if (c instanceof JLabel) sb.append(((JLabel) c).getText()).append('\n');
            if (c instanceof AbstractButton) sb.append(((AbstractButton) c).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Waits for a modal dialog that a job opened with invokeLater, and returns it. */
    public static JDialog dialog() throws Exception {
        // The loop polls up to 100 times, 50 ms apart, for about five seconds in all. Each check
        // runs on the event thread, and this still works while a modal dialog is open because such
        // a dialog keeps dispatching events.
        for (int i = 0; i < 100; i++) {
            JDialog d = edt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
                return null;
            });
            if (d != null) return d;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog opened");
    }
}
