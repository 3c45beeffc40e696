/*
 * Types into a 60-character LimitedTextDocument bound to the TPW key and checks, after each edit,
 * what d_3() decrypts to.
 */
package app.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jme.system.PropertiesIO;

import org.junit.jupiter.api.Test;

class LimitedTextDocumentTest {

    @Test
    void storesTypedPasswordEncryptedAndClearsItOnRemove() throws Exception {
        PropertiesIO settings = new PropertiesIO("unused.cfg");
        LimitedTextDocument field = new LimitedTextDocument(60, settings, "TPW", true);

        // The leading space is dropped, so the document holds six characters and inserting at
        // offset 6 appends, giving the expected seven-character text.
        field.insertString(0, " hunter", null);
        field.insertString(6, "2", null);
        assertEquals("hunter2", Crypto.decrypt(settings.d_3()));

        // 7 + 54 = 61 exceeds the limit of 60, so the whole insert is refused and the stored value
        // stays as it was.
        field.insertString(7, "x".repeat(54), null);
        assertEquals("hunter2", Crypto.decrypt(settings.d_3()));

        // Clearing the field stores encrypted empty text.
        field.remove(0, field.getLength());
        assertEquals("", Crypto.decrypt(settings.d_3()));
    }
}
