/*
 * Runs the started game through the Phone helper from the main menu. One test covers the canvas,
 * uncovers it, and checks that only FIRE leaves the resulting wait state. The other presses keys
 * on the menu and waits for the loading screen to hand over to the level page and then back to the
 * menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class DirectorTest {
    @BeforeClass
    public static void toMenu() {
        Phone.startAtMenu();
    }

    @Test
    public void coveredCanvasPausesAndWaitsForTheSelectKey() {
        Display display = Display.getDisplay(MainMIDlet.instance);
        // Showing another Displayable hides the canvas, which calls hideNotify and requests a
        // pause.
        display.setCurrent(new Form("cover"));
        Phone.waitUntil("the pause", () -> (Boolean) Phone.get(Director.getInstance(), "paused"));
        // Showing the canvas again calls showNotify, which starts the key wait.
        display.setCurrent(GameCanvasHolder.getInstance());
        Phone.waitUntil("the key wait", () -> Phone.state(Director.getInstance()) == 6);
        // DOWN leaves the wait state unchanged; only FIRE returns to state 4.
        Phone.key(Phone.DOWN);
        assertEquals(6, Phone.state(Director.getInstance()));
        Phone.key(Phone.FIRE);
        assertEquals(4, Phone.state(Director.getInstance()));
    }

    @Test
    public void sceneChangeShowsTheLoadingScreenAndArrives() {
        Phone.key(Phone.FIRE);
        // Right after the key the director is in state 3, and it reaches 8 only when the loader
        // finishes, with the bar at its full 200.
        assertEquals(3, Phone.state(Director.getInstance()));
        Phone.waitUntil("the level page", () -> Phone.state(Director.getInstance()) == 8);
        assertEquals(5, Phone.state(GameMenu.getInstance()));
        assertEquals(200, LoadState.progress);

        // The right soft key goes back through state 3 and ends on the menu.
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(3, Phone.state(Director.getInstance()));
        Phone.waitUntil("the main menu", () -> Phone.state(Director.getInstance()) == 4
            && Phone.state(MenuScreen.getInstance()) == 1);
    }
}
