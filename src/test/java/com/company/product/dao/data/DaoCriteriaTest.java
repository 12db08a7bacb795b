/*
 * Checks that DaoCriteria's builder carries each setting into the built criteria. It also checks
 * that Condition keeps the value it was created with, null included.
 */
package com.company.product.dao.data;

import com.company.product.data.Ordering;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DaoCriteriaTest {

    @Test
    void builderDescribesTheQuery() {
        final boolean[] out = {true, false};
        final DaoCriteria criteria = DaoCriteria.newBuilder()
                .setTableName("items")
                .setOutColumns(out)
                .setFilterColumns(new boolean[]{false, true})
                .setOrderColumns(1, 0)
                .setLimit(10)
                .setOffset(20L)
                .build();

        assertEquals("items", criteria.getTableName());
        // The array is kept by reference, not copied, so later changes to it show up in the
        // criteria.
        assertSame(out, criteria.getOutColumns());
        assertArrayEquals(new int[]{1, 0}, criteria.getOrderIndexes());
        // Integer order columns fill only the order indexes. Order columns stay null and the
        // ordering defaults to ASC.
        assertNull(criteria.getOrderColumns());
        assertEquals(Ordering.ASC, criteria.getOrder());
        assertEquals(10L, criteria.getLimit());
        assertEquals(20L, criteria.getOffset());
        assertTrue(criteria.toString().contains("filterColumns=[false, true], groupColumns=null"));
        // A null Integer limit throws NullPointerException instead of being skipped.
        assertThrows(NullPointerException.class, () -> DaoCriteria.newBuilder().setLimit((Integer) null));
        // Calling setOrderColumns with no arguments gives an empty index array, not null.
        assertArrayEquals(new int[0], DaoCriteria.newBuilder().setOrderColumns().build().getOrderIndexes());
        assertNull(Condition.create(null).getValue());
        assertEquals(5, Condition.create(5).getValue());
    }
}
