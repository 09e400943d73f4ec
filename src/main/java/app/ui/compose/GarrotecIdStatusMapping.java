/*
 * Holds a regex for JSON text that begins with an "id" field; it allows whitespace around the
 * brace and colon, and captures a value of 1 to 64 non-quote characters.
 */
package app.ui.compose;

import kotlin.text.Regex;

public abstract class GarrotecIdStatusMapping {
    public static final Regex ID_PATTERN = new Regex("^\\{\\s*\"id\"\\s*:\\s*\"([^\"]{1,64})\"");
}
