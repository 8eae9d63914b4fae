package audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.zennenor.android.redx.rp.RpStruct

/**
 * Records the microphone in the device's PCM format and hands each 40 ms chunk to the listener, on a
 * worker thread, until the listener returns false, stop() is called or the recording fails.
 */
class AudioEncoder {
    /** The thread of the recording that runs now; a newer start or stop() ends the one before. */
    @Volatile
    private var recording: Thread? = null

    interface OnDataListener {
        fun onData(data: ByteArray?, size: Int): Boolean
    }

    @SuppressLint("MissingPermission")
    fun start(format: RpStruct.AudioFormat, listener: OnDataListener) {
        val channelConfig = if (format.channelCount == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
        val encoding = if (format.bitsPerSample == 8) AudioFormat.ENCODING_PCM_8BIT else AudioFormat.ENCODING_PCM_16BIT
        val chunkSize = format.sampleRate * maxOf(format.channelCount, 1) * (if (format.bitsPerSample == 8) 1 else 2) / 25
        val bufferSize = maxOf(AudioRecord.getMinBufferSize(format.sampleRate, channelConfig, encoding), chunkSize)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, format.sampleRate, channelConfig, encoding, bufferSize)
        val thread = Thread {
            record.startRecording()
            val chunk = ByteArray(chunkSize)
            while (recording === Thread.currentThread()) {
                val size = record.read(chunk, 0, chunkSize)
                if (size < 0 || !listener.onData(chunk.copyOf(size), size)) break
            }
            record.stop()
            record.release()
        }
        recording = thread
        thread.start()
    }

    fun stop() {
        recording = null
    }
}
