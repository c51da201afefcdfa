/*
 * Reads and writes key/value parameters through ParametersDbDataSource, keyed by each Param
 * constant's toString() name. Writes reuse the row found for that key, if any, and otherwise
 * create one with only key and value set.
 */
package com.alroto.android.revine.parameters;

import com.alroto.android.revine.parameters.database.ParametersDbDataSource;
import com.alroto.android.revine.parameters.entity.ParameterEntity;

public class ParametersRepository {
    private static final String LOGTAG = "ParametersRepository";
    private ParametersDbDataSource dataSource = new ParametersDbDataSource();

    /**
     * Returns defaultValue when the lookup throws or finds no row; a stored row whose value is
     * null still returns null, not the default.
     */
    public String getAsString(Param paramEnum, String defaultValue) {
        ParameterEntity paramEntity = null;
        try {
            paramEntity = get(paramEnum);
        } catch (Exception ignored) {}

        if (paramEntity == null) {
            return defaultValue;
        }

        return paramEntity.getValue();
    }

    public ParameterEntity get(Param paramEnum) {
        return dataSource.findByKey(paramEnum.toString());
    }

    public void set(Param paramEnum, String value) {
        ParameterEntity paramEntity = get(paramEnum);
        if (paramEntity == null) {
            paramEntity = new ParameterEntity();
            paramEntity.setKey(paramEnum.toString());
        }

        paramEntity.setValue(value);
        dataSource.save(paramEntity);
    }
}
