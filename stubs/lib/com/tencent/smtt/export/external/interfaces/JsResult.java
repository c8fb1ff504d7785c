// Stand-in for the Tencent X5 JsResult: answers a JavaScript dialog of the page (not the vendor's code).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
