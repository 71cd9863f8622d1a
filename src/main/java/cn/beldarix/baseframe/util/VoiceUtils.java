/*
 * Plays a short notification sound through a static SoundPool that is created on first use. The
 * first playVoice call creates the pool and a map from sound type to loaded sample id, then plays
 * once loading has finished. Later calls play without waiting for a load. Each play is posted to
 * the main looper with a 20 ms delay and scaled to the music stream's current volume.
 */
package cn.beldarix.baseframe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.beldarix.baseframe.R;

import java.util.HashMap;

public class VoiceUtils {

    public static final int TYPE_NOTIFY = 1;

    /**
     * Shared by all calls and created once. It allows one stream at a time and uses the alarm
     * stream type.
     */
    private static SoundPool soundPool;
    /**
     * Maps a type constant such as TYPE_NOTIFY to the sample id returned by SoundPool.load.
     */
    private static HashMap<Integer, Integer> hashMap;

    @SuppressLint("UseSparseArrays")
    public static void playVoice(final Context mContext, final boolean enableVoice, final int type) {
        try {
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
                hashMap = new HashMap<>();
                hashMap.put(TYPE_NOTIFY, soundPool.load(mContext, R.raw.notify, 1));
                // A sample cannot play before it has loaded, so the first call's play waits for
                // this callback; the callback uses that first call's context, flag and type.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play(mContext, enableVoice, soundPool, type, hashMap);
                            }
                        }, 20);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(mContext, enableVoice, soundPool, type, hashMap);
                    }
                }, 20);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when enableVoice is false.
     */
    private static void play(Context mContext, boolean enableVoice, SoundPool soundPool, int type, HashMap<Integer, Integer> hashMap) {
        if (enableVoice) {
            // Fallback volume, used when the audio service is unavailable.
            float volumnRatio = 0.5f;
            try {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
                    float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
                    // The ratio of current to maximum music volume, for example 6 of 15 gives 0.4,
                    // is used for both the left and right channels.
                    volumnRatio = volumnCurrent / audioMaxVolumn;
                    Log.e("music", "==audioMaxVolumn===========" + audioMaxVolumn + "====volumnCurrent=====" + volumnCurrent + "=====volumnRatio=======" + volumnRatio);
                }

                // The arguments after the volumes are priority 1, loop 0 (play once) and rate 1f
                // (normal speed); a type with no entry in the map makes the unboxing throw, and
                // that exception is caught below.
                soundPool.play(hashMap.get(type), volumnRatio, volumnRatio, 1, 0, 1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
