/*
 * Runs a single-item RxJava pipeline on top of the forgot-password layout: an Observable emits one
 * new Response, and the subscriber casts it back and passes it to handleResponse. The source never
 * calls onCompleted, so the subscriber's onCompleted and onError are not reached by this source.
 * With two subscribeOn calls, RxJava 1 uses the one nearest the source, so emission runs on the io
 * scheduler. observeOn then delivers onNext on the main thread.
 */
package com.zalnotra.cn.activtiy;

import android.os.Bundle;

import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class Rxjava extends MmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                subscriber.onNext(new Response());
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((Response) o);
                    }

                    public void handleResponse(Response response) {

                    }
                });
    }


}
