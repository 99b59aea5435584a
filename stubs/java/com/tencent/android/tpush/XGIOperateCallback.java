package com.tencent.android.tpush;

/**
 * Stand-in for the XG push service's SDK (not served here): the result of an operation.
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
