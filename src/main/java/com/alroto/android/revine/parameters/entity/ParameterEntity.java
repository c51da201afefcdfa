/*
 * Realm model for one parameter: key is the primary key, so saving another entity with the same
 * key replaces the stored row, while Description and value are plain strings.
 */
package com.alroto.android.revine.parameters.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ParameterEntity extends RealmObject {

    @PrimaryKey
    private String key;
    private String Description;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
