/*
 * Tells whether a locale's language is Indonesian, accepting both the "in" and "id" codes; a null
 * locale gives false.
 */
package app.rating;

import java.util.Locale;

public final class LocaleUtils {
    public static boolean isIndonesian(Locale locale) {
        if (locale == null) {
            return false;
        }
        String language = locale.getLanguage();
        return "in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language);
    }
}
