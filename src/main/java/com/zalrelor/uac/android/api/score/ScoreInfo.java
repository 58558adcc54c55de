package com.zalrelor.uac.android.api.score;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * The signed-in user's score.
 */
public interface ScoreInfo {

	int getTotalScore(OnTotalScoreListener listener);

	int getDetailScoreInfo(OnDetailScoreInfoListener listener);

	int getExchangeRate(OnExchangeRateListener listener);

	interface OnTotalScoreListener {
		void onResult(int totalScore);

		void onError(ErrInfo errInfo);
	}

	interface OnDetailScoreInfoListener {
		void onResult(int totalScore, int exchangedScore, int exchangeableScore);

		void onError(ErrInfo errInfo);
	}

	interface OnExchangeRateListener {
		void onResult(int exchangeRate);

		void onError(ErrInfo errInfo);
	}
}
