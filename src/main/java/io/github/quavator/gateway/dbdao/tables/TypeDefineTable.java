/*
 * Holds the table name, key column and read defaults for k2_type_define. Its key column is named
 * key, and only R_INFO adds the all-columns marker, default order and extend.
 */
package io.github.quavator.gateway.dbdao.tables;

public interface TypeDefineTable {
    public interface W_INFO {
        public final static String TABLE           = "k2_type_define";
        public final static String PRIMARY_KEY     = "key";
        public final static String UNIQUE_ID       = "key";
    }
    public interface R_INFO {
        public final static String TABLE           = "k2_type_define";
        public final static String PRIMARY_KEY     = "key";
        public final static String UNIQUE_ID       = "key";
        public final static String ALL_FILED       = "*";
        /**
         * The default sort is on id, not on the key column.
         */
        public final static String DEFAULT_ORDER   = "id DESC";
        public final static String DEFAULT_EXTEND  = "";
    }
}
