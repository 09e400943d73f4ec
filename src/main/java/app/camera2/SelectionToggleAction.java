/*
 * Adds an element to a selection or removes it, with the element, the container and the direction
 * captured at construction. The kind chooses the container type. Kind 0 works on a snapshot list
 * of media items, kind 1 on a set of message ids held in a state, and any other kind on a set of
 * map keys held in a state.
 */
package app.camera2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class SelectionToggleAction implements Function0 {
   public final int kind;
   public final boolean $removeFromSelection;
   public final Object $this_with;
   public final Object $toggleSelection;

   public SelectionToggleAction(boolean removeFromSelection, Object this_with, Object toggleSelection, int kind) {
      this.kind = kind;
      this.$removeFromSelection = removeFromSelection;
      this.$this_with = this_with;
      this.$toggleSelection = toggleSelection;
   }

   public final Object invoke() {
      Object result;
      switch(this.kind) {
      case 0:
         RecentMedia item = (RecentMedia)this.$toggleSelection;
         SnapshotStateList selection = (SnapshotStateList)this.$this_with;
         // The list is changed in place. Add appends even when the item is already present, and
         // remove drops only the first equal element.
         if (this.$removeFromSelection) {
            selection.remove(item);
         } else {
            selection.add(item);
         }

         result = Unit.INSTANCE;
         break;
      case 1:
         Message message = (Message)this.$this_with;
         MutableState selectedIds = (MutableState)this.$toggleSelection;
         boolean remove = this.$removeFromSelection;
         // The set is not changed in place: minus and plus build a new set, which is written back
         // so that setValue sees a different value and observers update. Adding an id that is
         // already present leaves membership unchanged.
         Set current = (Set)selectedIds.getValue();
         String id = message.getId();
         Set updated;
         if (remove) {
            updated = SetsKt.minus(current, id);
         } else {
            updated = SetsKt.plus(current, id);
         }

         selectedIds.setValue(updated);
         result = Unit.INSTANCE;
         break;
      default:
         // This works like kind 1 but uses the entry's key instead of a message id.
         Map.Entry entry = (Map.Entry)this.$this_with;
         MutableState selectedKeys = (MutableState)this.$toggleSelection;
         boolean removeKey = this.$removeFromSelection;
         Set currentKeys = (Set)selectedKeys.getValue();
         Object key = entry.getKey();
         Set updatedKeys;
         if (removeKey) {
            updatedKeys = SetsKt.minus(currentKeys, key);
         } else {
            updatedKeys = SetsKt.plus(currentKeys, key);
         }

         selectedKeys.setValue(updatedKeys);
         result = Unit.INSTANCE;
      }

      return result;
   }
}
