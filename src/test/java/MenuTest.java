import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
    private Phone phone;

    @After
    public void stop() {
        phone.midlet.exit();
    }

    @Test
    public void startShowsTheLogoThenTheSoundPrompt() {
        phone = Phone.start();
        assertEquals(27, phone.game.phase);
        phone.awaitPhase(28);
        assertTrue(phone.game.askSound);
    }
}
