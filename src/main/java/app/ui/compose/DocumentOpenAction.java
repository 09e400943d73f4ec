/*
 * Opens the document attached to a chat message. When invoked, it reads the message's document id
 * and filename at that moment, hands both to the onOpen callback and returns Unit, and it does the
 * same for every variant.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class DocumentOpenAction implements Function0 {
   public final int variant;
   public final Function2 onOpen;
   public final Message message;

   /**
    * Only references are stored here. Nothing is read from the message until invoke runs.
    */
   public DocumentOpenAction(Function2 onOpen, Message message, int variant) {
      this.variant = variant;
      this.onOpen = onOpen;
      this.message = message;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            Message m = this.message;
            String docId = m.getDocId();
            String docFilename = m.getDocFilename();
            // onOpen gets the id as its first argument and the filename as its second.
            this.onOpen.invoke(docId, docFilename);
            return Unit.INSTANCE;
         }
         default: {
            Message m = this.message;
            String docId = m.getDocId();
            String docFilename = m.getDocFilename();
            this.onOpen.invoke(docId, docFilename);
            return Unit.INSTANCE;
         }
      }
   }
}
