package ui.chat;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders files newest first by last modification time
public final class FileDateComparator implements Comparator {
   public FileDateComparator() {
   }

   @Override
   public int compare(Object a, Object b) {
      // Arguments are swapped, so a larger timestamp sorts earlier; files with equal times compare
      // as equal.
      return ComparisonsKt.compareValues(((File) b).lastModified(), ((File) a).lastModified());
   }
}
