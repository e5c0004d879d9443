/*
 * Callback that HttpUtils.post calls once per request with the result model.
 */
package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

public interface INetListenner {
    void onResult(IBaseModel obj);
}
