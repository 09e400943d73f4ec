package app.ui.compose

/** A key a press can emit; [NoKey] stands for none (PressOrEmitAction.emitFirstKey). */
interface KeyItem
