package app.diagnostics

/** The part of the runtime a doctor repair works on. */
enum class CheckArea {
    CLEANUP,
    PACKAGES,
    REGISTRY,
    VAULT,
}
