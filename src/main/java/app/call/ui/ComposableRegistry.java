/*
 * Holds two shared ComposableLambda instances. Each is created once at class load with a fixed
 * key, tracking turned off, and content from getComputerFoldersLabel or getSeparateFilesLabel.
 */
package app.call.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableRegistry {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(1175689704, false, ComputerFoldersLabelKt.getComputerFoldersLabel());
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(1687150061, false, SeparateFilesLabelKt.getSeparateFilesLabel());
}
