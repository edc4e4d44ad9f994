package io.github.quavator.gateway.dbdao.services.intef;

import java.util.List;
import java.util.Map;

/**
 * Shared contract for the table services below. Each one adds table-specific queries on top of it.
 */
public interface BaseDBService {

    List<Map<String, Object>> listAllWiths(int pageNum, int pageSize,
                                                  Map<String, Object> andWheres,
                                                  Map<String, Object> orWheres,
                                                  String order,
                                                  String extend);
    /**
     * Takes the table and column as arguments, unlike getOne and delete, which take only a uid.
     */
    List<Map<String,Object>> batchQueryIn(List<? extends Object> values, String field, String table);

    List<Map<String,Object>> batchQueryWiths(Map<String, Object> andWheres,
                                             Map<String, Object> orWheres,
                                             String order,
                                             String extend);
    int totalCounts(Map<String, Object> andWheres, Map<String, Object> orWheres);

    Map<String, Object> getOne(Object uid);

    int insertByMap(Map<String, Object> values);

    int updateWiths(Map<String, Object> values, Map<String, Object> wheres);
    int delete(Object uid);

    /**
     * The column is named by the caller, so any column can be matched.
     */
    int batchDeleteIn(List<? extends Object> values, String field);
}
