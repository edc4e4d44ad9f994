/*
 * Holds the names for the k3_xuchang_customer_water_info table, keyed by uid. Both the W_INFO and
 * R_INFO groups repeat the user_code, user_name and meter_addr column names, so write and read
 * paths use the same constants. Only R_INFO adds the all-columns marker, the default order and the
 * extend value.
 */
package io.github.quavator.gateway.dbdao.tables;

public interface XuChangCustomerWaterInfoTable {
    public interface W_INFO{
        public static final String TABLE           = "k3_xuchang_customer_water_info";
        public static final String PRIMARY_KEY     = "uid";
        public static final String UNIQUE_ID       = "uid";
        /**
         * The same three column names appear in the meter-config table constants.
         */
        public static final String USER_CODE = "user_code";
        public static final String USER_NAME = "user_name";
        public static final String METER_ADDR = "meter_addr";
    }
    public interface R_INFO{
        public static final String TABLE           = "k3_xuchang_customer_water_info";
        public static final String PRIMARY_KEY     = "uid";
        public static final String UNIQUE_ID       = "uid";
        public static final String USER_CODE = "user_code";
        public static final String USER_NAME = "user_name";
        public static final String METER_ADDR = "meter_addr";
        public static final String ALL_FILED       = "*";
        /**
         * Sorts on the uid key, newest first; the config table instead sorts on id.
         */
        public static final String DEFAULT_ORDER   = "uid DESC";
        public static final String DEFAULT_EXTEND  = "";
    }
}
