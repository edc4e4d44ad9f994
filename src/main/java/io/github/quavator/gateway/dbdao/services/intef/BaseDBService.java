/*
 * Declares the row-access contract that the five service interfaces below extend. Rows are passed
 * and returned as maps from column name to value, and filters are given as andWheres and orWheres
 * maps, with order and extend as plain strings.
 */
package io.github.quavator.gateway.dbdao.services.intef;

import java.util.List;
import java.util.Map;

public interface BaseDBService {

    /**
     * Only this query takes limit and offset; batchQueryWiths takes the same filter, order and
     * extend arguments without paging.
     */
    List<Map<String, Object>> listAllWiths(int limit, int offset,
                                                  Map<String, Object> andWheres,
                                                  Map<String, Object> orWheres,
                                                  String order,
                                                  String extend);
    List<Map<String,Object>> batchQueryIn(List<? extends Object> ids, String order, String extend);

    List<Map<String,Object>> batchQueryWiths(Map<String, Object> andWheres,
                                             Map<String, Object> orWheres,
                                             String order,
                                             String extend);
    int totalCounts(Map<String, Object> andWheres, Map<String, Object> orWheres);

    Map<String, Object> getOne(Object uid);

    int insertByMap(Map<String, Object> values);

    int updateWiths(Map<String, Object> values, Map<String, Object> wheres);
    int delete(Object uid);

    int batchDeleteIn(List<? extends Object> ids, String extend);
}
