package com.calterio.core.login;

import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;

/**
 * Callback of a request whose answer is the response envelope BaseModel around a T.
 */
public abstract class UniHttpCallBack<T> implements MHttpCallBack<BaseModel<T>> {
}
