package com.company.util.resources;

import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Interface for sharing shared resources with component instance between his instances.
 * Using primary for sharing shared resources between message handler instances.
 * @param <T> any type that is used for accepting a one of response types
 */
public interface SharedResourcesProducer<T> {

	/**
	 * Return executor service instance.
	 * @return ExecutorService
	 */
	ExecutorService getExecutorService();

	/**
	 * Return logger instance.
	 * @return Logger
	 */
	Logger getLogger();

	/**
	 * Return response listener instance.
	 * @return Consumer of responses
	 */
	Consumer<T> getResponseListener();

}
