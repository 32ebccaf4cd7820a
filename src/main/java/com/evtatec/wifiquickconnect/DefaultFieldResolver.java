/*
 * Picks a stored default for a form field from its input type first, then from keywords in its
 * name, returning "" when nothing matches.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;

import androidx.annotation.NonNull;

class DefaultFieldResolver {

    static String getDefaultFieldValue (@NonNull Context context, @NonNull String fieldName, @NonNull String fieldType) {
        String lowerName = fieldName.toLowerCase();
        String lowerType = fieldType.toLowerCase();

        // Type wins over name: a field of type "email" named "phone" gets the email default.
        switch (lowerType) {
            case "tel":
                return AppPreferences.getDefaultPhone(context);
            case "email":
                return AppPreferences.getDefaultEmail(context);
        }
        // Tests run in order and the first match wins, so "postal_name" gets the name default
        // rather than the zip. Case does not matter, since both inputs were lowercased.
        if (lowerName.matches(".*(name|nom|nombre|llamo|namen|nome).*"))
            return AppPreferences.getDefaultName(context);
        if (lowerName.matches(".*(email|e-mail|correo|courier).*"))
            return AppPreferences.getDefaultEmail(context);
        if (lowerName.matches(".*(tel|phone|télé|тел).*"))
            return AppPreferences.getDefaultPhone(context);
        if (lowerName.matches(".*(zip|postcode|postal|postleitz|postnum).*"))
            return AppPreferences.getDefaultZip(context);

        return "";
    }

}
