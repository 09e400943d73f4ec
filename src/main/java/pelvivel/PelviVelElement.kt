package pelvivel

/**
 * Base of the element kinds a PelviVel layout can hold (Badge, App, ...).
 */
abstract class PelviVelElement
