/*
 * Contract for objects that report their Date through getDate.
 */
package com.alroto.android.revine.utils.interfaces;

import java.util.Date;

public interface Dateable {
    public Date getDate();
}
