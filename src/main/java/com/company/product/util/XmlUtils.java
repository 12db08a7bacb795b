/*
 * Parses XML strings into DOM nodes, builds elements, serializes nodes back to text and steps
 * between element siblings. DocumentBuilder and Transformer instances are pooled in concurrent
 * queues. A get call polls the pool or creates a new instance through RetryUtils, and each method
 * here hands it back with retrieve in a finally block. Callers that use getDocumentBuilder or
 * getTransformer directly are expected to return them the same way.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlUtils {

    /**
     * ATTEMPT_COUNT and DELAY_ON_FAILED are passed to RetryUtils when a new builder or transformer
     * must be created. MAX_POOL_SIZE caps how many idle instances each pool keeps.
     */
    private static final int ATTEMPT_COUNT = 3;
    private static final int MAX_POOL_SIZE = 10;
    private static final int DELAY_ON_FAILED = 1000;
    private static final Queue<Transformer> TRANSFORMERS = new ConcurrentLinkedQueue<>();
    private static final Queue<DocumentBuilder> DOCUMENT_BUILDERS = new ConcurrentLinkedQueue<>();

    private XmlUtils() {
    }

    public static DocumentBuilder getDocumentBuilder() {
        DocumentBuilder db = DOCUMENT_BUILDERS.poll();
        if (Objects.isNull(db)) {
            db = RetryUtils.retry(ATTEMPT_COUNT, DELAY_ON_FAILED,
                    () -> {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // external entities and DTDs are never resolved
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        return factory.newDocumentBuilder();
                    }
            );
        }
        return db;
    }

    public static Transformer getTransformer() {
        Transformer t = TRANSFORMERS.poll();
        if (Objects.isNull(t)) {
            t = RetryUtils.retry(ATTEMPT_COUNT, DELAY_ON_FAILED,
                    () -> {
                        // New transformers omit the XML declaration and indent output. Pooled ones
                        // are returned as is, so they keep these settings.
                        Transformer tmp = TransformerFactory.newInstance().newTransformer();
                        tmp.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        tmp.setOutputProperty(OutputKeys.INDENT, "yes");
                        return tmp;
                    }
            );
        }
        return t;
    }

    /**
     * Instances beyond the pool cap are dropped rather than queued. A builder is reset first so
     * the next user starts from a clean state.
     */
    public static void retrieve(DocumentBuilder db) {
        if (Objects.isNull(db)) {
            return;
        }
        if (DOCUMENT_BUILDERS.size() < MAX_POOL_SIZE) {
            db.reset();
            DOCUMENT_BUILDERS.add(db);
        }
    }

    public static void retrieve(Transformer t) {
        if (Objects.isNull(t)) {
            return;
        }
        if (TRANSFORMERS.size() < MAX_POOL_SIZE) {
            TRANSFORMERS.add(t);
        }
    }

    public static Node getNextNode(Node node) {
        return getNode(node.getNextSibling());
    }

    public static Node getChildNode(Node node) {
        return getNode(node.getFirstChild());
    }

    /**
     * Returns the given node or the first element among its following siblings, skipping text and
     * comment nodes. For an element whose first child is whitespace text before <b/>, getChildNode
     * returns b rather than the text.
     */
    private static Node getNode(Node node) {
        while (Objects.nonNull(node)) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return node;
            }
            node = node.getNextSibling();
        }
        return null;
    }

    /**
     * Returns the root element. Malformed XML is reported with the PARSE code, and I/O errors with
     * a generic CommonException.
     */
    public static Node convertToDocument(String query) {
        DocumentBuilder builder = getDocumentBuilder();
        try (StringReader sr = new StringReader(query)) {
            InputSource is = new InputSource(sr);
            Document doc = builder.parse(is);
            return doc.getDocumentElement();
        } catch (SAXException ex) {
            throw CommonException.newBuilder().setCode(ExceptionCode.PARSE).setCause(ex).build();
        } catch (IOException ex) {
            throw CommonException.build(ex);
        } finally {
            retrieve(builder);
        }
    }

    public static <T> T getAttribute(Node node, String name, Function<String, T> function) {
        // The node must be an element or the cast fails. DOM getAttribute gives an empty string
        // for a missing attribute, so function receives "" in that case.
        Element el = (Element) node;
        return function.apply(el.getAttribute(name));
    }

    public static Node parseStringNode(String stringNode) {
        DocumentBuilder documentBuilder = getDocumentBuilder();
        try (InputStream is = new ByteArrayInputStream(stringNode.getBytes(StandardCharsets.UTF_8))) {
            Document document = documentBuilder.parse(is);
            // Parses the string's UTF-8 bytes and, unlike convertToDocument, returns the
            // document's first child. That child may be a comment or processing instruction rather
            // than the root element.
            return document.getFirstChild();
        } catch (IOException | SAXException ex) {
            throw CommonException.build(ex);
        } finally {
            retrieve(documentBuilder);
        }
    }

    /**
     * Attribute order is not kept, since the result is a HashMap keyed by attribute name.
     */
    public static Map<String, String> getNodeAttrs(Node node) {
        Map<String, String> attributes = new HashMap<>();
        NamedNodeMap nodeMap = node.getAttributes();
        for (int i = 0; i < nodeMap.getLength(); ++i) {
            Node item = nodeMap.item(i);
            attributes.put(item.getNodeName(), item.getNodeValue());
        }
        return attributes;
    }

    /**
     * The element belongs to a fresh empty document but is not appended to it.
     */
    public static Element createElement(String nodeName) {
        DocumentBuilder builder = getDocumentBuilder();
        try {
            Document document = builder.newDocument();
            return document.createElement(nodeName);
        } finally {
            retrieve(builder);
        }
    }

    /**
     * Any transformation or I/O failure is wrapped in CommonException, and the transformer returns
     * to the pool either way.
     */
    public static String nodeToString(Node node) {
        Transformer transformer = getTransformer();
        try (StringWriter sw = new StringWriter()) {
            transformer.transform(new DOMSource(node), new StreamResult(sw));
            return sw.toString();
        } catch (Exception ex) {
            throw CommonException.build(ex);
        } finally {
            retrieve(transformer);
        }
    }
}
