package app.ui.compose;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sort orders of the documents list (FileHelper.filterAndSort), with the label the sort menu shows for each;
 * {@link #items} lists them in menu order.
 */
public enum DocumentItem {
    NEWEST("Сначала новые"),
    OLDEST("Сначала старые"),
    NAME("По имени"),
    LARGEST("Сначала большие");

    /** The label of this order in the sort menu. */
    public final String name;

    DocumentItem(String name) {
        this.name = name;
    }

    /** Every order, in menu order. */
    public static final List<DocumentItem> items = Collections.unmodifiableList(Arrays.asList(values()));
}
