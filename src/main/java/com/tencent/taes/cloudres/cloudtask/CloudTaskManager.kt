/*
 * Polls a server for task lists and hands each task to listeners keyed by its command string. One
 * shared request object is filled in by init() with app and device details, by the setters with
 * optional versions and ids, and by pullOnce() or start() with the caller's wecarId, channel and
 * userId. Each pull stamps the time on it, posts it as JSON, and turns a failed reply or a nonzero
 * errCode into an error. start() repeats this on a timer, runs it on the IO scheduler, delivers
 * results on the main thread, and resubscribes after an error. stop() disposes that timer
 * subscription.
 */
package com.tencent.taes.cloudres.cloudtask

import android.content.Context
import android.os.Build

import com.tencent.lib.taacc.TaaClient
import com.tencent.taes.cloudres.CloudResManager
import com.tencent.taes.cloudres.log.LogUtils
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper
import com.tencent.taes.cloudres.retrofit.api.CloudResApi
import com.tencent.taes.cloudres.tools.AndroidUtils
import com.tencent.taes.cloudres.tools.CloudResAppInfoHelper
import com.tencent.taes.cloudres.tools.GsonUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.RequestBody

object CloudTaskManager {
    const val TAG = "CloudTaskManager"
    private var allTaskListener: IPushListener? = null
    /**
     * This one instance is shared by every pull. The setters, start() and pullOnce() change it in
     * place, so a later call also changes the requests that the periodic stream sends afterwards.
     */
    private val req = TaskListReq()
    /**
     * Keeps start() from subscribing a second polling stream. It is reset by stop() and by the
     * stream's onError.
     */
    private var started = false
    private val listeners: MutableMap<String, IPushListener> = mutableMapOf()
    private var task: Disposable? = null
    /**
     * The body is built each time pull() is called, so every timer tick sends a fresh timestamp.
     * The clock is read twice, so seqId can differ from currTime by a millisecond.
     */
    private fun getRequestBody(): RequestBody {
        req.currTime = System.currentTimeMillis()
        req.seqId = System.currentTimeMillis().toString()
        val strJson = GsonUtils.toJson(req);
        LogUtils.d(TAG, "getTaskList request:\n" + strJson);
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            strJson);
        return requestBody
    }

    private fun pull(): Observable<MutableList<Task>> {
        return Observable.just(getRequestBody())
            .flatMap {
                return@flatMap CloudResRetrofitHelper.getTaaHttpRetrofit().create(CloudResApi::class.java).getTaskList(
                    it
                )
            }.map {
                LogUtils.d(TAG, "getTaskList response:\n" + GsonUtils.toJson(it));
                // There are two failure levels: the wrapper's isSuccess and the server's errCode.
                // Either one throws, which ends the stream with onError.
                if (!it.isSuccess) {
                    throw Exception("fail msg:" + it.message)
                }
                if (it.data.errCode == 0) {
                    return@map it.data.taskList
                }
                throw Exception("err:" + it.data.errCode + " msg:" + it.data.errMsg)
            }
    }

    /**
     * 初始化
     * 注意，必须在使用前初始化
     */
    fun init(context: Context) {
        req.taaVer = TaaClient.gGetVersion()
        req.osVer = Build.VERSION.SDK_INT.toString()
        req.modelName = Build.BRAND + " " + Build.MODEL
        req.pkgVer = CloudResAppInfoHelper.getAppVersionName()
        req.platform = "android"
        req.pkgName = CloudResAppInfoHelper.getPackageName()
        req.appName = AndroidUtils.getAppName(context)
    }

    /**
     * 必须在init之后使用
     */
    fun pullOnce(wecarId: String, channel: String, userId: String?) {
        LogUtils.d(TAG, "pullOnce")
        req.wecarId = wecarId
        req.userId = userId
        req.channel = channel
        Observable.just(1)
            .flatMap { pull() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Task>> {
                override fun onSubscribe(d: Disposable) {
                    // The one-shot subscription is not kept, so stop() only disposes start()'s task.
                }

                override fun onNext(t: List<Task>) {
                    for (tmp in t) {
                        // A task reaches at most one registered listener, the one stored under its
                        // cmd. allTaskListener additionally receives every task, whether or not a
                        // listener matched.
                        listeners[tmp.cmdInfo.cmd]?.apply {
                            LogUtils.d(TAG, "onReceive: " + this + "\n" + GsonUtils.toJson(tmp))
                            onReceive(tmp)
                        }
                        allTaskListener?.onReceive(tmp)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(TAG, "getTaskList " + e.javaClass.name + ": " + e.message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Registering a cmd that is already present replaces the earlier listener.
     */
    fun registerPushListener(cmd: String, listener: IPushListener) {
        listeners[cmd] = listener
    }

    fun setAllTaskListener(listener: IPushListener) {
        allTaskListener = listener
    }

    fun setBizVer(bizVer: String?) {
        req.bizVer = bizVer
    }

    fun setDeviceId(deviceId: String?) {
        req.deviceId = deviceId
    }

    fun setPanguVer(panguVer: String?) {
        req.panguVer = panguVer
    }

    fun setTxMapVer(txMapVer: String?) {
        req.txMapVer = txMapVer
    }

    fun setVin(vinVer: String?) {
        req.vinVer = vinVer
    }

    /**
     * 必须在init之后使用
     */
    @Synchronized
    fun start(wecarId: String, channel: String, userId: String?) {
        if (started) {
            return
        }
        LogUtils.d(TAG, "start")
        started = true
        req.wecarId = wecarId
        req.userId = userId
        req.channel = channel
        // interval emits its first tick only after one full period. With a pull interval of 60,
        // the first request goes out a minute after start(). Because the ticks feed flatMap, a
        // slow pull can overlap the next one.
        Observable.interval(
            CloudResManager.getInstance().cloudTaskPullInterval,
            TimeUnit.SECONDS
        )
            .flatMap { pull() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Task>> {
                // Stored so that stop() can dispose the polling stream.
                override fun onSubscribe(d: Disposable) {
                    task = d
                }

                override fun onNext(t: List<Task>) {
                    for (tmp in t) {
                        listeners[tmp.cmdInfo.cmd]?.apply {
                            LogUtils.d(TAG, "onReceive: " + this + "\n" + GsonUtils.toJson(tmp))
                            onReceive(tmp)
                        }
                        allTaskListener?.onReceive(tmp)
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(TAG, "getTaskList " + e.javaClass.name + ": " + e.message)
                    // The errored stream is already terminated, so its Disposable is dropped. This
                    // runs on the main thread and re-enters the synchronized start().
                    task = null
                    // the polling stream has ended, so allow start() to subscribe again
                    started = false
                    // Resubscribes with the same arguments. The new stream again waits a full
                    // interval, so a persistent error leads to one attempt per interval.
                    start(wecarId, channel, userId)
                }

                override fun onComplete() {
                }
            })
    }

    @Synchronized
    fun stop() {
        // Does nothing until start() has subscribed at least once.
        task?.apply {
            dispose()
            started = false
            LogUtils.d(TAG, "stop")
        }
    }

    fun unregisterPushListener(cmd: String) {
        listeners.remove(cmd)
    }
}
