/*
 * Callbacks from a native ad view: init outcome, clicks and closing.
 */
package com.callevex.nativead.common.container;

import android.view.View;

public interface UIListener {

    void onViewInitSuccess();

    void onViewInitFailed(String err);

    void onClicked(View view);

    void onClosed();
}
