// Stand-in for the zlw recorder library's settings: only the WAV format is written.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat { WAV }
}
