/*
 * FlowableTransformer factories for RxJava 2 request chains. One moves subscription onto the io
 * scheduler and delivery onto the Android main thread. Two unwrap BaseDto replies and turn a
 * non-success code into an ApiException error. createData wraps a single value as a one-item
 * Flowable.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.fastmeetingcloud.okhttp.ApiException;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * rxjava相关的工具类
 */

public class RxUtils {

    /**
     * 将上游变换到子线程，并将下游回调在主线程的{@link FlowableTransformer}。
     */
    public static <T> FlowableTransformer<T, T> composeIoScheduler() {
        // Upstream work and the subscription itself run on io; everything after this transformer
        // runs on the main thread.
        return flowable -> flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取回{@link BaseDto}中包含的Data。
     *
     * @param <T>
     * @return
     */
    public static <T> FlowableTransformer<BaseDto<T>, T> handleBaseDto() {
        return flowable -> flowable
                .flatMap(baseDto -> {
                    int resCode = baseDto.getResCode();
                    if (resCode == BaseDto.SUCCESS) {
                        T t = baseDto.getResult();
                        if (t == null) {
                            return Flowable.empty();
                        } else {
                            return createData(t);
                        }
                    }
                    return Flowable.error(new ApiException(resCode, baseDto.getResMessage()));
                });
    }

    /**
     * 只处理{@link BaseDto}的code。
     *
     * @return
     */
    public static FlowableTransformer<BaseDto, BaseDto> handleBaseDtoNoResult() {
        return flowable -> flowable
                .flatMap(dto -> {
                    int resCode = dto.getResCode();

                    if (resCode == BaseDto.SUCCESS) {
                        // On success the whole DTO passes through unchanged, so callers can still
                        // read its fields.
                        return Flowable.just(dto);
                    }

                    return Flowable.error(new ApiException(resCode, dto.getResMessage()));
                });
    }

    /**
     * 创建包含数据T的Flowable，使用BUFFER背压策略
     */
    public static <T> Flowable<T> createData(final T data) {
        return Flowable.create(emitter -> {
            try {
                // If the subscriber has already cancelled, nothing is emitted and no terminal
                // event is sent.
                if (emitter.isCancelled()) {
                    return;
                }

                emitter.onNext(data);
                emitter.onComplete();
            } catch (Exception e) {
                // Any exception raised while emitting is routed to onError instead of escaping the
                // create callback.
                emitter.onError(e);
            }
        }, BackpressureStrategy.BUFFER);
    }
}
