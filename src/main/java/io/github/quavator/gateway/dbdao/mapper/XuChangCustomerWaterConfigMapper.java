package io.github.quavator.gateway.dbdao.mapper;

import io.github.quavator.gateway.dbdao.providers.XuChangCustomerWaterConfigProvider;
import io.github.quavator.gateway.dbdao.tables.XuChangCustomerWaterConfigTable;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/*
--Customer water config table interface
*/
public interface XuChangCustomerWaterConfigMapper extends XuChangCustomerWaterConfigTable {
    //Complex query
    @SelectProvider(type = XuChangCustomerWaterConfigProvider.class,method = "listAllWiths")
    List<Map<String,Object>> listAllWiths(@Param("table") String table, @Param("filed") String filed, @Param("limit") int limit, @Param("offset") int offset,
                                          @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres,
                                          @Param("order") String order, @Param("extend") String extend);
    //Statistics total
    @SelectProvider(type = XuChangCustomerWaterConfigProvider.class,method = "totalCounts")
    int totalCounts(@Param("table") String table, @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres,
                    @Param("extend") String extend);
    //Batch query In
    @SelectProvider(type = XuChangCustomerWaterConfigProvider.class,method = "batchQueryIn")
    List<Map<String,Object>> batchQueryIn(@Param("table") String table,@Param("filed") String filed,@Param("ids") List<? extends Object> ids,@Param("order") String order,
                                          @Param("extend") String extend);
    //Batch query complex conditions
    @SelectProvider(type = XuChangCustomerWaterConfigProvider.class,method = "batchQueryWiths")
    List<Map<String,Object>> batchQueryWiths(@Param("table") String table,@Param("filed") String filed,@Param("andWheres") Map<String,Object> andWheres,
                                             @Param("orWheres") Map<String,Object> orWheres, @Param("order") String order,@Param("extend") String extend);
    //Judge existence
    @SelectProvider(type = XuChangCustomerWaterConfigProvider.class,method = "existsLine")
    boolean existLine(@Param("table") String table,@Param("andWheres") Map<String,Object> andWheres,@Param("orWheres") Map<String,Object> orWheres,@Param("extend") String extend);
    //Batch insert or update
    @InsertProvider(type = XuChangCustomerWaterConfigProvider.class,method = "batchInsertsOrUpdate")
    int batchInsertOrUpdate(@Param("inserts") List<Map<String,Object>> inserts,@Param("uniques") List<Object> uniques, @Param("updates") List<Object> updates);
    //Insert or update
    @InsertProvider(type = XuChangCustomerWaterConfigProvider.class,method = "insertOrUpdateEx")
    int insertOrUpdate(@Param("inserts") Map<String,Object> inserts,@Param("uniques") List<? extends Object> uniques,@Param("updates") List<? extends Object> updates);

    //Insert content
    @InsertProvider(type = XuChangCustomerWaterConfigProvider.class,method = "inserts")
    int inserts(@Param("inserts") Map<String, Object> inserts);
    //Update content
    @UpdateProvider(type = XuChangCustomerWaterConfigProvider.class,method = "updateWiths")
    int updateWiths(@Param("datas") Map<String, Object> datas, @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres, @Param("extend") String extend);
    //Delete by ID
    @DeleteProvider(type = XuChangCustomerWaterConfigProvider.class,method = "deleteInIds")
    int batchDeleteIn(@Param("ids") List<? extends Object> ids,@Param("extend") String extend);

    //BY UNIQUE FIELD QUERY
    @SelectProvider(type = XuChangCustomerWaterConfigProvider.class,method = "getByUniqueId")
    Map<String, Object> getOne(@Param("table") String table, @Param("filed") String filed, @Param("id") Object id);
}
