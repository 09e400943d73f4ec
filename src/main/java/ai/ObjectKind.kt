package ai

/**
 * The kind of one object handed to the assistant; written and read by its name ("kind" in a
 * session). A text object carries text, an image object carries image bytes.
 */
enum class ObjectKind {
    TEXT,
    IMAGE,
}
