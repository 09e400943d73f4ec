/*
 * Keeps storage settings from either of two constructors in the same three untyped fields. One
 * form stores ConfigHolder.l of a list, a ConfigBuilder and a CallSetupHelper. The other stores a
 * Context, a String and a DatabaseCallback. Both copy methods cast the fields to the first form's
 * types. withDuplicate uses nullable casts, so it also accepts an empty object.
 */
package app.garrotec.lifecycle

import android.content.Context
import app.config.ConfigBuilder
import app.support.ConfigHolder
import app.support.DatabaseCallback

class StorageOptions {
  var enabled: Boolean = false
  var verbose: Boolean = false
  var copy: Any? = null
  var duplicate: Any? = null
  var callback: Any? = null
  constructor(list: List<*>, configBuilder: ConfigBuilder, callSetupHelper: CallSetupHelper, enabled: Boolean, verbose: Boolean) {
    this.copy = ConfigHolder.l(list)
    this.duplicate = configBuilder
    this.callback = callSetupHelper
    this.enabled = enabled
    this.verbose = verbose
  }

  constructor(context: Context, str: String?, databaseCallback: DatabaseCallback, enabled: Boolean, verbose: Boolean) {
    this.copy = context
    this.duplicate = str
    this.callback = databaseCallback
    this.enabled = enabled
    this.verbose = verbose
  }

  /**
   * Leaves every field at its default: null objects and both flags false.
   */
  constructor()

  // Rebuilds through the list constructor, so the list is copied again.
  public fun withCopy(): StorageOptions {
    return StorageOptions((copy as ConfigHolder), (duplicate as ConfigBuilder), (callback as CallSetupHelper), enabled, verbose)
  }

  // Copies the fields as they are, sharing the same list.
  public fun withDuplicate(): StorageOptions {
    val result = StorageOptions()
    result.copy = copy as ConfigHolder?
    result.duplicate = duplicate as ConfigBuilder?
    result.callback = callback as CallSetupHelper?
    result.enabled = enabled
    result.verbose = verbose
    return result
  }
}
