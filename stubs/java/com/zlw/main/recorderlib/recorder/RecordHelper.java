// Stand-in for the zlw recorder library's recorder: holds its state names.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState { IDLE, RECORDING, PAUSE, STOP }
}
