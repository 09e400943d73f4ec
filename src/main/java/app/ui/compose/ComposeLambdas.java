/*
 * Holds the app's shared composable lambda singletons. Each public static field wraps one content
 * object in a ComposableLambda through ComposableLambdaKt.composableLambdaInstance, with a fixed
 * integer key and false as the tracked argument. All fields are built once, in the order they
 * appear, when the class is first loaded, and every caller then reuses the same instances. The
 * wrapped blocks come from a type's INSTANCE or instance field, or from a Kt getter. ContentA and
 * ContentB each supply several numbered blocks.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Abstract and made only of static fields, so it serves as a holder and is not instantiated.
 * Reading any one field runs the whole static initializer once.
 */
abstract public class ComposeLambdas {
   /**
    * The integer is the lambda's key. Each field in this class uses a different key, so no two
    * wrappers share one.
    */
   public static final ComposableLambda profileText = ComposableLambdaKt.composableLambdaInstance(404211283, false, ProfileTextLambda.INSTANCE);
   public static final ComposableLambda copyIdIcon = ComposableLambdaKt.composableLambdaInstance(-454727629, false, CopyIdIconContent.INSTANCE);
   public static final ComposableLambda copyIcon = ComposableLambdaKt.composableLambdaInstance(508718044, false, CopyIconLambda.INSTANCE);
   /**
    * Unlike the INSTANCE reads, this block comes from a getter on SettingsAnimationSectionKt. That
    * getter is called once, during this class's static initialization, and the other Kt getters
    * below work the same way.
    */
   public static final ComposableLambda settingsAnimationSection = ComposableLambdaKt.composableLambdaInstance(-2105742027, false, SettingsAnimationSectionKt.getSettingsAnimationSection());
   public static final ComposableLambda statusRefresh = ComposableLambdaKt.composableLambdaInstance(2130228377, false, StatusRefreshContent.INSTANCE);
   public static final ComposableLambda testButton = ComposableLambdaKt.composableLambdaInstance(-382920368, false, TestButtonContent.INSTANCE);
   /**
    * HubIconLambda exposes its singleton as a lowercase instance field. hubIconComposable, two
    * lines below, wraps a separate object, HubIconComposable.INSTANCE.
    */
   public static final ComposableLambda hubIcon = ComposableLambdaKt.composableLambdaInstance(319551630, false, HubIconLambda.instance);
   public static final ComposableLambda scheduleIcon = ComposableLambdaKt.composableLambdaInstance(1624443205, false, ScheduleIconContent.INSTANCE);
   public static final ComposableLambda hubIconComposable = ComposableLambdaKt.composableLambdaInstance(638953988, false, HubIconComposable.INSTANCE);
   public static final ComposableLambda personIcon = ComposableLambdaKt.composableLambdaInstance(-406003909, false, PersonIconLambda.INSTANCE);
   public static final ComposableLambda videoProfileLabel = ComposableLambdaKt.composableLambdaInstance(885193409, false, VideoProfileLabelKt.getVideoProfileLabel());
   public static final ComposableLambda composableBlock = ComposableLambdaKt.composableLambdaInstance(1900614909, false, ComposableBlock.INSTANCE);
   public static final ComposableLambda closeIcon = ComposableLambdaKt.composableLambdaInstance(-2116252997, false, CloseIconContent6Kt.getCloseIconContent6());
   public static final ComposableLambda styledShareButton = ComposableLambdaKt.composableLambdaInstance(1792227172, false, StyledShareButtonContentKt.getStyledShareButtonContent());
   public static final ComposableLambda addPhotoColumn = ComposableLambdaKt.composableLambdaInstance(-176631515, false, AddPhotoColumnContentKt.getAddPhotoColumnContent());
   /**
    * Reading ContentA.firstContent here loads ContentA first if it is not yet loaded. Its other
    * blocks are wrapped further down as contentASecond to contentAFourth.
    */
   public static final ComposableLambda contentAFirst = ComposableLambdaKt.composableLambdaInstance(-1198024038, false, ContentA.firstContent);
   public static final ComposableLambda composableSection = ComposableLambdaKt.composableLambdaInstance(1846357429, false, ComposableSection.INSTANCE);
   /**
    * ContentB supplies eight blocks: contentBFirst through contentBSeventh are wrapped here, and
    * contentBEighth is wrapped at the end of the class.
    */
   public static final ComposableLambda contentBFirst = ComposableLambdaKt.composableLambdaInstance(-1606341564, false, ContentB.firstContent);
   public static final ComposableLambda contentBSecond = ComposableLambdaKt.composableLambdaInstance(-1928358611, false, ContentB.secondContent);
   public static final ComposableLambda contentBThird = ComposableLambdaKt.composableLambdaInstance(-976526772, false, ContentB.thirdContent);
   public static final ComposableLambda contentBFourth = ComposableLambdaKt.composableLambdaInstance(605123165, false, ContentB.fourthContent);
   public static final ComposableLambda contentBFifth = ComposableLambdaKt.composableLambdaInstance(-24694933, false, ContentB.fifthContent);
   public static final ComposableLambda contentBSixth = ComposableLambdaKt.composableLambdaInstance(927136906, false, ContentB.sixthContent);
   public static final ComposableLambda contentBSeventh = ComposableLambdaKt.composableLambdaInstance(-137830325, false, ContentB.seventhContent);
   public static final ComposableLambda verifiedBadgeRow = ComposableLambdaKt.composableLambdaInstance(2056711633, false, VerifiedBadgeRowLambda.INSTANCE);
   public static final ComposableLambda contentASecond = ComposableLambdaKt.composableLambdaInstance(379487213, false, ContentA.secondContent);
   public static final ComposableLambda contentAThird = ComposableLambdaKt.composableLambdaInstance(-635929434, false, ContentA.thirdContent);
   public static final ComposableLambda contentAFourth = ComposableLambdaKt.composableLambdaInstance(311108452, false, ContentA.fourthContent);
   public static final ComposableLambda contentBEighth = ComposableLambdaKt.composableLambdaInstance(1942521791, false, ContentB.eighthContent);
}
