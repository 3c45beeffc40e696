package com.jmex.xml.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

class DocumentTest {

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    void parsesDocumentAndNodeHelpersGiveTextAndChildren() {
        org.w3c.dom.Node root = Document.a(xml(
                "<level id=\"7\"><item>first</item><note/><item>sec<b>ond</b><![CDATA[!]]></item></level>"));
        Node level = new Node(root) {};

        assertEquals("level", root.getLocalName());
        assertEquals(2, level.a(1, null, "item"));
        assertTrue(level.a_4(1, null, "note"));
        assertFalse(level.a_4(1, null, "missing"));
        assertTrue(level.a_4(0, null, "id"));
        assertEquals("7", Node.a(level.a(0, null, "id", 0)));
        assertEquals("first", Node.a(level.a(1, null, "item", 0)));
        assertEquals("second!", Node.a(level.a(1, null, "item", 1)));
        assertEquals("firstsecond!", Node.a(root));
        assertThrows(XmlException.class, () -> level.a(1, null, "item", 2));
    }

    @Test
    void malformedDocumentRaisesXmlException() {
        XmlException e = assertThrows(XmlException.class, () -> Document.a(xml("<level><item></level>")));
        assertInstanceOf(SAXParseException.class, e.getCause());
    }
}
