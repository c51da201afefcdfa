/*
 * Lists the parameter keys; ParametersRepository stores each one under its toString() name.
 */
package com.alroto.android.revine.parameters;

public enum  Param {
    ALOWED_PACKAGES
}
