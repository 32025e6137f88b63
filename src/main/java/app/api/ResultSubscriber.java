package app.api;

import com.sylerix.staffy.walkthedog.model.BaseModel.Result;

import app.event.HttpErrorEvent;
import app.event.NeedLoginEvent;
import app.event.UnknownHostEvent;

import app.util.LogUtils;

import fi.c_2;

import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public abstract class ResultSubscriber<T> implements Observer {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(Object o) {
        handleResult((Result<T>) o);
    }

    @Override
    public void onError(Throwable e) {

        if (e instanceof HttpException) {
            LogUtils.logDebug("HttpException error code is  " + ((HttpException) e).code());
            c_2.a().e(
                    new HttpErrorEvent(true));
        }

        if (e instanceof UnknownHostException) {
            LogUtils.logDebug("UnknownHostException error is " + ((UnknownHostException) e).getMessage());
            c_2.a().e(new UnknownHostEvent(true));
        } else {
            e.printStackTrace();
        }
    }

    public void handleResult(Result<T> result) {
        if (result.getCode().equals(ApiCodes.SUCCESS_CODE)) {
            onSuccess(result.getData());
        } else {
            handleFailure(result.getCode(), result.getMsg());
        }
    }

    public void handleFailure(String code, String msg) {
        if (code.equals("101")) {
            c_2.a().e(new NeedLoginEvent(true));
        }
    }

    public void onSuccess(T data) {

    }
}
