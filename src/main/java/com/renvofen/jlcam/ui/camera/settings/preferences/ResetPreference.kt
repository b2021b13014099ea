/*
 * A confirm-dialog preference under its own type, with the given message.
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

class ResetPreference(msg:String) : ConfirmDialogPreference(msg)
