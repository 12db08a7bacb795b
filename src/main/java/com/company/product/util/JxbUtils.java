/*
 * Converts JAXB-bound objects to indented XML text and parses XML bytes back into a requested
 * class. Each call builds a new JAXBContext through createJAXBContext. Checked JAXB, I/O and SAX
 * parser exceptions are rethrown wrapped by CommonException.build.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class JxbUtils {

    private JxbUtils() {

    }

    public static String marshal(Object object) {
        try (Writer writer = new StringWriter()) {
            // The context comes from the runtime class of the argument. A null object fails here
            // with a NullPointerException, which this catch does not wrap.
            JAXBContext context = createJAXBContext(object.getClass());
            Marshaller marshaller = context.createMarshaller();
            // Formatted output produces indented, multi-line XML rather than a single line.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(object, writer);
            return writer.toString();
        } catch (IOException | JAXBException ex) {
            throw CommonException.build(ex);
        }
    }

    public static <T> T unmarshal(byte[] answer, Class<T> clazz) {
        // The context is created before the try, so a failure here is already wrapped inside
        // createJAXBContext.
        JAXBContext context = createJAXBContext(clazz);

        try (InputStream is = new ByteArrayInputStream(answer)) {
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // parser that does not resolve external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The reader comes from the hardened factory and is namespace-aware, which JAXB
            // binding relies on to match namespaced elements.
            SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(is));
            // Unmarshalling with a declared type binds the root element to clazz whatever its
            // element name, so clazz does not need a root-element annotation.
            JAXBElement<T> result = unmarshaller.unmarshal(source, clazz);
            return result.getValue();
        } catch (IOException | JAXBException | ParserConfigurationException | SAXException ex) {
            throw CommonException.build(ex);
        }
    }

    /**
     * Nothing is cached, so each marshal or unmarshal call pays the full cost of building a
     * context.
     */
    private static JAXBContext createJAXBContext(Class clazz) {
        try {
            return JAXBContext.newInstance(clazz);
        } catch (JAXBException ex) {
            throw CommonException.build(ex);
        }
    }

}
