package zennonix.hzy.app.widget.record

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager

/**
 * Speaker or earpiece for voice playback: holding the phone to the ear (the proximity sensor
 * reports near) switches to the earpiece, taking it away switches back to the speaker. The
 * listener hears each switch.
 */
class AudioModeManager(context: Context) {

    interface onSpeakerListener {
        fun onSpeakerChanged(isSpeakerOn: Boolean)
    }

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var listener: onSpeakerListener? = null
    private var isSpeakerOn = true

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val sensor = event.sensor ?: return
            val isNear = event.values.isNotEmpty() && event.values[0] < sensor.maximumRange
            if (isNear == isSpeakerOn) {
                setSpeakerPhoneOn(!isNear)
                listener?.onSpeakerChanged(!isNear)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    fun setOnSpeakerListener(listener: onSpeakerListener) {
        this.listener = listener
    }

    fun register() {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: return
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun unregister() {
        sensorManager?.unregisterListener(sensorListener)
    }

    /** On: normal mode through the speaker; off: communication mode through the earpiece. */
    fun setSpeakerPhoneOn(isOn: Boolean) {
        isSpeakerOn = isOn
        audioManager.mode = if (isOn) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = isOn
    }
}
