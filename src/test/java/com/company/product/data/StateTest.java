/*
 * Checks State's keyed store: typed reads, a default used only when the key is missing, and
 * NullPointerException when a value is null.
 */
package com.company.product.data;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StateTest {

    @Test
    void keepsValuesByKey() {
        final State state = new State();
        state.addState("count", 3);
        assertEquals(3, state.getState("count", Integer.class));
        assertEquals(9, state.getState("missing", Integer.class, 9));
        assertEquals(3, state.getState("count", Integer.class, 9));
        assertThrows(NullPointerException.class, () -> state.addState("k", null));
    }
}
