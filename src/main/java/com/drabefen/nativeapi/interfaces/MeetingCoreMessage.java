/*
 * Handler that carries pairs of values onto one Looper thread and hands them to native receivers
 * there. The send methods pack two ints into arg1/arg2, or two longs into the Bundle, tagged 0x20
 * or 0x40, and post to the shared instance. handleMessage unpacks by tag and calls the matching
 * native method, ignoring other tags. initMessageLooper must run before getInstance or any send.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MeetingCoreMessage extends Handler {

	private static MeetingCoreMessage	s_MsgHandler;
	private static int					JNI_MSG_TO_MAIN_THREAD_32	= 0x20;
	private static int					JNI_MSG_TO_MAIN_THREAD_64	= 0x40;

	/**
	 * 单例模式,一个程序中就一个对象
	 */
	private MeetingCoreMessage() {
	}

	private MeetingCoreMessage(Looper looper) {
		super(looper);
	}

	/** 初始化回调消息 */
	public native void init();

	public static void initMessageLooper(Looper looper) {
		s_MsgHandler = new MeetingCoreMessage(looper);
	}
	
	public static void initMessageHandler() {
		// Binds to the calling thread's Looper, so that thread must already have one.
		initMessageLooper(Looper.myLooper());
	}

	public static MeetingCoreMessage getInstance() {
		return s_MsgHandler;
	}

	/**
	 * 将收到的数据转发给响应的处理层
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == JNI_MSG_TO_MAIN_THREAD_32) {
			this.recvMessageFromMainThread1(msg.arg1, msg.arg2);
		} else if (msg.what == JNI_MSG_TO_MAIN_THREAD_64) {
			Bundle bundle = msg.getData();
			
			this.recvMessageFromMainThread2(bundle.getLong("p_handler"),
					bundle.getLong("p_msg"));
		}
	}

	/**
	 * 接收JNI内的信息或者转发消息
	 */
	public void sendMessageToMainThread1(int param1, int param2) {
		Message msg = Message.obtain(this);
		msg.what = JNI_MSG_TO_MAIN_THREAD_32;
		msg.arg1 = param1;
		msg.arg2 = param2;
		
		// Posted through the shared instance, which becomes the target whatever handler obtained
		// the message.
		s_MsgHandler.sendMessage(msg);
	}

	public void sendMessageToMainThread2(long param1, long param2) {
		Message msg = Message.obtain(this);
		msg.what = JNI_MSG_TO_MAIN_THREAD_64;
		Bundle bundle=msg.getData();
		bundle.putLong("p_handler", param1);
		bundle.putLong("p_msg", param2);
		
		s_MsgHandler.sendMessage(msg);
	}

	public native void recvMessageFromMainThread1(int param1, int param2);

	public native void recvMessageFromMainThread2(long param1, long param2);

}
