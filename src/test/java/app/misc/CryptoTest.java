/*
 * Checks that Crypto.encrypt hides its input and Crypto.decrypt restores it, that a 60-character
 * input is stored as two lines, and that bad or null input on either side yields empty text rather
 * than an exception.
 */
package app.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class CryptoTest {

    /** A full-length (60 character) field is stored on two lines. */
    @Test
    void twitterPasswordRoundTrips() {
        String stored = Crypto.encrypt("hunter2");
        assertNotEquals("hunter2", stored);
        assertEquals("hunter2", Crypto.decrypt(stored));

        String sixty = "a".repeat(60);
        stored = Crypto.encrypt(sixty);
        // The lines are counted by splitting on System.lineSeparator(), so the two stored lines
        // must be joined with the platform separator.
        assertEquals(2, stored.split(System.lineSeparator()).length);
        assertEquals(sixty, Crypto.decrypt(stored));
    }

    @Test
    void wrongInputGivesEmptyText() {
        assertEquals("", Crypto.decrypt("not an encrypted value"));
        assertEquals("", Crypto.decrypt(null));
        assertEquals("", Crypto.encrypt(null));
    }
}
