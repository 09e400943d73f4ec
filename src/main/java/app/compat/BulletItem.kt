package app.compat

/**
 * A set of string maps (header or attribute records) that [MapCopyEnumeration] walks over,
 * handing out a copy of each map so callers can't change the ones held here.
 */
class BulletItem(@JvmField val maps: Collection<Map<String, String>>)
