package app.link;

import java.util.Locale;

/** Русская локаль {@code ru}. */
public abstract class Locales {
    /**
     * The same shared instance is used wherever this constant is referenced.
     */
    public static final Locale RUSSIAN = new Locale("ru");
}
