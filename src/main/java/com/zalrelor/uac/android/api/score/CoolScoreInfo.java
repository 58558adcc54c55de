/*
 * Fetches a user's score figures from the server: a total, a breakdown into total, exchanged and
 * exchangeable amounts, and an exchange rate. Each public method builds a Bundle of parameters,
 * starts an asynchronous request through the inherited requestAsync, and returns whatever int that
 * call gives back. An anonymous response listener turns the reply into ints with Integer.parseInt.
 * Each callback it receives leads to exactly one call on the caller's listener, either onResult or
 * onError. A reply that is null, is not a Bundle, or holds a value that does not parse ends in an
 * ErrInfo with code 3002, while errors from the request layer pass through unchanged.
 */
package com.zalrelor.uac.android.api.score;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.CoolRequest2;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Request;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.LOG;

/**
 * Keeps no state of its own beyond what CoolRequest2 holds; every request and every log line reads
 * the token again through getToken().
 */
public class CoolScoreInfo extends CoolRequest2 implements ScoreInfo {
    private static final String TAG = "CoolScoreInfo";

    public CoolScoreInfo(Context context, Token token) {
        super(context, token);
    }

    @Override
    public int getTotalScore(final OnTotalScoreListener listener) {
        LOG.d(TAG, "[token:" + getToken() + "] get total score ...");
        Bundle params = new Bundle();
        // Only the token goes into the parameters; the endpoint path alone selects which score is
        // returned.
        appendToken(params, getToken());
        // Taken before the request is sent and captured by the final listener, so millis in each
        // log line spans the whole wait until the callback runs.
        final long start = System.currentTimeMillis();
        return requestAsync("POST", "/api/m/score/get_total_score", params, new Request.OnResponseListener() {
            @Override
            public void onResponse(Object object) {
                int total_score = 0;
                int error = 0;
                long millis = System.currentTimeMillis() - start;
                if (error == 0 && object != null && object instanceof Bundle) {
                    try {
                        Bundle result = (Bundle) object;
                        // A missing key makes getString return null, and parseInt then throws, as
                        // it does for text such as "12a"; both cases land in the catch below. A
                        // reply holding total_score "150" yields 150.
                        total_score = Integer.parseInt(result.getString("total_score"));
                    } catch (Throwable e) {
                        // report the malformed response, then stop handling it
                        LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get total score failed(3002)");
                        listener.onError(new ErrInfo(3002));
                        return;
                    }
                } else {
                    // A null reply or one that is not a Bundle gets the same 3002 code as an
                    // unparsable value, so a caller cannot tell these cases apart by code.
                    error = 3002;
                }

                // The catch path leaves by returning and never reaches this point, so the
                // listener is not called a second time.
                if (error == 0) {
                    LOG.i(TAG, "[token:" + getToken() + "][millis:" + millis + "] get total score(" + total_score + ") ok");
                    listener.onResult(total_score);
                } else {
                    LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get total score failed(" + error + ")");
                    listener.onError(new ErrInfo(error));
                }
            }

            @Override
            public void onError(ErrInfo info) {
                long millis = System.currentTimeMillis() - start;
                LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get total score failed(" + info.getError() + ")");
                // Request-layer failures keep their own ErrInfo and code; this handler only adds
                // the elapsed time to the log.
                listener.onError(info);
            }
        });
    }

    @Override
    public int getDetailScoreInfo(final OnDetailScoreInfoListener listener) {
        LOG.d(TAG, "[token:" + getToken() + "] get detail score info ...");
        Bundle params = new Bundle();
        appendToken(params, getToken());
        final long start = System.currentTimeMillis();
        return requestAsync("POST", "/api/m/score/get_detail_score_info", params, new Request.OnResponseListener() {
            @Override
            public void onResponse(Object object) {
                int total_score = 0;
                int exchanged_score = 0;
                int exchangeable_score = 0;
                int error = 0;
                long millis = System.currentTimeMillis() - start;
                if (error == 0 && object != null && object instanceof Bundle) {
                    try {
                        Bundle result = (Bundle) object;
                        String strTotalScore = result.getString("total_score");
                        String strExchangedScore = result.getString("exchanged_score");
                        // The key is read with the spelling "exchangable_score"; the server field
                        // must match it exactly or the parse below throws.
                        String strExchangeableScore = result.getString("exchangable_score");
                        // All three values must parse before anything is delivered. For example,
                        // total "100" and exchanged "40" with exchangeable missing still ends in
                        // 3002, and neither of the parsed numbers reaches the listener.
                        total_score = Integer.parseInt(strTotalScore);
                        exchanged_score = Integer.parseInt(strExchangedScore);
                        exchangeable_score = Integer.parseInt(strExchangeableScore);
                    } catch (Throwable e) {
                        // report the malformed response, then stop handling it
                        LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail score info failed(3002)");
                        listener.onError(new ErrInfo(3002));
                        return;
                    }
                } else {
                    error = 3002;
                }

                if (error == 0) {
                    LOG.i(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail score info(" + total_score + "," + exchanged_score + "," + exchangeable_score + ") ok");
                    // The arguments go in the order total, exchanged, exchangeable. All three are
                    // plain ints, so a listener that expects another order would mix them up
                    // silently.
                    listener.onResult(total_score, exchanged_score, exchangeable_score);
                } else {
                    LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail score info failed(" + error + ")");
                    listener.onError(new ErrInfo(error));
                }
            }

            @Override
            public void onError(ErrInfo info) {
                long millis = System.currentTimeMillis() - start;
                LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get detail score info failed(" + info.getError() + ")");
                listener.onError(info);
            }
        });
    }

    @Override
    public int getExchangeRate(final OnExchangeRateListener listener) {
        LOG.d(TAG, "[token:" + getToken() + "] get exchange rate ...");
        Bundle params = new Bundle();
        // Unlike the other two requests, this one uses GET and sends only the app id taken from
        // the token, not the token itself. With a null token no parameter is added and the request
        // is still sent.
        Token token = getToken();
        if (token != null) {
            append(params, "appid", token.getAppId());
        }
        final long start = System.currentTimeMillis();
        return requestAsync("GET", "/api/m/score/get_exchange_rate", params, new Request.OnResponseListener() {
            @Override
            public void onResponse(Object object) {
                int exchange_rate = 0;
                int error = 0;
                long millis = System.currentTimeMillis() - start;
                if (error == 0 && object != null && object instanceof Bundle) {
                    try {
                        Bundle result = (Bundle) object;
                        // The rate is passed on as the raw parsed int with no scaling, so "10"
                        // reaches the listener as 10.
                        exchange_rate = Integer.parseInt(result.getString("exchange_rate"));
                    } catch (Throwable e) {
                        // report the malformed response, then stop handling it
                        LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get exchange rate failed(3002)");
                        listener.onError(new ErrInfo(3002));
                        return;
                    }
                } else {
                    error = 3002;
                }

                if (error == 0) {
                    LOG.i(TAG, "[token:" + getToken() + "][millis:" + millis + "] get exchange rate(" + exchange_rate + ") ok");
                    listener.onResult(exchange_rate);
                } else {
                    LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get exchange rate failed(" + error + ")");
                    listener.onError(new ErrInfo(error));
                }
            }

            @Override
            public void onError(ErrInfo info) {
                long millis = System.currentTimeMillis() - start;
                LOG.e(TAG, "[token:" + getToken() + "][millis:" + millis + "] get exchange rate failed(" + info.getError() + ")");
                listener.onError(info);
            }
        });
    }
}
