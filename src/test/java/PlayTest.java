/*
 * Starts level 1 and checks three things while play goes on: holding LEFT for 400 ms moves the
 * tank left on the map, FIRE puts a shell in play, and a second enemy appears.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    @Test
    public void levelLoadsAndTheTankMovesFiresAndEnemiesSpawn() {
        Phone.startAtMenu();
        Phone.startLevel(0);
        TileMap map = (TileMap) Phone.engine("map");
        Pointer tank = (Pointer) Phone.engine("tank");
        assertEquals(1, map.getLevel());
        assertEquals(1, Enemy.count);

        int x = tank.mapX(map);
        GameCanvasHolder canvas = GameCanvasHolder.getInstance();
        canvas.keyPressed(Phone.LEFT);
        Phone.sleep(400);
        canvas.keyReleased(Phone.LEFT);
        assertTrue(tank.mapX(map) < x);

        canvas.keyPressed(Phone.FIRE);
        canvas.keyReleased(Phone.FIRE);
        Phone.waitUntil("a shell", () -> tank.shellLive);

        // Setting frameCounter to 70 skips the wait for the next enemy spawn.
        Phone.set(GameEngine.getInstance(), "frameCounter", 70L);
        Phone.waitUntil("the next enemy", () -> Enemy.count == 2);
        assertEquals(1, Phone.state(GameEngine.getInstance()));
    }
}
