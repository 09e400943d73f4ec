package app.manifest

import lios.AppException

/** Ошибка разбора TOML — с номером строки, на которой она случилась. */
class TomlSyntaxException(line: Int, message: String) :
    AppException("TOML, строка $line: $message")
