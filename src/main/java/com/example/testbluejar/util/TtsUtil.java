/*
 * Keeps one static text-to-speech engine built on the application context, so it outlives any
 * single activity. The first read speaks its text from onInit once the engine is ready, and only
 * if initialisation succeeds. Later calls speak at once, with QUEUE_FLUSH dropping any unfinished
 * speech. The text also serves as the utterance id.
 */
package com.example.testbluejar.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks a text with the system's text-to-speech engine.
 */
public class TtsUtil {
    private static TextToSpeech sTextToSpeech;

    public static void read(Context context, final String text) {
        if (sTextToSpeech == null) {
            sTextToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // The language is set only here, once, when the engine is first
                        // initialised.
                        sTextToSpeech.setLanguage(Locale.CHINA);
                        sTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
                    }
                }
            });
        } else {
            sTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    /**
     * Halts speech but keeps the engine for the next read.
     */
    public static void stop() {
        if (sTextToSpeech != null) {
            sTextToSpeech.stop();
        }
    }
}
