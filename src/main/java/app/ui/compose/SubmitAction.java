/*
 * Submits a form by gathering its current field values and passing them to one six-argument
 * callback. The submit permission and the selected ids are fixed at construction, while the title,
 * query, description, tag, count and visibility states are read only when the action runs.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function6;

import app.sorting.AudienceMode;

public final class SubmitAction implements Function0 {
    public final boolean $canSubmit;
    public final Function6 $onSubmit;
    public final Set $selectedIds;
    public final MutableState $title$delegate;
    public final MutableState $searchQuery$delegate;
    public final MutableState $description$delegate;
    public final MutableState $tag$delegate;
    public final MutableIntState $count$delegate;
    public final MutableState $visibility$delegate;

    public SubmitAction(boolean canSubmit, Function6 onSubmit, Set selectedIds, MutableState titleState, MutableState searchQueryState, MutableState descriptionState, MutableState tagState, MutableIntState countState, MutableState visibilityState) {
        this.$canSubmit = canSubmit;
        this.$onSubmit = onSubmit;
        this.$selectedIds = selectedIds;
        this.$title$delegate = titleState;
        this.$searchQuery$delegate = searchQueryState;
        this.$description$delegate = descriptionState;
        this.$tag$delegate = tagState;
        this.$count$delegate = countState;
        this.$visibility$delegate = visibilityState;
    }

    @Override
    public final Object invoke() {
        // canSubmit is a value fixed at construction, so a false value makes every call a no-op
        // until a new action is built.
        if (this.$canSubmit) {
            String title = (String) this.$title$delegate.getValue();
            List query = (List) this.$searchQuery$delegate.getValue();
            String description = (String) this.$description$delegate.getValue();
            String tag = (String) this.$tag$delegate.getValue();
            // The int state is boxed to Integer because Function6 takes objects.
            Integer count = this.$count$delegate.getIntValue();
            // Visibility and the selected ids are sent as one pair in the last argument; the set
            // is the one captured at construction, not one read now.
            kotlin.Pair dispatcher = new kotlin.Pair((AudienceMode) this.$visibility$delegate.getValue(), this.$selectedIds);
            this.$onSubmit.invoke(title, query, description, tag, count, dispatcher);
        }
        return Unit.INSTANCE;
    }
}
