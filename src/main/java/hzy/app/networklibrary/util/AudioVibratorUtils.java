/*
 * Plays short prompt sounds, optionally with a 500 ms vibration, from one SoundPool held in static
 * state. initPlayVoice or the first playVoice call builds the pool and records each raw sample's
 * ID under its TYPE_ constant. playVoice drops calls that come within 2000 ms of the previous one.
 * Otherwise it posts play to the main thread 50 ms later, or, on a pool it has just built, waits
 * for the requested sample's load callback first.
 */
package hzy.app.networklibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import hzy.app.networklibrary.R;

import java.util.HashMap;

public class AudioVibratorUtils {
    /**
     * Maps each TYPE_ constant to the sample ID that SoundPool.load returned for its raw resource;
     * play looks the ID up by type.
     */
    private static HashMap<Integer, Integer> hashMap;
    /**
     * Built by whichever of initPlayVoice or playVoice runs first and never released here.
     */
    private static SoundPool soundPool;
    /**
     * 刷新订单
     */
    public static final int TYPE_REFRESH = 1;
    /**
     * 开始听单
     */
    public static final int TYPE_KAISHITINGDAN = 2;
    /**
     * 停止接单
     */
    public static final int TYPE_TINGZHIJIEDAN = 3;
    /**
     * 新订单提示
     */
    public static final int TYPE_XINDINGDAN = 4;
    /**
     * 到达出发地提示，开始行程
     */
    public static final int TYPE_DAODACHUFADI = 5;
    /**
     * 出发后请出发
     */
    public static final int TYPE_XINGCHENGKAISHI = 6;
    /**
     * 行程结束，感谢您的服务
     */
    public static final int TYPE_XINGCHENGJIESHU = 7;
    /**
     * 安排司机
     **/
    public static final int TYPE_HUJIAO_CHUZUCHE = 8;
    /**
     * 呼叫代驾
     **/
    public static final int TYPE_HUJIAO_DAIJIA = 9;
    /**
     * 重复点击时间间隔
     **/
    private static final int MIN_DELAY_TIME = 2000;
    /**
     * 控制一按一个响
     **/
    private static boolean isStartVoice;
    /**
     * Time of the last playVoice call, used by isFastPlay to drop repeats.
     */
    private static long lastClickTime;

