package com.company.product.util.wrapper;

/**
 * Task run
 */
public interface ThrowableTask {

	/**
	 * The run function
	 */
	void run() throws Throwable;
}
