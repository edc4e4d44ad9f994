/*
 * Returns the constants BaseSqlProvider reads for the k3_xuchang_customer_meter_config table. Both
 * variants get the same table name and use id as unique id and primary key. The field list is *,
 * and every JSON check returns false.
 */
package io.github.quavator.gateway.dbdao.providers;

import io.github.quavator.gateway.dbdao.tables.XuChangCustomerWaterConfigTable;

public class XuChangCustomerWaterConfigProvider extends BaseSqlProvider implements XuChangCustomerWaterConfigTable {
    @Override
    public String getRTableName() {
        return "k3_xuchang_customer_meter_config";
    }

    @Override
    public String getWTableName() {
        return "k3_xuchang_customer_meter_config";
    }

    @Override
    public String getRUniqueId() {
        return "id";
    }

    @Override
    public String getWUniqueId() {
        return "id";
    }

    @Override
    public String getSAllFiled() {
        return "*";
    }

    @Override
    public String getRPrimaryKey() {
        return "id";
    }

    @Override
    public String getWPrimaryKey() {
        return "id";
    }

    @Override
    public boolean isWJsonForFiled(String filedName) {
        return false;
    }

    /**
     * Any name ending in time, such as install_time, is flagged; no other part of the name is
     * examined.
     */
    @Override
    protected boolean isWTimeForFiled(String filedName) {
        return filedName.endsWith("time");
    }
}
