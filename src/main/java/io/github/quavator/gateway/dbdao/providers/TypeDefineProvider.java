/*
 * Gives BaseSqlProvider fixed answers for the k2_type_define table. Both table getters return the
 * same name, and every key getter returns the column key rather than uid. All columns are selected
 * with *, and no field is treated as JSON.
 */
package io.github.quavator.gateway.dbdao.providers;

import io.github.quavator.gateway.dbdao.tables.TypeDefineTable;

public class TypeDefineProvider extends BaseSqlProvider implements TypeDefineTable {
    @Override
    public String getRTableName() {
        return "k2_type_define";
    }

    @Override
    public String getWTableName() {
        return "k2_type_define";
    }

    @Override
    public String getRUniqueId() {
        return "key";
    }

    @Override
    public String getWUniqueId() {
        return "key";
    }

    @Override
    public String getSAllFiled() {
        return "*";
    }

    @Override
    public String getRPrimaryKey() {
        return "key";
    }

    @Override
    public String getWPrimaryKey() {
        return "key";
    }

    @Override
    public boolean isWJsonForFiled(String filedName) {
        return false;
    }

    /**
     * Matches on the suffix alone, so a field named time or valid_time passes but timeout does
     * not.
     */
    @Override
    protected boolean isWTimeForFiled(String filedName) {
        return filedName.endsWith("time");
    }
}