    /**
     * 判断重复点击
     */
    private static boolean isFastPlay() {
        long currentTime = System.currentTimeMillis();
        boolean flag = (currentTime - lastClickTime < MIN_DELAY_TIME);
        // Updated on every call, dropped ones included, so a burst stays suppressed: calls at 0,
        // 1500 and 3000 ms play only the first, since each gap is 1500 ms, while a call at 5100 ms
        // plays.
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * Builds the pool without a load listener, so later playVoice calls take the direct branch;
     * does nothing when a pool already exists.
     */
    public static void initPlayVoice(final Context mContext) {
        if (soundPool == null) {
            // One simultaneous stream on the music stream, which is also the stream whose volume
            // play reads.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            hashMap = new HashMap<>();
            // load returns the sample ID at once while decoding continues in the background.
            hashMap.put(TYPE_REFRESH, soundPool.load(mContext, R.raw.refresh, 1));
            hashMap.put(TYPE_KAISHITINGDAN, soundPool.load(mContext, R.raw.kaishitingdanla, 1));
            hashMap.put(TYPE_TINGZHIJIEDAN, soundPool.load(mContext, R.raw.tingzhijiedanla, 1));
            hashMap.put(TYPE_XINDINGDAN, soundPool.load(mContext, R.raw.xindingdan_tip, 1));
            hashMap.put(TYPE_DAODACHUFADI, soundPool.load(mContext, R.raw.daodachufadi_kaishixc, 1));
            hashMap.put(TYPE_XINGCHENGKAISHI, soundPool.load(mContext, R.raw.xingchengkaishi_chufa, 1));
            hashMap.put(TYPE_XINGCHENGJIESHU, soundPool.load(mContext, R.raw.xingchengjieshu_jxtd, 1));
            hashMap.put(TYPE_HUJIAO_CHUZUCHE, soundPool.load(mContext, R.raw.anpaisiji, 1));
            hashMap.put(TYPE_HUJIAO_DAIJIA, soundPool.load(mContext, R.raw.anpaidaijia, 1));
        }
    }

    /*
     * 播放提示音和震动
     * */
    public static void playVoice(final Context mContext, final boolean enableVoice, final int type, final boolean isVibrator) {
        // A dropped call still resets the timer; nothing is loaded, played or vibrated for it.
        if (isFastPlay()) {
            return;
        }
        try {
            // First use builds the pool here with the same nine loads, plus a listener so the
            // first prompt waits until its own sample has decoded.
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                hashMap = new HashMap<>();
                hashMap.put(TYPE_REFRESH, soundPool.load(mContext, R.raw.refresh, 1));
                hashMap.put(TYPE_KAISHITINGDAN, soundPool.load(mContext, R.raw.kaishitingdanla, 1));
                hashMap.put(TYPE_TINGZHIJIEDAN, soundPool.load(mContext, R.raw.tingzhijiedanla, 1));
                hashMap.put(TYPE_XINDINGDAN, soundPool.load(mContext, R.raw.xindingdan_tip, 1));
                hashMap.put(TYPE_DAODACHUFADI, soundPool.load(mContext, R.raw.daodachufadi_kaishixc, 1));
                hashMap.put(TYPE_XINGCHENGKAISHI, soundPool.load(mContext, R.raw.xingchengkaishi_chufa, 1));
                hashMap.put(TYPE_XINGCHENGJIESHU, soundPool.load(mContext, R.raw.xingchengjieshu_jxtd, 1));
                hashMap.put(TYPE_HUJIAO_CHUZUCHE, soundPool.load(mContext, R.raw.anpaisiji, 1));
                hashMap.put(TYPE_HUJIAO_DAIJIA, soundPool.load(mContext, R.raw.anpaidaijia, 1));
                // Called as each sample finishes loading; the type, context and flags captured
                // here belong to the playVoice call that built the pool.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Set once and never cleared, so only the load of the requested sample
                        // schedules playback. Callbacks for the other samples do nothing.
                        if (!isStartVoice && Integer.valueOf(sampleId).equals(hashMap.get(type))) {
                            isStartVoice = true;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    play(mContext, enableVoice, soundPool, type, hashMap, isVibrator);
                                }
                            }, 50);
                        }
                    }
                });
            } else {
                // The pool already exists, so playback is simply posted to the main thread after
                // 50 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        play(mContext, enableVoice, soundPool, type, hashMap, isVibrator);
                    }
                }, 50);
            }
        } catch (Exception e) {
            // Failures while building the pool or posting are printed and swallowed; the caller
            // never sees them.
            e.printStackTrace();
        }
    }

    private static void play(Context context, boolean enableVoice, SoundPool soundPool, int type,
                             HashMap<Integer, Integer> hashMap, boolean isVibrator) {
        // Vibration sits inside this check, so enableVoice false suppresses both sound and
        // vibration.
        if (enableVoice) {
            try {
                float audioMaxVolumn;
                float volumnCurrent;
                float volumnRatio;
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Volume follows the music stream setting: current 6 of max 15 gives 0.4, used
                    // for both the left and the right channel.
                    volumnRatio = volumnCurrent / audioMaxVolumn;
                    Log.e("music", "==audioMaxVolumn===========" + audioMaxVolumn + "====volumnCurrent=====" + volumnCurrent + "=====volumnRatio=======" + volumnRatio + "====type:" + type);
                } else {
                    // Without an AudioManager the prompt plays at half volume.
                    volumnRatio = 0.5f;
                }
                // Priority 1, loop 0 plays once, rate 1 is normal speed. A type with no entry
                // yields null, whose unboxing throws a NullPointerException caught below, so
                // nothing plays and nothing vibrates.
                soundPool.play(hashMap.get(type), volumnRatio, volumnRatio, 1, 0, 1);
                if (isVibrator) {
                    vibrator(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void vibrator(Context mContext) {
        // Vibrates only when VIBRATE is granted; otherwise returns without a signal.
        int vibrationPermissionCheck = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.VIBRATE);
        if (vibrationPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
    }

}
