/*
 * Collects the settings of one criteria object: a table name, boolean masks marking columns for
 * output, modification, filtering, grouping, max and count, ordering columns given either as a
 * mask or as indexes, a sort direction, and an optional limit and offset. The nested Builder
 * extends this class and writes its private fields directly. build returns that same builder
 * object, so the criteria handed out is the builder itself.
 */
package com.company.product.dao.data;

import com.company.product.data.Ordering;

import java.util.Arrays;

public class DaoCriteria {
    private String tableName;
    /**
     * Masks are stored as passed, not copied, so later changes to the caller's array also change
     * this criteria.
     */
    private boolean[] outColumns;
    private boolean[] modifyColumns;

    private boolean[] filterColumns;
    private boolean[] groupColumns;
    private boolean[] maxColumns;
    private boolean[] countColumns;

    private boolean[] orderColumns;
    private int[] orderIndexes;

    /**
     * Ascending unless setOrder is called; setOrder(null) stores null.
     */
    private Ordering order = Ordering.ASC;

    /**
     * Both stay null until set, and only the Long setter overloads can set them back to null.
     */
    private Long limit;
    private Long offset;

    private DaoCriteria() {
    }

    public String getTableName() {
        return tableName;
    }

    public boolean[] getOutColumns() {
        return outColumns;
    }

    public boolean[] getModifyColumns() {
        return modifyColumns;
    }

    public boolean[] getFilterColumns() {
        return filterColumns;
    }

    public boolean[] getGroupColumns() {
        return groupColumns;
    }

    public boolean[] getMaxColumns() {
        return maxColumns;
    }

    public boolean[] getCountColumns() {
        return countColumns;
    }

    public boolean[] getOrderColumns() {
        return orderColumns;
    }

    public int[] getOrderIndexes() {
        return orderIndexes;
    }

    public Ordering getOrder() {
        return order;
    }

    public Long getLimit() {
        return limit;
    }

    public Long getOffset() {
        return offset;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Extending DaoCriteria lets each setter assign the enclosing class's private fields through
     * super, because a nested class can access the private members of its enclosing class.
     */
    public static class Builder extends DaoCriteria{
        private Builder() {
        }

        public Builder setOrder(final Ordering order) {
            super.order = order;
            return this;
        }

        public Builder setLimit(final Integer limit) {
            // Unboxes the Integer, so a null argument throws a NullPointerException; the Long
            // overload accepts null.
            return setLimit(limit.longValue());
        }

        public Builder setLimit(final Long limit) {
            super.limit = limit;
            return this;
        }

        public Builder setOffset(final Integer offset) {
            // Same unboxing rule as setLimit(Integer).
            return setOffset(offset.longValue());
        }

        public Builder setOffset(final Long offset) {
            super.offset = offset;
            return this;
        }

        public Builder setOutColumns(final boolean[] outColumns) {
            super.outColumns = outColumns;
            return this;
        }

        @Deprecated
        public Builder setOrderColumns(final boolean[] orderColumns) {
            super.orderColumns = orderColumns;
            return this;
        }

        /**
         * Indexes are kept in the order given: setOrderColumns(2, 0) stores {2, 0}. With no
         * arguments an empty array is stored, not null.
         */
        public Builder setOrderColumns(final int... orderColumnIndexes) {
            super.orderIndexes = orderColumnIndexes;
            return this;
        }

        public Builder setFilterColumns(final boolean[] filterColumns) {
            super.filterColumns = filterColumns;
            return this;
        }

        public Builder setGroupColumns(final boolean[] groupColumns) {
            super.groupColumns = groupColumns;
            return this;
        }

        public Builder setMaxColumns(final boolean[] maxColumns) {
            super.maxColumns = maxColumns;
            return this;
        }

        public Builder setCountColumns(final boolean[] countColumns) {
            super.countColumns = countColumns;
            return this;
        }

        public Builder setModifyColumns(final boolean[] modifyColumns) {
            super.modifyColumns = modifyColumns;
            return this;
        }

        public Builder setTableName(final String tableName) {
            super.tableName = tableName;
            return this;
        }

        private static Builder create() {
            return new Builder();
        }

        /**
         * Returns this builder typed as DaoCriteria, so setters called after build still change
         * the criteria already returned, and each builder yields exactly one instance.
         */
        public DaoCriteria build() {
            return this;
        }
    }

    @Override
    public String toString() {
        // Each array is printed element by element, for example outColumns=[true, false], and an
        // unset array is printed as null.
        return "DaoCriteria{" +
                "tableName='" + tableName + '\'' +
                ", outColumns=" + (outColumns == null ? "null" : Arrays.toString(outColumns)) +
                ", modifyColumns=" + (modifyColumns == null ? "null" : Arrays.toString(modifyColumns)) +
                ", filterColumns=" + (filterColumns == null ? "null" : Arrays.toString(filterColumns)) +
                ", groupColumns=" + (groupColumns == null ? "null" : Arrays.toString(groupColumns)) +
                ", maxColumns=" + (maxColumns == null ? "null" : Arrays.toString(maxColumns)) +
                ", countColumns=" + (countColumns == null ? "null" : Arrays.toString(countColumns)) +
                ", orderColumns=" + (orderColumns == null ? "null" : Arrays.toString(orderColumns)) +
                ", orderIndexes=" + (orderIndexes == null ? "null" : Arrays.toString(orderIndexes)) +
                ", order=" + order +
                ", limit=" + limit +
                ", offset=" + offset +
                '}';
    }
}
