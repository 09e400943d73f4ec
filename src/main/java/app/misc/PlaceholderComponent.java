/*
 * Empty final class that only implements AppConstants and declares no members of its own.
 */
package app.misc;

import core.AppConstants;

public final class PlaceholderComponent implements AppConstants {}
