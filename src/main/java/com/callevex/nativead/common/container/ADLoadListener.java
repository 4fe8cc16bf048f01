/*
 * Result callback for a native ad load: success, or failure with text.
 */
package com.callevex.nativead.common.container;

public interface ADLoadListener {

    void onLoadSuccess();

    void onLoadFail(String err);
}
