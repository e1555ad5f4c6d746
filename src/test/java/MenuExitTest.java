/*
 * Starting from the menu, LEFT wraps the selection from 0 to the last item and FIRE opens it. The
 * test then waits until MicroEmulator no longer has a context for the MIDlet, which shows the game
 * has ended.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuExitTest {
    @Test
    public void exitEndsTheGame() {
        Phone.startAtMenu();
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the game ended", () -> MIDletBridge.getMIDletContext(MainMIDlet.instance) == null);
    }
}
