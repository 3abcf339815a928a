/*
 * Loops a raw audio resource looked up by name, keeping one MediaPlayer in a field and releasing
 * it before each new one is created. Failures are printed, not thrown.
 */
package com.melnodor

import android.content.Context
import android.media.MediaPlayer

class AudioPlayer {

    private var mMediaPlayer:MediaPlayer = MediaPlayer()

    fun stopAudio() {
        try {
            mMediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun playAudio(mContext:Context,fileName:String) {
        try {
            stopAudio()
            // fileName names a resource in res/raw
            mMediaPlayer = MediaPlayer.create(mContext, mContext.getResources().getIdentifier(fileName, "raw", mContext.getPackageName()));
            mMediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener {

            })
            mMediaPlayer.start()
            // Looping is set after start, so the sound repeats until stopAudio releases the
            // player.
            mMediaPlayer.setLooping(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
