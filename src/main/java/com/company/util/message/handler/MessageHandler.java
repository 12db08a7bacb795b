package com.company.util.message.handler;

import com.company.product.util.StringUtils;
import com.company.util.logger.LoggerService;
import com.company.util.resources.SharedResourcesProducer;

import java.util.Objects;

/**
 * The message handler allows to process requests of the response.
 * @param <Request> request type
 * @param <Response> response type
 */
public interface MessageHandler<Request, Response> extends LoggerService {

	/**
	 * Returns message handler config.
	 * @return MessageHandlerConfig
	 */
	MessageHandlerConfig getConfig();

	/**
	 * Returns true if request message is message handler message (this handler must process such a request), otherwise false.
	 * @param request The request message.
	 * @return boolean
	 */
	boolean isMyMessage(Request request);

	/**
	 * Process the request message and returns response message.
	 * @param request The request message.
	 * @param sharedResourcesProducer
	 * @return Response
	 */
	Response processMessage(Request request, SharedResourcesProducer<Response> sharedResourcesProducer);

	/**
	 * Return the message process status response.
	 * @param request The request message.
	 * @param sharedResourcesProducer
	 * @return Response
	 */
	Response getMessageProcessStatus(Request request, SharedResourcesProducer<Response> sharedResourcesProducer);

	/**
	 * Transforms a request message to a suitable string representation.
	 * @param request The request message.
	 * @return String
	 */
	default String requestMessageToString(Request request) {
		// Null requests are rendered by the shared null representation, so logging a null request
		// never throws.
		return Objects.nonNull(request) ? request.toString() : StringUtils.getNullStringRepresentation();
	}

	/**
	 * Transforms a response message to a suitable string representation.
	 * @param response The response message.
	 * @return String
	 */
	default String responseMessageToString(Response response) {
		// Same null handling as for requests, so a null response can be logged without a check at
		// the call site.
		return Objects.nonNull(response) ? response.toString() : StringUtils.getNullStringRepresentation();
	}

	/**
	 * [Optional] Returns the handler name, by default the simple class name.
	 * @return String
	 */
	default String getName() {
		// Anonymous classes have an empty simple name, so such handlers should override this to
		// get a usable name.
		return this.getClass().getSimpleName();
	}

	/**
	 * [Optional] Shuts the handler down; returns true by default.
	 * @return boolean
	 */
	default boolean shutdown() {
		// A handler with nothing to release reports success; overriders return false when shutdown
		// did not complete.
		return true;
	}

}
