/*
 * Contract for objects that report whether they should be displayed.
 */
package com.alroto.android.revine.utils.interfaces;

public interface Displayable {
    public boolean shouldBeDisplayed();
}
