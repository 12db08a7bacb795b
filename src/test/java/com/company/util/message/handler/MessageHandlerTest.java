/*
 * Shows the MessageHandler contract with a minimal handler. isMyMessage picks requests by prefix,
 * and processMessage strips the prefix, pushes the result to the producer's response listener, and
 * also returns it. The interface's default methods supply the name, shutdown result, string
 * conversion and logger.
 */
package com.company.util.message.handler;

import com.company.util.logger.LoggerUtils;
import com.company.util.resources.SharedResourcesProducer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;

import static org.junit.jupiter.api.Assertions.*;

class MessageHandlerTest {

    /**
     * Accepts only "echo:" requests and answers with the text after the prefix.
     */
    static class EchoHandler implements MessageHandler<String, String> {
        @Override
        public MessageHandlerConfig getConfig() {
            return new MessageHandlerConfig();
        }

        @Override
        public boolean isMyMessage(final String request) {
            return request.startsWith("echo:");
        }

        @Override
        public String processMessage(final String request, final SharedResourcesProducer<String> producer) {
            // 5 is the length of "echo:". The call relies on isMyMessage having selected the
            // request, since shorter input would make substring throw.
            final String response = request.substring(5);
            producer.getResponseListener().accept(response);
            return response;
        }

        @Override
        public String getMessageProcessStatus(final String request, final SharedResourcesProducer<String> producer) {
            return "done";
        }
    }

    @Test
    void handlerProcessesItsMessagesThroughTheProducer() {
        final List<String> responses = new ArrayList<>();
        // The stub returns a null executor because the handler never uses it. Its listener
        // collects every response into the list checked below.
        final SharedResourcesProducer<String> producer = new SharedResourcesProducer<>() {
            @Override
            public ExecutorService getExecutorService() {
                return null;
            }

            @Override
            public Logger getLogger() {
                return LoggerUtils.getDefaultLogger();
            }

            @Override
            public Consumer<String> getResponseListener() {
                return responses::add;
            }
        };
        final MessageHandler<String, String> handler = new EchoHandler();

        assertTrue(handler.isMyMessage("echo:hi"));
        assertEquals("hi", handler.processMessage("echo:hi", producer));
        assertEquals(List.of("hi"), responses);
        // The default name is the simple class name, shutdown reports true, a null request renders
        // as "null", and the default logger is "com.company".
        assertEquals("EchoHandler", handler.getName());
        assertTrue(handler.shutdown());
        assertEquals("null", handler.requestMessageToString(null));
        assertEquals("x", handler.responseMessageToString("x"));
        assertEquals("com.company", handler.getLogger().getName());
    }
}
