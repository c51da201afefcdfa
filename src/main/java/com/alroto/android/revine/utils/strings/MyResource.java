/*
 * Builds strings by filling format placeholders in a literal or resource text, or by literal
 * substring replacement.
 */
package com.alroto.android.revine.utils.strings;

import com.alroto.android.revine.Application;

public class MyResource {

    public static String getExtendedValue( final int resource_id, final String... parameters ) {
        final String base = Application.getContext().getString( resource_id );
        return getExtendedValue( base, parameters );
    }


    public static String getExtendedValue( final String base, final String... parameters ) {
        // Every argument is a String, so placeholders must be %s-style; %d throws an
        // IllegalFormatConversionException.
        return String.format( base, parameters );
    }


    public static String simplyReplace( final String source, final String original, final String replacement ){
        return source.replace( original, replacement );
    }
}
