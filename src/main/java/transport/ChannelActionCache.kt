package transport

/**
 * The on-device text engine's word cache: [names] are the words it already holds, which keyword
 * extraction skips (app.devicekeys.MultiLambda kind 11). Only what compiled code reads is here; the
 * engine's own constructors (a provider and an answer call in lios/JobMessageHandler, the camera
 * callback in app/camera2/QuickCameraShooter) come with those files.
 */
class ChannelActionCache(val names: Set<String>)
