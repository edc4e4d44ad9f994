/*
 * Extends the base contract with a count and a query that take a caller-supplied table name. It
 * also adds inserts and updates that take lists of row maps at once.
 */
package io.github.quavator.gateway.dbdao.services.intef;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface XuChangCustomerWaterInfoService extends BaseDBService {

    int totalCountsEx(String table, Map<String, Object> andWheres,
                      Map<String, Object> orWheres, String extend);

    /**
     * The field argument is bound under the MyBatis name filed.
     */
    List<Map<String,Object>> batchQueryWithsEx(@Param("table") String table,
                                               @Param("filed") String field,
                                               @Param("andWheres") Map<String, Object> andWheres,
                                               @Param("orWheres") Map<String, Object> orWheres,
                                               @Param("order") String order,
                                               @Param("extend") String extend);

    int batchInserts(List<Map<String, Object>> values);

    /**
     * New values and where conditions are passed as separate lists of maps.
     */
    int batchUpdates(List<Map<String, Object>> values, List<Map<String, Object>> wheres);

}
