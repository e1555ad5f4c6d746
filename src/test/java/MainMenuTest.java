import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {
    @BeforeClass
    public static void toMenu() {
        Phone.startAtMenu();
    }

    /**
     * Reads MenuScreen's selectedIndex through Phone.get.
     */
    private static int selected() {
        return (Integer) Phone.get(MenuScreen.getInstance(), "selectedIndex");
    }

    private static void open(int index) {
        // The index must be one the RIGHT key reaches, not 1 or 4, or this loop never ends.
        while (selected() != index) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
    }

    private static void back() {
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.state(MenuScreen.getInstance()));
        // Leaves the selection at 0, so every test starts from the same item.
        while (selected() != 0) {
            Phone.key(Phone.RIGHT);
        }
    }

    @Test
    public void selectionSkipsItemsOneAndFourAndWrapsAtBothEnds() {
        // Going right from 0 skips 1 and 4 and wraps from 6 back to 0; going left reverses the
        // order.
        int[] right = {2, 3, 5, 6, 0};
        for (int i = 0; i < right.length; i++) {
            Phone.key(Phone.RIGHT);
            assertEquals(right[i], selected());
        }
        int[] left = {6, 5, 3, 2, 0};
        for (int i = 0; i < left.length; i++) {
            Phone.key(Phone.LEFT);
            assertEquals(left[i], selected());
        }
    }

    @Test
    public void settingsTurnMusicOnWithLeftAndOffWithRight() {
        open(2);
        assertEquals(4, Phone.state(MenuScreen.getInstance()));
        // RIGHT turns music off and LEFT turns it on.
        Phone.key(Phone.RIGHT);
        assertFalse(SoundManager.isPlaying());
        Phone.key(Phone.LEFT);
        assertTrue(SoundManager.isPlaying());
        Phone.key(Phone.RIGHT);
        assertFalse(SoundManager.isPlaying());
        back();
    }

    @Test
    public void helpPageShowsHelpTextAndScrolls() {
        open(3);
        LevelSelect help = LevelSelect.getInstance();
        assertEquals("游戏帮助", help.lines[0]);
        Phone.key(Phone.DOWN);
        // DOWN scrolls one line, and the second UP stays at 0.
        assertEquals(1, help.firstLine);
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        assertEquals(0, help.firstLine);
        back();
        // Leaving the help page releases its lines.
        assertNull(LevelSelect.getInstance().lines);
    }

    @Test
    public void aboutPageShowsAboutTextAndStopsAtItsEnd() {
        open(5);
        TextScroller about = TextScroller.getInstance();
        assertEquals(3, Phone.state(MenuScreen.getInstance()));
        assertEquals("关于我们 ", about.lines[0]);
        // lastLine is already the last index, so the whole text fits and DOWN does not scroll.
        assertEquals(about.lines.length - 1, about.lastLine);
        Phone.key(Phone.DOWN);
        assertEquals(0, about.firstLine);
        back();
    }
}
