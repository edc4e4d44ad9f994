package io.github.quavator.gateway.dbdao.mapper;

import io.github.quavator.gateway.dbdao.providers.TypeDefineProvider;
import io.github.quavator.gateway.dbdao.tables.DeviceKindTable;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/*
--类型定义表接口
*/
public interface TypeDefineMapper extends DeviceKindTable {
    //复杂查询
    @SelectProvider(type = TypeDefineProvider.class,method = "listAllWiths")
    List<Map<String,Object>> listAllWiths(@Param("table") String table, @Param("filed") String filed, @Param("limit") int limit, @Param("offset") int offset,
                                          @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres,
                                          @Param("order") String order, @Param("extend") String extend);
    //统计总数
    @SelectProvider(type = TypeDefineProvider.class,method = "totalCounts")
    int totalCounts(@Param("table") String table, @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres,
                    @Param("extend") String extend);
    //批量查询 In
    @SelectProvider(type = TypeDefineProvider.class,method = "batchQueryIn")
    List<Map<String,Object>> batchQueryIn(@Param("table") String table,@Param("filed") String filed,@Param("ids") List<? extends Object> ids,@Param("order") String order,
                                          @Param("extend") String extend);
    //批量查询复杂条件
    @SelectProvider(type = TypeDefineProvider.class,method = "batchQueryWiths")
    List<Map<String,Object>> batchQueryWiths(@Param("table") String table,@Param("filed") String filed,@Param("andWheres") Map<String,Object> andWheres,
                                             @Param("orWheres") Map<String,Object> orWheres, @Param("order") String order,@Param("extend") String extend);
    //判断存在
    @SelectProvider(type = TypeDefineProvider.class,method = "existsLine")
    boolean existLine(@Param("table") String table,@Param("andWheres") Map<String,Object> andWheres,@Param("orWheres") Map<String,Object> orWheres,@Param("extend") String extend);
    //批量插入或更新
    @InsertProvider(type = TypeDefineProvider.class,method = "batchInsertsOrUpdate")
    int batchInsertOrUpdate(@Param("inserts") List<Map<String,Object>> inserts,@Param("uniques") List<Object> uniques, @Param("updates") List<Object> updates);
    //插入或更新
    @InsertProvider(type = TypeDefineProvider.class,method = "insertOrUpdateEx")
    int insertOrUpdate(@Param("inserts") Map<String,Object> inserts,@Param("uniques") List<? extends Object> uniques,@Param("updates") List<? extends Object> updates);

    //插入内容
    @InsertProvider(type = TypeDefineProvider.class,method = "inserts")
    int inserts(@Param("inserts") Map<String, Object> inserts);
    //更新内容
    @UpdateProvider(type = TypeDefineProvider.class,method = "updateWiths")
    int updateWiths(@Param("datas") Map<String, Object> datas, @Param("andWheres") Map<String,Object> andWheres, @Param("orWheres") Map<String,Object> orWheres, @Param("extend") String extend);
    //删除通过ID
    @DeleteProvider(type = TypeDefineProvider.class,method = "deleteInIds")
    int batchDeleteIn(@Param("ids") List<? extends Object> ids,@Param("extend") String extend);

    //BY UNIQUE FIELD QUERY
    @SelectProvider(type = TypeDefineProvider.class,method = "getByUniqueId")
    Map<String, Object> getOne(@Param("table") String table, @Param("filed") String filed, @Param("id") Object id);
}
