/*
 * Checks XmlUtils DOM helpers (parsing text to a root node, typed attribute reads, sibling
 * navigation over element nodes, element creation, serialization and parse errors) and JxbUtils
 * JAXB marshalling of a public-field root class.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static org.junit.jupiter.api.Assertions.*;

class XmlUtilsTest {

    @Test
    void documents() {
        // The comment and the whitespace text between b and c are there so the navigation calls
        // must step over non-element nodes.
        final Node root = XmlUtils.convertToDocument("<a x='1' y='two'><!-- c --><b/> <c/></a>");
        assertEquals("a", root.getNodeName());
        assertEquals(Integer.valueOf(1), XmlUtils.<Integer>getAttribute(root, "x", Integer::parseInt));
        // DOM returns "" for a missing attribute, and the identity mapper passes it through.
        assertEquals("", XmlUtils.getAttribute(root, "z", value -> value));
        assertEquals(Map.of("x", "1", "y", "two"), XmlUtils.getNodeAttrs(root));
        final Node b = XmlUtils.getChildNode(root);
        assertEquals("b", b.getNodeName());
        assertEquals("c", XmlUtils.getNextNode(b).getNodeName());
        // c has no following element, so the next node is null.
        assertNull(XmlUtils.getNextNode(XmlUtils.getNextNode(b)));

        final Element element = XmlUtils.createElement("item");
        element.setAttribute("id", "5");
        // trim absorbs any whitespace or line break the serializer adds around the element.
        assertEquals("<item id=\"5\"/>", XmlUtils.nodeToString(element).trim());
        assertEquals("d", XmlUtils.parseStringNode("<d/>").getNodeName());

        // An unclosed element fails with the PARSE code.
        final CommonException ex = assertThrows(CommonException.class, () -> XmlUtils.convertToDocument("<a>"));
        assertEquals(ExceptionCode.PARSE, ex.getCode());
        final File secret = FileUtils.createTempFile();
        FileUtils.write(secret, "secret");
        // The external entity points at a local file, yet the parsed text is empty, so the file
        // content is not expanded into the document.
        assertEquals("", XmlUtils.convertToDocument("<!DOCTYPE a [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><a>&e;</a>").getTextContent());
    }

    /**
     * JAXB binds the public fields and needs the implicit no-argument constructor to rebuild Item.
     */
    @XmlRootElement
    public static class Item {
        public String name;
        public int count;
    }

    @Test
    void jaxbBinding() {
        final Item item = new Item();
        item.name = "box";
        item.count = 3;
        final String xml = JxbUtils.marshal(item);
        assertTrue(xml.contains("<name>box</name>"));

        final Item back = JxbUtils.unmarshal(xml.getBytes(StandardCharsets.UTF_8), Item.class);
        assertEquals("box", back.name);
        assertEquals(3, back.count);
        // Unmarshalling with a declared type ignores the root element name, so <any> still fills
        // Item. Truncated input fails with a CommonException.
        assertEquals("other", JxbUtils.unmarshal("<any><name>other</name></any>".getBytes(StandardCharsets.UTF_8), Item.class).name);
        assertThrows(CommonException.class, () -> JxbUtils.unmarshal("<item>".getBytes(StandardCharsets.UTF_8), Item.class));
    }
}
