/*
 * Holds the table name, key column and read defaults for k2_device_kind. W_INFO and R_INFO give
 * the same table and key, and only R_INFO adds the all-columns marker, default order and extend.
 */
package io.github.quavator.gateway.dbdao.tables;

public interface DeviceKindTable{
    public interface W_INFO{
        public static final String TABLE           = "k2_device_kind";
        public static final String PRIMARY_KEY     = "uid";
        public static final String UNIQUE_ID       = "uid";
    }
    public interface R_INFO{
        public static final String TABLE           = "k2_device_kind";
        public static final String PRIMARY_KEY     = "uid";
        public static final String UNIQUE_ID       = "uid";
        public static final String ALL_FILED       = "*";
        /**
         * This sorts on id, a different column from the uid key named above.
         */
        public static final String DEFAULT_ORDER   = "id DESC";
        public static final String DEFAULT_EXTEND  = "";
    }
}
