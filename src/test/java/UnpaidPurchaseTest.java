/*
 * Runs the purchase with no paid answer. The form opens without intro music, DOWN scrolls to
 * offset -1, and confirming leaves SmsSender.sent false with both stores empty. The right soft key
 * goes from the text (stage -2) to a reminder (stage -1), where the left soft key goes back and
 * the right one ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UnpaidPurchaseTest {
    @Test
    public void unpaidFormStaysAndItsBackPageEndsTheGame() throws Exception {
        Phone.start();
        assertTrue(Phone.current() instanceof GameCanvasHolder);
        Phone.key(Phone.SOFT_RIGHT);
        PurchaseForm form = (PurchaseForm) Phone.waitForScreen(PurchaseForm.class);
        assertFalse((Boolean) Phone.get(IntroScreen.getInstance(), "musicStarted"));

        Phone.formKey(form, Phone.DOWN);
        assertEquals(-1, Phone.get(form, "scrollOffset"));
        Phone.formKey(form, Phone.SOFT_LEFT);
        // A fixed pause is needed because the stage should stay at -2, so there is nothing to wait
        // for.
        Phone.sleep(1500);
        assertEquals(-2, Phone.get(form, "stage"));
        assertFalse(SmsSender.sent);
        assertEquals(0, RecordStore.openRecordStore("aaa", true).getNumRecords());
        assertEquals(0, RecordStore.openRecordStore("aaa1", true).getNumRecords());

        Phone.formKey(form, Phone.SOFT_RIGHT);
        Phone.waitUntil("请完成计费", () -> (Integer) Phone.get(form, "stage") == -1);
        Phone.formKey(form, Phone.SOFT_LEFT);
        Phone.waitUntil("the text again", () -> (Integer) Phone.get(form, "stage") == -2);
        Phone.formKey(form, Phone.SOFT_RIGHT);
        Phone.waitUntil("请完成计费", () -> (Integer) Phone.get(form, "stage") == -1);
        Phone.formKey(form, Phone.SOFT_RIGHT);
        // A null context from MIDletBridge shows that the MIDlet has been destroyed.
        Phone.waitUntil("the game ended", () -> MIDletBridge.getMIDletContext(MainMIDlet.instance) == null);
    }
}
