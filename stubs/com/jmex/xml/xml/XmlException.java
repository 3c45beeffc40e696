// Stand-in for the unavailable 3D engine: unchecked XML failure (written from the game's calls).
package com.jmex.xml.xml;

public class XmlException extends RuntimeException {
    public XmlException(String message) {
        super(message);
    }

    public XmlException(Exception cause) {
        super(cause);
    }
}
