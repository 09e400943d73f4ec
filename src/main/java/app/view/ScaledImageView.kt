package app.view

import androidx.camera.view.PreviewView

/** The camera preview surface (CameraX PreviewView) that fills and scales the camera frames. */
typealias ScaledImageView = PreviewView
