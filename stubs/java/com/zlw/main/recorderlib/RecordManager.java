// Stand-in for the zlw recorder library: no microphone; keeps the recorder state and on stop writes a short silent WAV into the record dir.
package com.zlw.main.recorderlib;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordState state = RecordState.IDLE;
    private String recordDir = System.getProperty("java.io.tmpdir"); // the library has a default dir too
    private RecordResultListener listener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public boolean changeFormat(RecordConfig.RecordFormat format) {
        return true;
    }

    public void changeRecordDir(String dir) {
        recordDir = dir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.listener = listener;
    }

    public RecordState getState() {
        return state;
    }

    public void start() {
        if (state == RecordState.IDLE || state == RecordState.STOP) state = RecordState.RECORDING;
    }

    public void pause() {
        if (state == RecordState.RECORDING) state = RecordState.PAUSE;
    }

    public void resume() {
        if (state == RecordState.PAUSE) state = RecordState.RECORDING;
    }

    public void stop() {
        if (state == RecordState.IDLE || state == RecordState.STOP) return;
        state = RecordState.STOP;
        // The clip does not depend on how long the state stayed RECORDING or on any pauses, since
        // it always holds 16000 zero bytes, while the library writes the sound it captured.
        File file = new File(recordDir, "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ".wav");
        // half a second of silence: 16 kHz, mono, 16 bit
        int size = 16000;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        } catch (IOException e) {
            return;
        }
        if (listener != null) listener.onResult(file);
    }
}
