/*
 * Starts level 0, where only one enemy has spawned. Setting the player to the destroyed state
 * leads to GameMenu state 4 without saving any progress, and the left soft key then moves GameMenu
 * to state 5.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LossTest {
    @Test
    public void tankHitWithEmptyEnemySlotsShowsTheLossScreen() {
        Phone.startAtMenu();
        Phone.startLevel(0);
        Enemy[] enemies = (Enemy[]) Phone.engine("enemies");
        assertNotNull(enemies[0]);
        assertNull(enemies[1]);
        ((Pointer) Phone.engine("tank")).state = 9;
        Phone.waitUntil("the loss screen", () -> Phone.state(GameMenu.getInstance()) == 4);
        assertNull(SaveStore.loadProgress());

        Phone.key(Phone.SOFT_LEFT);
        assertEquals(5, Phone.state(GameMenu.getInstance()));
    }
}
