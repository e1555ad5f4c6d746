/*
 * Checks the pause menu that the left soft key opens during a level (engine state 2). Resume puts
 * the engine back to 1, and the music page (menu state 7) turns sound on with LEFT and off with
 * RIGHT. Help (8) scrolls, and the exit entry asks for confirmation (9) before going to the main
 * menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest {
    private static int menuState() {
        return Phone.state(GameMenu.getInstance());
    }

    /**
     * Relies on the cursor being back on entry 0 whenever the menu returns, so entry n takes n
     * DOWN presses and then FIRE; choose(3) reaches the fourth entry.
     */
    private static void choose(int entry) {
        for (int i = 0; i < entry; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }

    @Test
    public void pauseMenuResumesSetsMusicShowsHelpAndConfirmsTheWayToTheMainMenu() {
        Phone.startAtMenu();
        Phone.startLevel(0);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(2, Phone.state(GameEngine.getInstance()));
        assertEquals(2, menuState());
        choose(0);
        assertEquals(1, Phone.state(GameEngine.getInstance()));

        Phone.key(Phone.SOFT_LEFT);
        choose(1);
        assertEquals(7, menuState());
        Phone.key(Phone.LEFT);
        assertTrue(SoundManager.isPlaying());
        Phone.key(Phone.RIGHT);
        assertFalse(SoundManager.isPlaying());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, menuState());

        choose(2);
        assertEquals(8, menuState());
        assertEquals("游戏帮助", LevelSelect.getInstance().lines[0]);
        Phone.key(Phone.DOWN);
        assertEquals(1, LevelSelect.getInstance().firstLine);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, menuState());

        choose(3);
        assertEquals(9, menuState());
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, menuState());
        // Cancelling the confirmation leaves the game paused, not resumed.
        assertEquals(2, Phone.state(GameEngine.getInstance()));
        choose(3);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitUntil("the main menu", () -> Phone.state(Director.getInstance()) == 4
            && Phone.state(MenuScreen.getInstance()) == 1);
    }
}
