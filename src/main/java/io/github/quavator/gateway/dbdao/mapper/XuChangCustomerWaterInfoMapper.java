package io.github.quavator.gateway.dbdao.mapper;

import io.github.quavator.gateway.dbdao.providers.XuChangCustomerWaterInfoProvider;
import io.github.quavator.gateway.dbdao.tables.XuChangCustomerWaterInfoTable;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/*
--Customer water info table interface
*/
public interface XuChangCustomerWaterInfoMapper extends XuChangCustomerWaterInfoTable {
    //Complex query
    @SelectProvider(type = XuChangCustomerWaterInfoProvider.class,method = "listAllWiths")
    List<Map<String,Object>> listAllWiths(@Param("table") String table, @Param("filed") String filed, @Param("limit") int limit, @Param("offset") int offset,
                                          @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres,
                                          @Param("order") String order, @Param("extend") String extend);
    //Statistics total
    @SelectProvider(type = XuChangCustomerWaterInfoProvider.class,method = "totalCounts")
    int totalCounts(@Param("table") String table, @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres,
                    @Param("extend") String extend);
    //Batch query In
    @SelectProvider(type = XuChangCustomerWaterInfoProvider.class,method = "batchQueryIn")
    List<Map<String,Object>> batchQueryIn(@Param("table") String table,@Param("filed") String filed,@Param("ids") List<? extends Object> ids,@Param("order") String order,
                                          @Param("extend") String extend);
    //Batch query complex conditions
    @SelectProvider(type = XuChangCustomerWaterInfoProvider.class,method = "batchQueryWiths")
    List<Map<String,Object>> batchQueryWiths(@Param("table") String table,@Param("filed") String filed,@Param("andWheres") Map<String,Object> andWheres,
                                             @Param("orWheres") Map<String,Object> orWheres, @Param("order") String order,@Param("extend") String extend);
    //Judge existence
    @SelectProvider(type = XuChangCustomerWaterInfoProvider.class,method = "existsLine")
    boolean existLine(@Param("table") String table,@Param("andWheres") Map<String,Object> andWheres,@Param("orWheres") Map<String,Object> orWheres,@Param("extend") String extend);
    //Batch insert or update
    @InsertProvider(type = XuChangCustomerWaterInfoProvider.class,method = "batchInsertsOrUpdate")
    int batchInsertOrUpdate(@Param("inserts") List<Map<String,Object>> inserts,@Param("uniques") List<Object> uniques, @Param("updates") List<Object> updates);
    //Insert or update
    @InsertProvider(type = XuChangCustomerWaterInfoProvider.class,method = "insertOrUpdateEx")
    int insertOrUpdate(@Param("inserts") Map<String,Object> inserts,@Param("uniques") List<? extends Object> uniques,@Param("updates") List<? extends Object> updates);

    //Insert content
    @InsertProvider(type = XuChangCustomerWaterInfoProvider.class,method = "inserts")
    int inserts(@Param("inserts") Map<String, Object> inserts);
    //Update content
    @UpdateProvider(type = XuChangCustomerWaterInfoProvider.class,method = "updateWiths")
    int updateWiths(@Param("datas") Map<String, Object> datas, @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres, @Param("extend") String extend);
    //Delete by ID
    @DeleteProvider(type = XuChangCustomerWaterInfoProvider.class,method = "deleteInIds")
    int batchDeleteIn(@Param("ids") List<? extends Object> ids,@Param("extend") String extend);

    //BY UNIQUE FIELD QUERY
    @SelectProvider(type = XuChangCustomerWaterInfoProvider.class,method = "getByUniqueId")
    Map<String, Object> getOne(@Param("table") String table, @Param("filed") String filed, @Param("id") Object id);

    /**
     * Multiple records are inserted at the same time
     * @param inserts
     * @return
     */
    @InsertProvider(type = XuChangCustomerWaterInfoProvider.class,method = "batchInserts")
    int batchInserts(@Param("inserts") List<Map<String,Object>> inserts);

    /**
     * Multiple record update operations
     * @param andWheres The screening conditions for multiple records
     * @param datas Update result set
     * @return
     */
    @UpdateProvider(type = XuChangCustomerWaterInfoProvider.class,method = "batchUpdateWiths")
    int batchUpdates(@Param("andWheres") List<Map<String,Object>> andWheres,@Param("datas") List<Map<String,Object>> datas);
}
