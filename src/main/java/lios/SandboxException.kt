package lios

/** The sandbox refused a module or could not instantiate it. */
class SandboxException(message: String) : Exception(message)
