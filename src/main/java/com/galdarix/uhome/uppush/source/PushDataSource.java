/*
 * Declares the push server calls as RxJava Observables, so callers choose when to subscribe and
 * can add retries; UpPushDataSource is the implementation shown.
 */
package com.galdarix.uhome.uppush.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uppush.model.api.MsgUnreadNumDto;
import com.galdarix.uhome.uppush.model.api.RegisterInfo;
import com.galdarix.uhome.uppush.model.api.ReportStatusBean;
import com.galdarix.uhome.uppush.model.api.ShortUrlRequestBean;
import com.galdarix.uhome.uppush.model.api.ShortUrlResponseBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * The push server's calls, as PushCenter makes them.
 */
public interface PushDataSource {

    /**
     * Keeps the access token of the user logged in now for the push server calls, so that an
     * unRegister after logout still names the user whose push id was registered.
     */
    void saveAccessToken();

    /**
     * Emits a successful result, or an error when the server refuses (so that a retry can follow).
     */
    Observable<UpBaseResult> registerMessage(RegisterInfo registerInfo);

    /**
     * In UpPushDataSource a refused unregister arrives as a result with a failure code, not as an
     * error.
     */
    Observable<UpBaseResult> unRegister();

    /**
     * In UpPushDataSource the result's data is the taskId of the report.
     */
    Observable<UpBaseResult<String>> reportStatus(ReportStatusBean reportStatusBean);

    /**
     * Returns the server reply unwrapped, so callers check isSuccessful themselves.
     */
    Observable<PushResponse<List<MsgUnreadNumDto>>> getUnreadCount();

    /**
     * The data is null when the reply carries no data.
     */
    Observable<UpBaseResult<List<ShortUrlResponseBean.ShortUrlItemBean>>> batchConvertShortUrl(ShortUrlRequestBean requestBean);
}
