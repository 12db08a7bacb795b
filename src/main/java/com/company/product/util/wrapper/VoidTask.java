package com.company.product.util.wrapper;

/**
 * Void task run task interface
 */
public interface VoidTask extends ThrowableTask {

	/**
	 * The run function
	 */
	@Override
	void run();
}
