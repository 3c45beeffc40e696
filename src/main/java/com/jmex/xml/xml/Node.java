package com.jmex.xml.xml;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Base class for xml elements which can contain child elements,
 * text and attributes.
 * 
 */
public abstract class Node implements Serializable
{
    public Node(org.w3c.dom.Node node)
    {
        // The DOM node is stored without a null check; a null here makes the instance methods fail
        // later.
        this.a = node;
    }

    /**
     * Get the text beneath the given node.
     * 
     * @param node the node.
     * @return the text.
     */
    public static String a(org.w3c.dom.Node node)
    {
        if (node == null) {
            return null;
        }
        // Text, CDATA and attribute nodes carry their own value; element nodes return null here
        // and fall through to collecting their descendants' text.
        String value = node.getNodeValue();
        if (value != null) {
            return value;
        } else {
            return collectText(node);
        }
    }

    /**
     * Recursively collects the text nodes of this node.
     * @param node The node
     * @return The collected text of all descendant nodes.
     */
    private static String collectText(org.w3c.dom.Node node)
    {
        NodeList children = node.getChildNodes();
        int count = children.getLength();
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0;i < count; i++) {
            org.w3c.dom.Node child = children.item(i);
            if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
            	sb.append(child.getNodeValue());
            } else if(child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            	sb.append(collectText(child));
            } else if(child.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
            	sb.append(child.getNodeValue());
            }
        }
        
        return sb.toString();
    }

    /**
     * Check whether the node matches the url and name.
     * 
     * @param node the node to check.
     * @param url the url of the node.
     * @param name the name of the node, null matches any node.
     * @return true if the node matches.
     */
    private static boolean matches(org.w3c.dom.Node node, String url, String name)
    {
        if (node == null) {
            return false;
        }

        // A null name matches any non-null node, including text and comment nodes, and the url is
        // not checked.
        if (name == null) {
            return true;
        }

        // Null namespace and local name become "", so a null url matches unqualified nodes, and
        // text nodes only match the name "".
        String nodeUrl = (node.getNamespaceURI() == null) ? "" : node.getNamespaceURI();
        String nodeName = (node.getLocalName() == null) ? "" : node.getLocalName();

        url = url == null ? "" : url;

        if (nodeUrl.equals(url) && nodeName.equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Count the number of children of the given node with the given url and name.
     * 
     * @param type the node type.
     * @param url the node url.
     * @param name the node name.
     * @return the number of children.
     */
    protected final int a(int type, String url, String name)
    {
        int num = 0;
        // Only immediate children are counted, not deeper descendants.
        NodeList children = a.getChildNodes();
        int count = children.getLength();

        for (int i = 0; i < count; i++) {
            org.w3c.dom.Node child = children.item(i);
            if (matches(child, url, name)) {
                num++;
            }
        }
        return num;
    }

    /**
     * Search the immediate children and find out if they contain a child
     * with the given url, name and type.
     * 
     * @param type the node type, 0 for attributes, 1 for elements.
     * @param url the node url.
     * @param name the node name.
     * @return true if there is a child.
     */
    protected final boolean a_4(int type, String url, String name)
    {
        switch (type) {
            case 0: {
                // Type 0 requires the wrapped node to be an Element, otherwise the cast fails.
                if (((Element) a).hasAttributeNS(url, name)) {
                    return true;
                } else {
                    return false;
                }
            }
            case 1: {
                NodeList children = a.getChildNodes();
                int count = children.getLength();
                for (int i = 0; i < count; i++) {
                    if (matches(children.item(i), url, name)) {
                        return true;
                    }
                }
                return false;
            }
            default:
                throw new XmlException("Unknown type");
        }
    }

    /**
     * Search the immediate children to find a child with the given url, name
     * and type.
     * 
     * @param type the node type, 0 for attributes, 1 for elements.
     * @param url the node url.
     * @param name the node name.
     * @param instance the instance number to find, 0 to read the first.
     * @return the node.
     */
    protected final org.w3c.dom.Node a(int type, String url, String name, int instance)
    {
        int count = 0;

        switch (type) {
            case 0: {
                NamedNodeMap attrs = a.getAttributes();
                // For attributes the instance number is not used, and a missing attribute yields
                // null rather than an exception.
                return attrs.getNamedItemNS(url, name);
            }
            case 1: {
                NodeList children = a.getChildNodes();
                int max = children.getLength();

                for (int i = 0; i < max; i++) {
                    org.w3c.dom.Node child = children.item(i);
                    // Because && short-circuits, count only advances on matching children. With
                    // children b, c, b and name "b", instance 1 returns the third child.
                    if (matches(child, url, name) && count++ == instance) {
                        return child;
                    }
                }
                // Reached when instance is negative or not less than the number of matching
                // children.
                throw new XmlException("Index out of range");
            }
            default:
                throw new XmlException("Unknown type");
        }
    }

    /** The wrapped DOM node. */
    protected org.w3c.dom.Node a = null;
}
