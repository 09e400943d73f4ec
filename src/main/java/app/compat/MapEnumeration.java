package app.compat;

import java.util.Enumeration;
import java.util.HashMap;

// Yields four maps: kind 0 fills each one from an action group keyed by name,
// other kinds yield empty maps.
public final class MapEnumeration implements Enumeration {

	/**
	 * Counts the maps already returned; for kind 0 it also selects the action group to read next.
	 */
	public int index;

	public final int kind;

	public MapEnumeration(int kind) {
		this.kind = kind;
	}

	@Override
	public final boolean hasMoreElements() {
		switch (kind) {
			default: {
				AppPermissionsAction[] actions = ApproveCodeAction.actions;
				// Always stops after four elements whatever the kind, so kind 0 needs at least
				// four entries in actionGroups.
				return index < 4;
			}
		}
	}

	@Override
	public final Object nextElement() {
		switch (kind) {
			case 0: {
				HashMap<String, AppPermissionsAction> map = new HashMap<>();
				for (AppPermissionsAction p : ApproveCodeAction.actionGroups[index]) {
					// When two actions share a name, the later one in the group replaces the
					// earlier one in the map.
					map.put(p.name, p);
				}
				index++;
				return map;
			}
			default:
				index++;
				return new HashMap<>();
		}
	}
}
