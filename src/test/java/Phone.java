import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Test helper: the game running in MicroEmulator (headless, memory record stores). */
final class Phone {
    /**
     * Raw key codes passed straight to keyPressed and keyReleased, not game actions.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Phone() {}

    /** Starts the emulator with the game; the intro is on the game canvas once this returns. */
    static void start() {
        // Record stores live in memory, so each run starts with none saved.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "--resizableDevice", "240", "320", "MainMIDlet"});
        // The instance check comes first so state() is never asked before the MIDlet exists.
        waitUntil("the intro", () -> MainMIDlet.instance != null && state(Director.getInstance()) == 1);
    }

    /** Starts the game and gets past the purchase (the billing stand-in set to answer paid) to the main menu. */
    static void startAtMenu() {
        start();
        SmsSender.answerPaid = true;
        key(SOFT_RIGHT);
        PurchaseForm form = (PurchaseForm) waitForScreen(PurchaseForm.class);
        // The stage changes after formKey returns, so each press waits for its page; without that
        // the next press would land on the previous page.
        formKey(form, SOFT_LEFT);
        waitUntil("the second text", () -> (Integer) get(form, "stage") == -4);
        formKey(form, SOFT_LEFT);
        waitUntil("the thanks page", () -> (Integer) get(form, "stage") == -6);
        formKey(form, SOFT_LEFT);
        waitForScreen(GameCanvasHolder.class);
        waitUntil("the key wait", () -> state(Director.getInstance()) == 6);
        key(FIRE);
        waitUntil("the main menu", () -> state(Director.getInstance()) == 4 && state(MenuScreen.getInstance()) == 1);
    }

    /** From the main menu: the level page, then the level in that slot, loaded and playing. */
    static void startLevel(int slot) {
        key(FIRE);
        waitUntil("the level page", () -> state(Director.getInstance()) == 8 && state(GameMenu.getInstance()) == 5);
        for (int i = 0; i < slot; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitUntil("the level", () -> state(Director.getInstance()) == 5 && state(GameEngine.getInstance()) == 1);
    }

    static Object engine(String field) {
        return get(GameEngine.getInstance(), field);
    }

    /** Destroys the twentieth enemy; the win screen shows once the end animation has run. */
    static void win() {
        // One short of twenty, so the kill below makes it 20, as ResultTest expects.
        GameMenu.getInstance().killCount = 19;
        ((Enemy[]) engine("enemies"))[0].state = 9;
        waitUntil("the win screen", () -> state(GameMenu.getInstance()) == 3);
    }

    /** A purchase form as the intro makes it. */
    static PurchaseForm newForm() {
        // Built but never shown; tests only read the fields its constructor sets.
        return new PurchaseForm("C1", "N1", "C2", "N2", "first text", "second text",
            GameCanvasHolder.getInstance(), MainMIDlet.instance);
    }

    static Displayable current() {
        return Display.getDisplay(MainMIDlet.instance).getCurrent();
    }

    static Displayable waitForScreen(Class<?> type) {
        waitUntil(type.getName() + " shown", () -> type.isInstance(current()));
        return current();
    }

    /** Presses and releases a key on the game canvas, then lets a few frames run. */
    static void key(int keyCode) {
        GameCanvasHolder canvas = GameCanvasHolder.getInstance();
        // Pressed and released back to back; movement that needs a held key must hold it itself,
        // as PlayTest does.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        sleep(300);
    }

    static void formKey(PurchaseForm form, int keyCode) {
        form.keyPressed(keyCode);
        sleep(150);
        form.keyReleased(keyCode);
        sleep(150);
    }

    static int state(Object screen) {
        // Read as Number so state fields of any integral type work.
        return ((Number) get(screen, "state")).intValue();
    }

    static Object get(Object target, String name) {
        try {
            Field f = field(target, name);
            // Passing a Class reads a static field, with null as the receiver.
            return f.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            // A misspelt or missing field fails the test instead of needing throws clauses.
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField sees only one class, so this walks up to Object and rethrows when no
        // class declares the field.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if ((c = c.getSuperclass()) == null) {
                    throw e;
                }
            }
        }
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // Each wait gets 15 s and polls every 40 ms; a condition already true returns without
        // sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(40);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
