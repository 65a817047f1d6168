package com.example.gwdh.net;

import com.example.gwdh.bean.BaseResult;

/** Called on the main thread with the reply of NetManager's request. */
public interface INetListener {

	void onNetResponse(int eventId, BaseResult responseData, int requestId);

	void onNetResponseErr(int eventId, int requestId, int errorCode, String msg);
}
