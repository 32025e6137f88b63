/*
 * Turns each Result from an ApiService Observable into a callback. A success code routes the data
 * to onSuccess. The login-timeout code, HTTP errors and unknown hosts become EventBus events that
 * other parts of the app can react to.
 */
package app.api;

import com.sylerix.staffy.walkthedog.model.BaseModel.Result;

import event.BusyServerEvent;
import event.LoginTimeoutEvent;
import event.NetDisconnectEvent;

import app.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public abstract class ResultSubscriber<T> implements Observer {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(Object o) {
        // Observer is raw here, so the cast is unchecked and assumes the Observable emits
        // Result<T>.
        handleResult((Result<T>) o);
    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof HttpException) {
            LogUtils.logDebug("HttpException error code is  " + ((HttpException) e).code());
            // HttpException is not an UnknownHostException, so it also reaches printStackTrace
            // below.
            EventBus.getDefault().post(
                    new BusyServerEvent(true));
        }

        if (e instanceof UnknownHostException) {
            LogUtils.logDebug("UnknownHostException error is " + e.getMessage());
            EventBus.getDefault().post(new NetDisconnectEvent(true));
        } else {
            e.printStackTrace();
        }
    }

    public void handleResult(Result<T> result) {
        // A null code would throw here.
        if (result.getCode().equals(ApiCodes.SUCCESS_CODE)) {
            onSuccess(result.getData());
        } else {
            handleFailure(result.getCode(), result.getMsg());
        }
    }

    public void handleFailure(String code, String msg) {
        // Only code 101 posts an event; other failure codes are dropped unless a subclass
        // overrides this.
        if (code.equals("101")) {
            EventBus.getDefault().post(new LoginTimeoutEvent(true));
        }
    }

    public void onSuccess(T data) {

    }
}
