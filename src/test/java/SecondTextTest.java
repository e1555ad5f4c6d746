/*
 * Once the first SMS got a paid answer, an unpaid answer on the second must keep the form on stage
 * -4 without exiting. A newly made form then starts straight on the second text.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SecondTextTest {
    @Test
    public void afterTheFirstSmsWentOutAFormOpensOnTheSecondText() {
        Phone.start();
        SmsSender.answerPaid = true;
        Phone.key(Phone.SOFT_RIGHT);
        PurchaseForm form = (PurchaseForm) Phone.waitForScreen(PurchaseForm.class);
        Phone.formKey(form, Phone.SOFT_LEFT);
        Phone.waitUntil("the second text", () -> (Integer) Phone.get(form, "stage") == -4);

        SmsSender.answerPaid = false;
        Phone.formKey(form, Phone.SOFT_LEFT);
        // A fixed pause is needed because the stage must stay the same, so there is no value to
        // wait for.
        Phone.sleep(1000);
        assertEquals(-4, Phone.get(form, "stage"));
        assertFalse(form.exitRequested);

        PurchaseForm next = Phone.newForm();
        assertFalse(next.exitRequested);
        assertEquals(-4, Phone.get(next, "stage"));
        assertTrue(((String[]) Phone.get(next, "lines"))[0].startsWith("second"));
    }
}
