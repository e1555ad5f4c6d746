/*
 * Walks a paid purchase from the intro to the main menu, with SmsSender.answerPaid making each
 * send report sent. The form moves through stages -4 and -6. The canvas then waits in Director
 * state 6 until FIRE leads through loading (3) to the menu (4).
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PaidPurchaseTest {
    @Test
    public void paidPurchaseIsKeptAndIntroGoesOnToMenuWithMusic() {
        Phone.start();
        SmsSender.answerPaid = true;
        // The left soft key opens the form with intro music already started; UnpaidPurchaseTest
        // opens it with the right soft key and expects no music.
        Phone.key(Phone.SOFT_LEFT);
        PurchaseForm form = (PurchaseForm) Phone.waitForScreen(PurchaseForm.class);
        assertTrue((Boolean) Phone.get(IntroScreen.getInstance(), "musicStarted"));
        String[] firstText = (String[]) Phone.get(form, "lines");

        Phone.formKey(form, Phone.SOFT_LEFT);
        Phone.waitUntil("the second text", () -> (Integer) Phone.get(form, "stage") == -4);
        assertNotEquals(firstText[0], ((String[]) Phone.get(form, "lines"))[0]);
        Phone.formKey(form, Phone.SOFT_LEFT);
        Phone.waitUntil("the thanks page", () -> (Integer) Phone.get(form, "stage") == -6);
        Phone.formKey(form, Phone.SOFT_LEFT);

        // the canvas, shown again, waits for the select key
        Phone.waitForScreen(GameCanvasHolder.class);
        Phone.waitUntil("the key wait", () -> Phone.state(Director.getInstance()) == 6);
        // Once paid, a newly made form must ask to exit at once.
        assertTrue(Phone.newForm().exitRequested);
        // Only FIRE leaves the key wait, so LEFT must leave state 6 unchanged.
        Phone.key(Phone.LEFT);
        assertEquals(6, Phone.state(Director.getInstance()));

        Phone.key(Phone.FIRE);
        Phone.waitUntil("the loading screen", () -> Phone.state(Director.getInstance()) == 3);
        Phone.waitUntil("the main menu", () -> Phone.state(Director.getInstance()) == 4);
        assertTrue(SoundManager.isPlaying());
    }
}
