package com.zenlalio.android.coolmall.model;

import com.zenlalio.android.coolmall.data.RealtimeHotWords;

import java.util.ArrayList;

/**
 * Loads the hot search words (data.RealtimeHotWords) on a thread of its own and hands them to the
 * callback on that thread.
 */
public class HotWordsModel {

    public interface HotWordsCallback {
        void onSuccess(ArrayList<String> list);

        void onFailed(String errMsg);
    }

    public static void loadHotWords(final HotWordsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> words = new RealtimeHotWords().getHotWords();
                if (words.isEmpty()) {
                    callback.onFailed("no hot words");
                } else {
                    callback.onSuccess(words);
                }
            }
        }).start();
    }
}
