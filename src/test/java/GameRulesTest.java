/*
 * Tests the rule classes directly with fresh TileMap, Pointer and Enemy objects, without using the
 * game loop. The game is started at the menu once, before all tests. Scores are checked as
 * differences from values read first, because GameMenu and EffectManager are shared singletons.
 * Enemy.count is static, so the spawn test sets it itself.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameRulesTest {
    @BeforeClass
    public static void toMenu() {
        Phone.startAtMenu();
    }

    /** A level-1 map whose top-left is at the screen's, so screen and map coordinates agree. */
    private static TileMap map() {
        TileMap map = new TileMap();
        map.setLevel(1);
        map.setPosition(0, 0);
        return map;
    }

    private static Pointer tank(int x, int y) {
        Pointer tank = new Pointer();
        tank.setType(1);
        tank.setPosition(x, y);
        // A speed of 5 makes every player step 5 px.
        tank.setSpeed(5);
        return tank;
    }

    private static Enemy enemy(int x, int y, int dir) {
        // Type 2 moves 2 px and is worth 100 points.
        Enemy enemy = new Enemy(2);
        enemy.setPosition(x, y);
        enemy.dir = dir;
        return enemy;
    }

    @Test
    public void everyLevelKeepsLanesSpawnRowStartAndBaseOpen() {
        TileMap map = new TileMap();
        for (int n = 1; n <= 20; n++) {
            map.setLevel(n);
            for (int r = 0; r < TileMap.ROWS; r++) {
                for (int c = 0; c < TileMap.COLS; c++) {
                    // This rebuilds setLevel's layout: block rows where r%4 is 2 or 3, and columns
                    // 3 to 20 where c%4 is 3 or 0.
                    boolean block = r % 4 >= 2 && c > 2 && c < 21 && c % 4 != 1 && c % 4 != 2;
                    boolean nearBase = r >= 24 && c >= 7 && c <= 16;
                    assertTrue(map.cells[r][c] == 0 || block && !nearBase);
                }
            }
            // The square at (150, 428) covers rows 26–27 and columns 9–10, which must always be
            // free.
            assertFalse(map.blocked(150, 428));
            // This checks the block always placed above the base.
            assertTrue(map.isWall(TileMap.BASE_X, 22 * 16));
        }
        // A new array is put in before regenerating level 20, so the comparison is against a fresh
        // layout.
        byte[][] level20 = map.cells;
        map.cells = new byte[TileMap.ROWS][TileMap.COLS];
        map.setLevel(20);
        assertArrayEquals(level20, map.cells);
        map.setLevel(19);
        assertFalse(java.util.Arrays.deepEquals(level20, map.cells));
    }

    @Test
    public void wallsBaseAndEdgesStopTanksAndShells() {
        TileMap map = map();
        Pointer tank = tank(0, 0);
        // At x 0, a left step of 5 is shortened to 0 by the edge.
        tank.update(0x10);
        Collision.resolve(map, tank);
        assertEquals(0, tank.dx);

        int r = 2, c = 3;
        // The loop walks the block columns 3, 7, 11, … until it finds a wall in row 2.
        while (map.cells[r][c] == 0) {
            c += 4;
        }
        // The tank's bottom is 2 px above the block, so the step of 5 is shortened to 2.
        tank.setPosition(c * 16, r * 16 - 18);
        tank.update(4);
        Collision.resolve(map, tank);
        assertEquals(2, tank.dy);
        tank.setPosition(c * 16, 4);
        // dir stays down from the previous update, and the shell goes 12 → 20 → 28 → 36, dying in
        // the wall on the third move.
        tank.update(0x100);
        tank.applyTo(map, false);
        tank.applyTo(map, false);
        assertTrue(tank.shellLive);
        tank.applyTo(map, false);
        assertFalse(tank.shellLive);

        // The tank's bottom is 1 px above the base, so the step becomes 1.
        tank.setPosition(TileMap.BASE_X, TileMap.BASE_Y - 17);
        tank.update(4);
        Collision.resolve(map, tank);
        assertEquals(1, tank.dy);
    }

    @Test
    public void tankScrollsTheMapPastTheBandOnlyWhileTheMapCanScroll() {
        TileMap map = new TileMap();
        map.setLevel(1);
        map.setPosition(-70, -160);
        Pointer tank = tank(80, 268);
        tank.update(1);
        // The tank is moving up but is below the top of the band (80), so there is no scroll even
        // though its bottom is past 240.
        assertFalse(TileMap.followTank(tank, map, 60, 180, 80, 240));

        tank.setPosition(80, 70);
        tank.update(1);
        // At y 70 < 80 the map moves from -160 to -155, and the tank's step becomes 0.
        assertTrue(TileMap.followTank(tank, map, 60, 180, 80, 240));
        assertEquals(0, tank.dy);
        tank.applyTo(map, true);
        assertEquals(-155, map.y);

        tank.setPosition(50, 70);
        tank.update(0x10);
        // The map has only 3 px left to scroll, so vx is clamped to 3.
        map.setPosition(-3, 0);
        assertTrue(TileMap.followTank(tank, map, 60, 180, 80, 240));
        tank.applyTo(map, true);
        assertEquals(0, map.x);
        tank.update(0x10);
        // With the map at 0 it cannot scroll, so the tank keeps its -5 step.
        assertFalse(TileMap.followTank(tank, map, 60, 180, 80, 240));
        assertEquals(-5, tank.dx);
    }

    @Test
    public void shellsDestroyEnemiesTheTankAndTheBase() {
        TileMap map = map();
        Pointer tank = tank(100, 100);
        Enemy[] enemies = {enemy(100, 60, 1), null};
        tank.shellLive = true;
        // (108, 70) is inside the enemy square from (100, 60) to (116, 76).
        tank.shellX = 108;
        tank.shellY = 70;
        Collision.resolve(tank, enemies[0], map);
        assertEquals(9, enemies[0].state);
        assertFalse(tank.shellLive);
        GameMenu menu = GameMenu.getInstance();
        int kills = menu.killCount;
        int score = menu.totalScore;
        // EffectManager removes the enemy and adds one kill and 100 points.
        EffectManager.getInstance().update(map, tank, enemies);
        assertNull(enemies[0]);
        assertEquals(kills + 1, menu.killCount);
        assertEquals(score + 100, menu.totalScore);

        Enemy shooter = enemy(100, 60, 1);
        shooter.shellLive = true;
        // The map is at 0,0, so (105, 110) lies inside the tank square at (100, 100).
        shooter.shellX = 105;
        shooter.shellY = 110;
        Collision.resolve(tank, shooter, map);
        assertEquals(9, tank.getState());

        // The tank is already destroyed, so this shell skips it and hits the base.
        shooter.shellLive = true;
        shooter.shellX = TileMap.BASE_X + 4;
        shooter.shellY = TileMap.BASE_Y + 4;
        Collision.resolve(tank, shooter, map);
        assertTrue(map.isDead());
    }

    @Test
    public void tanksDoNotDriveThroughEachOther() {
        TileMap map = map();
        Enemy a = enemy(100, 0, 3);
        Enemy b = enemy(118, 0, 2);
        a.dx = 4;
        // a moves to 104, 14 px from b; back puts it at 100 (18 apart) and turns it from right to
        // left.
        a.x += 4;
        Collision.resolve(a, b);
        assertFalse(Collision.overlap(a.x, a.y, b.x, b.y));
        assertEquals(2, a.dir);

        Pointer tank = tank(80, 200);
        Enemy still = enemy(100, 200, 2);
        tank.update(0x40);
        // The tank steps to 85, 15 px from the still enemy. back(still) cannot separate them, so
        // the tank is returned to 80.
        tank.applyTo(map, false);
        Collision.resolve(tank, still, map);
        assertEquals(80, tank.x);
    }

    @Test
    public void spawnTakesAFreeSpawnPointAndStopsAtTwentyEnemies() {
        TileMap map = map();
        Enemy[] enemies = new Enemy[20];
        // The static count is reset so that earlier tests do not affect the cap.
        Enemy.count = 0;
        for (int i = 0; i < 3; i++) {
            Enemy.spawn(enemies, map, 2 + i, tank(150, 428));
        }
        assertEquals(3, Enemy.count);
        assertNotEquals(enemies[0].x, enemies[1].x);
        assertNotEquals(enemies[1].x, enemies[2].x);
        assertNotEquals(enemies[0].x, enemies[2].x);
        // All three spawn points are now taken, so a fourth spawn leaves slot 3 empty.
        Enemy.spawn(enemies, map, 2, tank(150, 428));
        assertNull(enemies[3]);

        // At the cap of 20, spawn refuses even with every slot empty.
        Enemy.count = 20;
        enemies = new Enemy[20];
        Enemy.spawn(enemies, map, 2, tank(150, 428));
        assertNull(enemies[0]);
    }
}
