/*
 * Parses XML with Document.a and reads it back through the Node helpers. It checks that malformed
 * input surfaces as XmlException with the SAXParseException as its cause, and that two parses on
 * different threads both complete.
 */
package com.jmex.xml.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

class DocumentTest {

    private static InputStream xml(String text) {
        // The texts are ASCII, so the platform default charset used by getBytes() leaves them
        // unchanged.
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    void parsesDocumentAndNodeHelpersGiveTextAndChildren() {
        org.w3c.dom.Node root = Document.a(xml(
                "<level id=\"7\"><item>first</item><note/><item>sec<b>ond</b><![CDATA[!]]></item></level>"));
        Node level = new Node(root) {};

        // getLocalName() is null for nodes from a parser that is not namespace aware, so this also
        // shows that the parse keeps local names.
        assertEquals("level", root.getLocalName());
        // The assertions pass 1 as the first argument for elements and 0 for the id attribute; the
        // two item elements give 2.
        assertEquals(2, level.a(1, null, "item"));
        assertTrue(level.a_4(1, null, "note"));
        assertFalse(level.a_4(1, null, "missing"));
        assertTrue(level.a_4(0, null, "id"));
        assertEquals("7", Node.a(level.a(0, null, "id", 0)));
        assertEquals("first", Node.a(level.a(1, null, "item", 0)));
        // The text of the nested b element and the CDATA section is joined, and the empty note
        // element adds nothing to the root's text.
        assertEquals("second!", Node.a(level.a(1, null, "item", 1)));
        assertEquals("firstsecond!", Node.a(root));
        // Only indexes 0 and 1 exist, so index 2 throws.
        assertThrows(XmlException.class, () -> level.a(1, null, "item", 2));
    }

    @Test
    void malformedDocumentRaisesXmlException() {
        XmlException e = assertThrows(XmlException.class, () -> Document.a(xml("<level><item></level>")));
        assertInstanceOf(SAXParseException.class, e.getCause());
    }

    /** A parse started while another is still reading waits for it; both return their roots. */
    @Test
    void parsesFromTwoThreadsAtOnce() throws Exception {
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        InputStream slow = new InputStream() {
            private final InputStream data = xml("<first>one</first>");
            private int count;

            @Override
            public int read() throws java.io.IOException {
                // On its fifth read the first parse signals that it is mid-document, then holds
                // for up to 1 s while the second parse runs.
                if (count++ == 4) {
                    reading.countDown();
                    try {
                        // If parses are serialised, the second one waits until this 1 s timeout
                        // lets the first go on; without the timeout the two would wait on each
                        // other forever.
                        secondDone.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching the exception cleared.
                        Thread.currentThread().interrupt();
                    }
                }
                return data.read();
            }
        };
        CompletableFuture<org.w3c.dom.Node> first = CompletableFuture.supplyAsync(() -> Document.a(slow));
        reading.await();
        try {
            assertEquals("second", Document.a(xml("<second>two</second>")).getLocalName());
        } finally {
            // Released in finally so the first parse can finish even if the second one fails.
            secondDone.countDown();
        }
        assertEquals("one", Node.a(first.get(5, TimeUnit.SECONDS)));
    }
}
