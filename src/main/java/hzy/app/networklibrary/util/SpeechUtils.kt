/*
 * Wraps one process-wide Android TextToSpeech engine that is created lazily on the first speakText
 * call and speaks text in queue-add mode once initialization finishes. Texts requested before
 * onInit are held in pendingTexts and replayed by SpeechInitListener after its own text. Every
 * speak result goes through initSpeechResult, which rebuilds the engine once after an ERROR and,
 * while isLoop is set, schedules RepeatSpeakTask to speak the same text again every 30 seconds on
 * the main looper. Only onDestroy drops the engine reference, so only after it does the next
 * speakText build a new engine.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BasePermission
import java.io.File
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

@Suppress("unused", "SdCardPath")
object SpeechUtils {

    private var textToSpeech: TextToSpeech? = null
    /**
     * A cancelled Timer cannot schedule again, so initSpeechResult replaces it with a new Timer
     * before each schedule.
     */
    private var timer = Timer()
    /**
     * Bound to the main looper so repeats fired on the Timer thread call speakText on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    // 是否循环播放
    private var isLoop = false
    private var loopNum = 2
    /**
     * Last value given to speakText; reused when pending or repeated texts are spoken again.
     */
    private var type = 1
    /**
     * Allows one engine rebuild after an ERROR result; cleared when the rebuild starts, set again
     * on SUCCESS and before each timed repeat.
     */
    private var isNeedSecondInit = true
    // Texts asked for while the engine is still starting; onInit speaks them after its own text.
    private val pendingTexts = ArrayList<String>()
    /**
     * Set in onInit whatever the status, and cleared only by onDestroy.
     */
    private var isInitDone = false

    /**
     * Picks one of three paths: no engine, so build one that carries this text to onInit; engine
     * not yet initialized, so queue; otherwise speak now. The type is stored even when the text is
     * empty and nothing is spoken.
     */
    fun speakText(context: Context, text: String, type: Int) {
        this@SpeechUtils.type = type
        try {
            if (text.length == 0) {
                return
            }
            if (textToSpeech == null) {
                textToSpeech = TextToSpeech(context, SpeechInitListener(context, text))
            } else if (!isInitDone) {
                // speak would fail before onInit, so the text waits for the engine.
                pendingTexts.add(text)
            } else {
                if (text.isNotEmpty() && textToSpeech != null) {
                    // QUEUE_ADD appends after any utterance still playing instead of cutting it
                    // off.
                    val speechResult = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                    LogUtil.show("播放结果==========$speechResult", "speech")
                    log(context, "textToSpeech不为空播放结果==========$speechResult")
                    initSpeechResult(context, text, speechResult)
                }
            }
        } catch (e: Exception) {
            // Failures from building the engine or from speak end here and go to playVoice.
            e.printStackTrace()
            log(context, "首次播放异常")
            playVoice(context)
        }
    }

    private fun log(context: Context, text: String) {
        LogUtil.show("text:$text", "speechUtil")
    }

    /**
     * Carries the first text for the engine it is passed to, because that engine cannot speak
     * until onInit runs.
     */
    class SpeechInitListener(val context: Context, val text: String) :
        TextToSpeech.OnInitListener {
        override fun onInit(status: Int) {
            // Set before the status check, so even after a failed init later calls skip the queue
            // and call speak directly.
            isInitDone = true
            try {
                if (status == TextToSpeech.SUCCESS) {
                    // 设置音调
                    textToSpeech?.setPitch(1.0f)
                    // 设置语速
                    textToSpeech?.setSpeechRate(1.0f)

                    // 设置播放语言
                    val setLanguageResult =
                        textToSpeech?.setLanguage(Locale.CHINESE)
                    LogUtil.show("初始化成功====setLanguageResult=====$setLanguageResult", "speech")
                    log(
                        context, "初始化成功====setLanguageResult=====$setLanguageResult"
                    )
                    // In this branch nothing is spoken and pendingTexts is left as it is.
                    if (setLanguageResult == TextToSpeech.LANG_MISSING_DATA || setLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        LogUtil.show("数据丢失或不支持", "speech")
                        log(context, "数据丢失或不支持")
                    } else {
                        if (text.isNotEmpty() && textToSpeech != null) {
                            val speechResult =
                                textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                            LogUtil.show(
                                "播放结果OnInitListener==========$speechResult", "speech"
                            )
                            log(context, "播放结果OnInitListener==========$speechResult")
                            initSpeechResult(context, text, speechResult)
                        }
                        // Copying and clearing first lets the replay change pendingTexts without
                        // touching the list being iterated. A rebuild inside initSpeechResult
                        // clears isInitDone, so later replayed texts are queued again.
                        val waiting = ArrayList(pendingTexts)
                        pendingTexts.clear()
                        waiting.forEach { speakText(context, it, type) }
                    }
                } else {
                    LogUtil.show("初始化失败", "speech")
                    log(context, "初始化失败")
                    playVoice(context)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                log(context, "初始化异常")
                playVoice(context)
            }
        }
    }

    /**
     * Example: a first ERROR destroys the engine and builds a new one for the same text. If that
     * engine's speak also returns ERROR, the flag is already false and the error is only logged. A
     * null result, meaning no engine, falls into the last branch.
     */
    fun initSpeechResult(context: Context, text: String, speechResult: Int?) {
        try {
            if (speechResult == TextToSpeech.ERROR) {
                if (isNeedSecondInit) {
                    log(context, "二次初始化")
                    // onDestroy also clears isInitDone, so texts that arrive during the rebuild
                    // are queued for the new engine.
                    onDestroy()
                    isNeedSecondInit = false
                    textToSpeech = TextToSpeech(context, SpeechInitListener(context, text))
                } else {
                    log(context, "二次初始化异常")
                }
            } else if (speechResult == TextToSpeech.SUCCESS) {
                saveToFile(context, text)
                log(context, "播放成功，下一步")
                isNeedSecondInit = true
                if (isLoop) {
                    timer.cancel()
                    timer = Timer()
                    // 2 * 15 * 1000 = 30000 ms, so the first repeat fires 30 s after this success
                    // and then every 30 s after that.
                    timer.schedule(
                        RepeatSpeakTask(text, context), 2 * 15 * 1000L, 2 * 15 * 1000L
                    )
                } else {
                    timer.cancel()
                }
            } else {
                log(context, "播放结果异常")
                playVoice(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            log(context, "printStackTrace播放结果异常")
            playVoice(context)
        }
    }

    /**
     * 重置循环状态并取消定时播放
     */
    fun onResume() {
        try {
            // Resets only the loop state and the timer; the engine is left as it is.
            loopNum = 2
            isLoop = false
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停语音播放功能
     */
    fun onPause() {
        // Unlike onDestroy, this keeps the textToSpeech reference and isInitDone, so the next
        // speakText does not create a new engine.
        try {
            timer.cancel()
            textToSpeech?.stop()
            textToSpeech?.shutdown()
            isLoop = false
            loopNum = 2
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 销毁语音播放功能
     */
    fun onDestroy() {
        try {
            timer.cancel()
            textToSpeech?.stop()
            textToSpeech?.shutdown()
            // Clearing the reference is what makes the next speakText build a fresh engine.
            textToSpeech = null
            isInitDone = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works only in debug builds and with an Activity context. Once storage permission is granted,
     * it renders the text into a WAV file in the external storage root, named from the package
     * name and the text, and uses the text as the utterance id.
     */
    private fun saveToFile(context: Context, text: String) {
        if (!LogUtil.DEBUG) {
            return
        }
        if (context is Activity) {
            StringUtil.requestPermissions(context, object : BasePermission {
                override fun grantPermission(name: String) {
                    try {
                        val rootFile = Environment.getExternalStorageDirectory()
                        val file =
                            rootFile.absolutePath + File.separator + context.packageName + "_" + text + "语音.wav"
                        val params = HashMap<String, String>()
                        params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = text
                        val result = textToSpeech?.synthesizeToFile(text, params, file)
                        LogUtil.show("存储结果====$file======$result", "speech")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Both denial callbacks show the same dialog.
                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        context, context.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        context, context.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        }
    }

    /**
     * Runs on the Timer thread and posts the work to the main handler. If looping was turned off
     * in the meantime, it cancels the timer.
     */
    private class RepeatSpeakTask(val text: String, val context: Context) : TimerTask() {
        override fun run() {
            handler.post {
                try {
                    if (isLoop) {
                        // Gives each repeat its own chance to rebuild the engine after an ERROR.
                        isNeedSecondInit = true
                        speakText(context, text, type)
                    } else {
                        loopNum = 2
                        timer.cancel()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    log(context, "定时播放异常")
                    playVoice(context)
                }
            }
        }

    }


    private fun playVoice(context: Context) {
    }

}
