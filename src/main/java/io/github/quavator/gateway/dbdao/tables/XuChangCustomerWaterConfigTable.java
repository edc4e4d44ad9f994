/*
 * Holds the names for the k3_xuchang_customer_meter_config table, keyed by id. Both the W_INFO and
 * R_INFO groups repeat the user_code, user_name and meter_addr column names, so write and read
 * paths can use the same constants. Only R_INFO adds the all-columns marker, the default order and
 * the extend value.
 */
package io.github.quavator.gateway.dbdao.tables;

public interface XuChangCustomerWaterConfigTable {
    public interface W_INFO{
        public static final String TABLE           = "k3_xuchang_customer_meter_config";
        public static final String PRIMARY_KEY     = "id";
        public static final String UNIQUE_ID       = "id";
        /**
         * These three column names match those in the water-info table constants, so both tables
         * can be addressed by the same customer fields.
         */
        public static final String USER_CODE = "user_code";
        public static final String USER_NAME = "user_name";
        public static final String METER_ADDR = "meter_addr";
    }
    public interface R_INFO{
        public static final String TABLE           = "k3_xuchang_customer_meter_config";
        public static final String PRIMARY_KEY     = "id";
        public static final String UNIQUE_ID       = "id";
        public static final String USER_CODE = "user_code";
        public static final String USER_NAME = "user_name";
        public static final String METER_ADDR = "meter_addr";
        public static final String ALL_FILED       = "*";
        /**
         * Sorts on id, which is also the key column of this table.
         */
        public static final String DEFAULT_ORDER   = "id DESC";
        public static final String DEFAULT_EXTEND  = "";
    }
}
