/*
 * Exposes Spring's CollectionUtils static helpers under this package, adding no members.
 */
package com.company.product.util;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class CollectionUtils extends org.springframework.util.CollectionUtils {

}
