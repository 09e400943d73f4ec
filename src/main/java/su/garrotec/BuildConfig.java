package su.garrotec;

/**
 * The build's constants, as the Android build would generate them. This build is the "site"
 * flavor (the code's inlined checks read "site"); the "play" flavor hides some options.
 */
public final class BuildConfig {
    public static final String FLAVOR = "site";
}
