package app.emoji

/**
 * Animation family of an emoji: decides its motion and particles. Emojis not registered fall back
 * to BREATHE.
 */
enum class EmojiKind {
    BOUNCE,
    LAUGH,
    CRY,
    SAD,
    WINK,
    LOVE,
    FIRE,
    PARTY,
    THUMBS,
    SHOCK,
    MIND_BLOWN,
    THINK,
    ANGRY,
    COOL,
    SLEEP,
    EYES,
    COLD,
    HUNDRED,
    ROCKET,
    SKULL,
    PRAY,
    BREATHE,

    // Reaction kinds: drawn by ReactionDrawer with their own particles.
    LOL,
    BELLYLAUGH,
    FALLING_HEART,
    KISS,
    POPPER,
    ATE_BREAD,
    ROFLMAO,
    ROFLWTF,
    CONFUSED,
    KEKW,
    SLEEPY,
    SNOW,
    VICTORY,
    CIRCLE,
    SHINE
}
