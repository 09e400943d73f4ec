package core

/**
 * Shared constants interface; PlaceholderComponent implements it to carry them and declares nothing of its own.
 */
interface AppConstants
