package com.company.product.util.wrapper;

/**
 * Call task run task interface
 *
 * @param <T>
 */
public interface CallTask<T> {

	/**
	 * The call function
	 *
	 * @return T
	 * @throws Throwable 
	 */
	T call() throws Throwable;
}
