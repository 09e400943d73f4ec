package app.util

/** What decrypting one message gives: its text (TextResult) or the text to show instead (FailedResult). */
abstract class DecryptResult
