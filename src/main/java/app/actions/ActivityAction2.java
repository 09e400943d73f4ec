/*
 * Supplies three no-argument callbacks for the main activity, chosen by the kind given at
 * construction. Kind 0 marks the window secure. Kind 1 checks the permissions needed for the
 * current call type and either accepts the pending call or asks for the missing permissions. Any
 * other kind drops the pending call. Each branch returns Unit, so the object can be used wherever
 * a Kotlin Function0 is expected. The pending call lives in the activity's observable state, so
 * clearing it is visible to whatever reads that state.
 */
package app.actions;

import android.view.WindowManager;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.util.PermissionCompat;

import su.garrotec.MainActivity;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ActivityAction2 implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public ActivityAction2(MainActivity mainActivity, int n) {
        this.kind = n;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                final MainActivity activity = this.activity;
                final int i = MainActivity.NO_ATTEMPT;
                // Clears the pending call without accepting it; the stored view model is discarded
                // untouched.
                activity.pendingCall.setValue(null);
                return Unit.INSTANCE;
            }
            case 1: {
                final MainActivity activity2 = this.activity;
                final int i = MainActivity.NO_ATTEMPT;
                // Collects only the permissions for this call type that are not yet granted; a
                // check result other than 0 (PERMISSION_GRANTED) marks a permission as missing.
                final Iterable s2 = MainActivity.requiredPermissions(activity2.getCallType());
                final ArrayList list2 = new ArrayList();
                for (final Object next2 : s2) {
                    if (PermissionCompat.checkSelfPermission(activity2, (String)next2) != 0) {
                        list2.add(next2);
                    }
                }
                // When nothing is missing, the pending view model is read and cleared before
                // acceptCall runs, so a later read of the state does not find the same call again.
                // A null pending call is skipped.
                if (list2.isEmpty()) {
                    final MutableState n2 = activity2.pendingCall;
                    final GarrotecViewModel garrotecViewModel2 = (GarrotecViewModel)n2.getValue();
                    n2.setValue(null);
                    if (garrotecViewModel2 != null) {
                        garrotecViewModel2.acceptCall(activity2);
                    }
                } else {
                    // Otherwise the launcher asks for just the missing permissions, and this
                    // branch does not accept the call.
                    activity2.permissionLauncher.launch((String[]) list2.toArray(new String[0]));
                }
                return Unit.INSTANCE;
            }
            case 0: {
                final MainActivity activity3 = this.activity;
                final int j = MainActivity.NO_ATTEMPT;
                // The window's secure flag blocks screenshots and display on non-secure screens
                // while set.
                activity3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                return Unit.INSTANCE;
            }
        }
    }
}
