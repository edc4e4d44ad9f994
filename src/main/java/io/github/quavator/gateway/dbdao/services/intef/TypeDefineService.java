/*
 * Adds to the base contract a count and a query that take the table name as an argument. Only the
 * query carries MyBatis @Param names.
 */
package io.github.quavator.gateway.dbdao.services.intef;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TypeDefineService extends BaseDBService {

    int totalCountsEx(String table, Map<String, Object> andWheres,
                        Map<String, Object> orWheres, String extend);

    /**
     * Bound names match the method's parameters, except that field is bound as filed.
     */
    List<Map<String,Object>> batchQueryWithsEx(@Param("table") String table,
                                               @Param("filed") String field,
                                               @Param("andWheres") Map<String, Object> andWheres,
                                               @Param("orWheres") Map<String, Object> orWheres,
                                               @Param("order") String order,
                                               @Param("extend") String extend);

}
