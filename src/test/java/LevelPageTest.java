/*
 * Goes through the level page from start to finish. First it checks that selecting the slot below
 * the first one shows a hint and stays on the page. After saving progress 2, the page unlocks two
 * levels, still ignores a slot further down, starts level 1 from the first slot, and winning it
 * leaves the saved progress at 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelPageTest {
    @Test
    public void onlyUnlockedSlotsStartAndSavedProgressOnlyMovesForward() {
        Phone.startAtMenu();
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the level page", () -> Phone.state(Director.getInstance()) == 8);
        // This selects the slot below the first; FIRE there sets showLevelHint instead of starting
        // a level.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue((Boolean) Phone.get(GameMenu.getInstance(), "showLevelHint"));
        assertEquals(8, Phone.state(Director.getInstance()));
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitUntil("the main menu", () -> Phone.state(Director.getInstance()) == 4);

        SaveData saved = new SaveData();
        saved.progress = 2;
        // Progress is written before the page is entered again, and unlockedLevels is then 2.
        SaveStore.saveProgress(saved);
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the level page", () -> Phone.state(Director.getInstance()) == 8);
        assertEquals(2, GameMenu.unlockedLevels);
        // Three DOWN presses move past the unlocked slots, and FIRE there stays on the page.
        for (int i = 0; i < 3; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        assertEquals(8, Phone.state(Director.getInstance()));
        for (int i = 0; i < 3; i++) {
            Phone.key(Phone.UP);
        }
        Phone.key(Phone.FIRE);
        Phone.waitUntil("level 1", () -> Phone.state(GameEngine.getInstance()) == 1);
        // Winning level 1 keeps both the unlocked count and the saved progress at 2.
        Phone.win();
        assertEquals(2, GameMenu.unlockedLevels);
        assertEquals(2, SaveStore.loadProgress().progress);
    }
}
