package com.jmex.xml.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Util class for reading XML files.
 */
public abstract class Document implements Serializable
{
    /**
     * The factory and builder are created once on first use and then shared; getBuilder() is synchronized
     * so only one thread can create them, and a(InputStream) so only one thread parses at a time.
     */
    private static DocumentBuilderFactory factory = null;
    private static DocumentBuilder builder = null;

    private static boolean a_5 = false;

    private static synchronized DocumentBuilder getBuilder()
    {
        try {
            if (builder == null) {
                if (factory == null) {
                    factory = DocumentBuilderFactory.newInstance();
                    factory.setIgnoringElementContentWhitespace(true);
                    // Namespace awareness is required because Node matches children by
                    // getNamespaceURI() and getLocalName(), which stay null for nodes parsed
                    // without it.
                    factory.setNamespaceAware(true);
                    // do not resolve external entities
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                builder = factory.newDocumentBuilder();
                // ignore warnings, fail on errors
                builder.setErrorHandler(new ErrorHandler() {
                    public void warning(SAXParseException exception)
                    {
                        // Ignore
                    }

                    public void error(SAXParseException exception)
                    {
                        // Throwing from the handler aborts parse() with this exception instead of
                        // letting parsing continue past an error.
                        throw new XmlException(exception);
                    }

                    public void fatalError(SAXParseException exception)
                    {
                        throw new XmlException(exception);
                    }

                });
            }
            return builder;
        } catch (ParserConfigurationException e) {
            throw new XmlException(e);
        }
    }

    /**
     * Parse the stream and return its root element.
     * 
     * @param in the InputStream to read from.
     * @return the root element.
     */
    public static synchronized org.w3c.dom.Node a(InputStream in)
    {
        try {
        	 // Only the root element is returned; the owning Document stays reachable through
        	 // getOwnerDocument().
        	 return getBuilder().parse(in).getDocumentElement();
        } catch (SAXException e) {
            // Both checked exceptions become XmlException, so callers handle a single exception
            // type.
            throw new XmlException(e);
        } catch (IOException e) {
            throw new XmlException(e);
        }
    }

  
}
