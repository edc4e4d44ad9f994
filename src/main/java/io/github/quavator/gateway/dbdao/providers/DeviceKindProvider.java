/*
 * Gives BaseSqlProvider fixed answers for the k2_device_kind table. Both table getters return that
 * name, every key getter returns uid, the field list is *, and no field counts as JSON.
 */
package io.github.quavator.gateway.dbdao.providers;

import io.github.quavator.gateway.dbdao.tables.DeviceKindTable;

public class DeviceKindProvider extends BaseSqlProvider implements DeviceKindTable {
    @Override
    public String getRTableName() {
        return "k2_device_kind";
    }

    @Override
    public String getWTableName() {
        return "k2_device_kind";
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
     * The suffix test is case-sensitive: create_time and time match, while update_Time and
     * timestamp do not.
     */
    @Override
    protected boolean isWTimeForFiled(String filedName) {
        return filedName.endsWith("time");
    }
}
