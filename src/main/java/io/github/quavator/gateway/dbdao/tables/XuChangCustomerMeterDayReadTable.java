/*
 * Holds the table name, key column and read defaults for k3_xuchang_customer_meter_day_read. Both
 * groups name uid as the key.
 */
package io.github.quavator.gateway.dbdao.tables;

public interface XuChangCustomerMeterDayReadTable {
    public interface W_INFO{
        public static final String TABLE           = "k3_xuchang_customer_meter_day_read";
        public static final String PRIMARY_KEY     = "uid";
        public static final String UNIQUE_ID       = "uid";
    }
    public interface R_INFO{
        public static final String TABLE           = "k3_xuchang_customer_meter_day_read";
        public static final String PRIMARY_KEY     = "uid";
        public static final String UNIQUE_ID       = "uid";
        public static final String ALL_FILED       = "*";
        /**
         * Unlike the k2 tables, the default sort here is on the uid key itself, newest uid first.
         */
        public static final String DEFAULT_ORDER   = "uid DESC";
        public static final String DEFAULT_EXTEND  = "";
    }
}
