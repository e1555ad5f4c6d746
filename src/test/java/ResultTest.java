/*
 * Wins level 1 through Phone.win and expects 20 kills, 100 points and saved progress 1. The second
 * slot of the level page, one DOWN away, then loads level 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ResultTest {
    @Test
    public void winSavesProgressAndOpensTheNextSlot() {
        Phone.startAtMenu();
        Phone.startLevel(0);
        Phone.win();
        assertEquals(20, GameMenu.getInstance().killCount);
        assertEquals(100, GameMenu.getInstance().totalScore);
        assertEquals(1, SaveStore.loadProgress().progress);

        // The left soft key leaves the win screen for the level page (menu state 5).
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(5, Phone.state(GameMenu.getInstance()));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitUntil("level 2", () -> Phone.state(Director.getInstance()) == 5
            && Phone.state(GameEngine.getInstance()) == 1);
        assertEquals(2, ((TileMap) Phone.engine("map")).getLevel());
    }
}
