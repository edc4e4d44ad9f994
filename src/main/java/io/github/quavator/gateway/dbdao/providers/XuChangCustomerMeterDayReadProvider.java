/*
 * Supplies BaseSqlProvider with constants for the k3_xuchang_customer_meter_day_read table, which
 * both table getters return. uid serves as unique id and primary key for both variants, * is the
 * field list, and no field is flagged as JSON.
 */
package io.github.quavator.gateway.dbdao.providers;

import io.github.quavator.gateway.dbdao.tables.XuChangCustomerMeterDayReadTable;

public class XuChangCustomerMeterDayReadProvider extends BaseSqlProvider implements XuChangCustomerMeterDayReadTable {
    @Override
    public String getRTableName() {
        return "k3_xuchang_customer_meter_day_read";
    }

    @Override
    public String getWTableName() {
        return "k3_xuchang_customer_meter_day_read";
    }

    @Override
    public String getRUniqueId() {
        return "uid";
    }

    @Override
    public String getWUniqueId() {
        return "uid";
    }

    @Override
    public String getSAllFiled() {
        return "*";
    }

    @Override
    public String getRPrimaryKey() {
        return "uid";
    }

    @Override
    public String getWPrimaryKey() {
        return "uid";
    }

    @Override
    public boolean isWJsonForFiled(String filedName) {
        return false;
    }

    /**
     * Only the ending of the field name is checked, case-sensitively, so read_time is flagged and
     * ReadTime is not.
     */
    @Override
    protected boolean isWTimeForFiled(String filedName) {
        return filedName.endsWith("time");
    }
}
