// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves. QQ login and sharing
// are a service of the QQ app, which is not on this machine: the stand-in reports QQ as not
// installed and every share as failed. Written from the app's callers only.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
