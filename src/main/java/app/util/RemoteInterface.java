/*
 * Marker interface extending Android's IInterface without declaring any methods.
 */
package app.util;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
}
