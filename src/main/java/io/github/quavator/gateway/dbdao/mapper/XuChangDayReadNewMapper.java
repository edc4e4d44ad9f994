/*
 * A MyBatis mapper with one hand-written query that lists customer water info rows joined with
 * their day-read rows for a single freeze date, matched on meter address, each row returned as a
 * map keyed by the column aliases.
 */
package io.github.quavator.gateway.dbdao.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * The date filter sits inside the joined subquery, so customers with no reading on that date still
 * appear, with the reading columns null.
 */
public interface XuChangDayReadNewMapper {
    //联合查询，查询客户，名称 表计 表计等信息
    @Select(" SELECT cwi.uid AS cwiUid,cwi.user_code AS userCode,cwi.user_name AS userName,cwi.door_plate AS doorPlate,\n" +
            " cwi.address AS address,cwi.meter_addr AS meterAddr,cwi.meter_type_name AS meterTypeName,cwi.phone AS phone,\n" +
            " cwi.reserve AS reserve,cwi.remnant AS remnant,cwi.gis AS gis,cwi.territory AS territory,\n" +
            " cmdr.uid AS cmdrUid,\n" +
            " cmdr.begin_date AS beginDate, \n" +
            " cmdr.freeze_date AS freezeDate\n" +
            " ,cmdr.begin_number AS beginNumber,cmdr.end_number AS endNumber,\n" +
            " cmdr.use_number AS useNumber, cmdr.insert_date AS insertDate\n" +
            " FROM \"k3_xuchang_customer_water_info\" AS cwi\n" +
            " LEFT JOIN \n" +
            " (SELECT * FROM \"k3_xuchang_customer_meter_day_read\" AS childcmdr WHERE childcmdr.freeze_date=#{freezeDate}) AS cmdr\n" +
            " ON cwi.meter_addr = cmdr.meter_addr\n")
    List<Map<String,Object>> selectXuChangDayReadList(@Param("freezeDate") String freezeDate);
}
