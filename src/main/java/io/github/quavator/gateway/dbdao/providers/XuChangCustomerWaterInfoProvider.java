/*
 * Binds the k3_xuchang_customer_water_info table to BaseSqlProvider through constants. Both
 * variants get the one table name, and each unique-id and primary-key getter returns uid. The
 * selected fields are *, and no field counts as JSON.
 */
package io.github.quavator.gateway.dbdao.providers;

import io.github.quavator.gateway.dbdao.tables.XuChangCustomerWaterInfoTable;

public class XuChangCustomerWaterInfoProvider extends BaseSqlProvider implements XuChangCustomerWaterInfoTable {
    @Override
    public String getRTableName() {
        return "k3_xuchang_customer_water_info";
    }

    @Override
    public String getWTableName() {
        return "k3_xuchang_customer_water_info";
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
     * A plain suffix test: pay_time and time match, while time_zone does not, because time is not
     * at the end.
     */
    @Override
    protected boolean isWTimeForFiled(String filedName) {
        return filedName.endsWith("time");
    }
}
