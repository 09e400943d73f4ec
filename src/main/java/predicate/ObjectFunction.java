/*
 * Interface for a single object transformation, whose equals accepts a possibly null argument.
 */
package predicate;

import javax.annotation.CheckForNull;

public interface ObjectFunction {
    Object transform(Object obj);

    @Override
    boolean equals(@CheckForNull Object obj);
}
